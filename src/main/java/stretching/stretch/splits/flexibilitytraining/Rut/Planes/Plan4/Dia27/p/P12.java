/*
 * Shows a timed rest screen before exercise 12 of Dia27. onCreateView fills the title, GIF and
 * detail link from Dia27's exercise-12 fields, then starts a countdown of Dia27.timePause seconds.
 * The countdown updates the timer text and progress bar every 100 ms; when it ends it whistles,
 * speaks the exercise name and swaps in M12 through loadFragment. The buttons, both timers and
 * onPause share the isPaused and isCanceled flags, and a set flag stops the running countdown at
 * its next tick. Continuar restarts it from timeRemaining, while left and right jump straight to
 * M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.w.M12;

/**
 * Rest before exercise 12 of Plan4 Dia27. It counts down Dia27.timePause seconds, then loads M12;
 * left goes back to M11.
 */
public class P12 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia27.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pausa, the info panel, left, right and onPause; checked on every tick and in onFinish
     * so a halted countdown neither updates nor navigates.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, which continuar uses as the length of its new
     * timer; stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going left; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio11;

        ejercicioName = Dia27.ejercicio12;
        ejercicioDesc = Dia27.desc12;
        ejercicioGif = Dia27.gif12;
        ejercicioVideo = Dia27.video12;

        TextView titu = root.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The whole asset named by Dia27.gif12 is read into memory before GifImageView gets
            // it; an IOException is ignored and the screen runs without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        // Local copies so the anonymous click listener below can capture them.
        String titu01 = ejercicioName;
        String des01 = ejercicioDesc;
        String gif01 = ejercicioGif;
        String video01 = ejercicioVideo;

        final LinearLayout layout = (LinearLayout) root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen counts as a pause: the countdown halts at its next
                // tick, and after returning the user must press continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu01);
                intent.putExtra("desc", des01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia27.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains in the opposite direction to its default.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        final long millisInFuture = duration * 1000;

        long countDownInterval = 100;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only sets the flag; the timer sees it on its next 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView forward = root.findViewById(R.id.left);
        forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating so the running countdown stops instead of
                // loading M12 after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment1 = new M11();
                loadFragment(fragment1);
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment1 = new M12();
                loadFragment(fragment1);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown runs, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts from timeRemaining, not the full pause; paused at 4300 ms, it runs 4300
                // ms more. Its onFinish loads M12 without the whistle, voice or progress reset of
                // the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, in hundredths: millis / (duration * 10);
                            // with duration 10 and 4300 ms left, 4300 / 100 = 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4300 ms shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // onFinish repeats the flag check so a paused or cancelled countdown never moves
                // on to M12.
                if (isPaused || isCanceled) return;
                // Missing "pito" and "voz" keys count as true, so whistle and voice are on unless
                // turned off.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment fragment1 = new M12();
                loadFragment(fragment1);
            }
        };
        activeTimer = countDownTimer.start();

        return root;
    }

    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays halted
        // until continuar.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown; coming back does not resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main; needs getActivity() non-null, so it only works
        // while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; every new view builds its own.
        ttsManager.shutDown();
    }
}
