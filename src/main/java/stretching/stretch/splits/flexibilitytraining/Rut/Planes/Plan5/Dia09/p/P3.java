/*
 * Runs the rest period before exercise 03 of Dia09. It shows that exercise's title and animation,
 * counts down Dia09.timePause seconds on a label and a flipped progress bar, and then switches to
 * M3. A CountDownTimer ticking every 100 ms drives the screen, and each tick and onFinish checks
 * the shared isPaused and isCanceled flags. The pause, info, chevron buttons and onPause only set
 * those flags, and the timer cancels itself on the next tick. Continue builds a new timer of
 * timeRemaining milliseconds. Speech via TTSManager and the whistle depend on the "voz" and "pito"
 * preferences, both true by default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M3;

public class P3 extends Fragment {

    /**
     * Name of exercise 02, spoken when going back with the left chevron.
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
     * Every tick and onFinish read these two flags; when either is true, the running timer cancels
     * itself and no navigation happens.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest tick, used as the length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Handle to the newest timer, so continue can cancel it before replacing it.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Pulled from static fields on Dia09: 02 is the preceding exercise, 03 this one.
        ejercicio0Name = Dia09.ejercicio02;
        ejercicioName = Dia09.ejercicio03;
        ejercicioDesc = Dia09.desc03;
        ejercicioGif = Dia09.gif03;
        ejercicioVideo = Dia09.video03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load GIF from assets
        try {

            // Loads the full asset named by gif03 into a byte array; an IOException is ignored,
            // leaving no animation while the screen still sets up.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        ImageView ejercicioView = (ImageView) view.findViewById(R.id.ejer3);
        ejercicioView.setImageResource(R.drawable.ic_ejercicios);

        // Marks the third indicator in colorRojo and fixes its height at 100 pixels.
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

                // Viewing details pauses the countdown, which stays paused on return until
                // continue is tapped, because nothing here resets isPaused.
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

        // Whole seconds of rest; Integer.parseInt throws NumberFormatException for non-numeric
        // text.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half turn reverses the direction in which the bar empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Local value in milliseconds that shadows the seconds field, e.g. 15 becomes 15000; ticks
        // still divide by P3.this.duration.
        long duration = (this.duration) * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Sets the flag only; the timer halts on its next tick, at most 100 ms later.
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

                // Setting isCanceled too keeps a late onFinish from loading M3 after going back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the preceding exercise and then replaces this fragment with M2.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());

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

                loadFragment(new M3());

            }
        });

        ImageView continuaBtn = (ImageView) view.findViewById(R.id.continuar);
        continuaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless currently paused, so repeated taps can't leave two timers
                // running.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last value a tick stored, which is still 0 if no tick has run
                // yet. A new timer is required; the old one is cancelled above.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest remaining: for 15 s of rest, 6000 ms left gives
                            // 6000 / 150 = 40, reaching 0 at the end.
                            int progressBarValue = (int) (millisUntilFinished / (P3.this.duration * 10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    // A resumed countdown ends by loading M3 directly, without the whistle or
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }

                };
                activeTimer = countDownTimer.start();

            }
        });

        // The initial countdown begins when the view is created and covers the full rest.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressBarValue = (int) (millisUntilFinished / (P3.this.duration * 10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Order at the end is whistle, spoken name, empty bar, then M3; all of it is
                // skipped if the countdown was paused or canceled first.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M3());

            }

        };
        activeTimer = countDownTimer.start();



        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the animation only; isPaused is left as it was.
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

        // Pausing the fragment also pauses the countdown, so it won't switch screens while in the
        // background.
        isPaused = true;

    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity; it needs getActivity() to be
        // non-null, which holds only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created in onCreateView; each new view makes its own.
        ttsManager.shutDown();
    }

}
