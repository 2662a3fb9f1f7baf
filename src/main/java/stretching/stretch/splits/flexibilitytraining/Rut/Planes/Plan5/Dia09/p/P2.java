/*
 * Runs the timed rest before the third exercise of Dia09. It shows that exercise's name and GIF,
 * counts down Dia09.timePause seconds on a text view and a reversed progress bar, and then
 * replaces itself with M3. The countdown is a CountDownTimer that ticks every 100 ms, and its
 * callbacks read the shared isPaused and isCanceled flags. The buttons and onPause only set those
 * flags, and the timer cancels itself at its next tick. Continue starts a new timer from
 * timeRemaining. The "voz" and "pito" preferences, both on by default, gate the TTSManager speech
 * and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.screens.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the previous exercise, spoken when the left chevron is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * isPaused and isCanceled are checked by every tick and onFinish; either one stops the running
     * timer at its next tick and keeps onFinish from navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, used by the continue button as the length of its new
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Last timer started, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from static fields on Dia09; suffix 01 is the previous exercise and 02
        // this one.
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        // Load GIF from assets
        try {

            // Reads the whole GIF asset named by gif02 into memory; if the asset can't be opened
            // the IOException is swallowed, the view stays blank, and the rest of the screen still
            // sets up.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        ImageView ejercicioView = (ImageView) view.findViewById(R.id.ejer2);
        ejercicioView.setImageResource(R.drawable.ic_ejercicios);

        // Tints this exercise's indicator with colorRojo and sets its height to 100 pixels.
        ejercicioView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicioView.getLayoutParams();
        layoutParams.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed, because nothing here clears isPaused.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; parseInt throws NumberFormatException if timePause isn't a
        // decimal integer.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local shadows the field and holds milliseconds, e.g. 10 s gives 10000; tick code
        // reads P2.this.duration, which is still in seconds.
        long duration = (this.duration) * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Only raises the flag; the timer stops itself at its next tick, within 100 ms.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView chevronLeft = (ImageView) view.findViewById(R.id.left);
        chevronLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isCanceled is set as well so that a pending onFinish can't load M2 after this
                // replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name and then replaces this fragment with M1.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());

            }
        });

        ImageView chevronRight = (ImageView) view.findViewById(R.id.right);
        chevronRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });

        ImageView continuaBtn = (ImageView) view.findViewById(R.id.continuar);
        continuaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns unless paused, so pressing continue twice can't start a second running
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed; the old one is cancelled above. It starts from the
                // last time a tick stored. timeRemaining stays 0 until one tick has run.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of rest left: with duration 10 s, 7500 ms
                            // left gives 7500 / 100 = 75, and the value reaches 0 at the end.
                            int progressBarValue = (int) (millisUntilFinished / (P2.this.duration * 10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    // Unlike the first timer, a resumed countdown loads M2 at the end with no
                    // whistle or spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }

                };
                activeTimer = countDownTimer.start();

            }
        });

        // The first countdown starts as soon as the view is built and runs for the full rest.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressBarValue = (int) (millisUntilFinished / (P2.this.duration * 10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle, spoken name, zeroed bar, then the switch to M2; onFinish skips all of
                // them if the countdown was paused or canceled before it ended.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());

            }

        };
        activeTimer = countDownTimer.start();



        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the countdown stays paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        // Leaving the screen pauses the countdown, so it won't navigate while the fragment is in
        // the background.
        isPaused = true;

    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the hosting activity; getActivity() is only
        // non-null while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates each time the view is built.
        ttsManager.shutDown();
    }

}
