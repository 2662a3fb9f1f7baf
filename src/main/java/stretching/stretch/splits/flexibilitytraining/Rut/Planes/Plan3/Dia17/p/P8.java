/*
 * Shows the countdown rest screen that comes before the eighth exercise of Dia17. It reads that
 * exercise's name, description, GIF and video from static fields of Dia17, plays the GIF from the
 * app assets, and counts down Dia17.timePause seconds in 100 ms ticks on a text view and a
 * progress bar. When the count runs out it may whistle and speak the exercise name, then replaces
 * itself with a new M8 in content_main. The buttons and the lifecycle callbacks share the isPaused
 * and isCanceled flags: setting either one makes the running timer cancel itself on its next tick,
 * and the continue button starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the seventh exercise's name, spoken when the left button goes back to
     * M7; the other four fields describe the eighth exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused stops the countdown and is cleared only by the continue button; isCanceled is set
     * when the user leaves with left or right, so a late tick or finish does nothing.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;



    public P8() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio07;
        ejercicioName = Dia17.ejercicio08;
        ejercicioDesc = Dia17.desc08;
        ejercicioGif = Dia17.gif08;
        ejercicioVideo = Dia17.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // If the asset can't be opened or read, the IOException is caught with no action, the
            // GIF view stays empty and the rest of the screen still builds.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Marks the ejer8 icon in the shared layout by giving it the exercise drawable, a red tint
        // and a layout height of 100 pixels.
        ImageView icon = view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;



        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, and it stays paused after the user
                // returns until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia17.timePause holds whole seconds as text; a non-numeric value makes parseInt throw
        // here.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);

        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest time in milliseconds, so 30 seconds gives 30000.
        final long millisTotal = duration * 1000;

        ImageView button4 = view.findViewById(R.id.pausa);
        button4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself on its next tick, at most
                // 100 ms later, and timeRemaining keeps its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView button7 = view.findViewById(R.id.left);
        button7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so any tick or finish still queued for
                // the old timer does nothing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }

                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView button8 = view.findViewById(R.id.right);
        button8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView button5 = view.findViewById(R.id.continuar);
        button5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so extra taps can't start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick that would stop it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String t = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(t);
                            // Remaining time as a share of the total: with duration 30 the divisor
                            // is 300, so 30000 ms gives 100, 15000 ms gives 50 and 0 ms gives 0.
                            int value = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();

                        }

                    }

                    // Unlike the first timer, finishing after a resume plays no whistle and no
                    // speech and goes straight to M8.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M8 fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // The first countdown starts while the view is being created, without waiting for any
        // button.
        countDownTimer = new CountDownTimer(millisTotal, 100) {

            public void onTick(long millisUntilFinished) {
                // Once paused or canceled, the timer cancels itself instead of updating, so the
                // text, the bar and timeRemaining stay at the last running tick.
                if (!isPaused && !isCanceled) {
                    String t = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(t);
                    int value = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();

                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the "pito" and "voz" preferences count as on when they were never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Clears the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);

                M8 fragment = new M8();
                loadFragment(fragment);

            }
        }.start();






        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused is left as it is, so a countdown stopped in onPause
        // stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown as the pause button does, but without speech.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because it uses getActivity; the new fragment takes
        // the place of whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
