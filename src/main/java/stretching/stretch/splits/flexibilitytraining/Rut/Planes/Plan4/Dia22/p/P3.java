/*
 * Runs the timed rest shown before one exercise of the day, then hands over to the next screen
 * when time is up. onCreateView loads this exercise's name, description, GIF asset and video from
 * Dia22's static fields, animates the GIF and starts a countdown. Each tick sets a seconds label
 * and a progress bar and saves the time left. Pausing only raises a flag that the next tick
 * answers by cancelling its timer, and continue starts a new timer from the saved remainder. The
 * arrow buttons and timer completion swap fragments through loadFragment, with optional speech and
 * whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.w.M3;

public class P3 extends Fragment {

    /**
     * Rest length in seconds from Dia22.timePause; the total time and the progress arithmetic both
     * depend on it.
     */
    private int duration;
    /**
     * Name spoken on the left arrow, read from the exercise-02 field while this screen's own
     * fields use the 03 ones.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause; a running tick that sees it cancels its
     * timer, so the countdown halts within 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a leftover timer neither touches the views nor navigates again
     * once the user has moved on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; the resumed timer starts from here.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which continue cancels before creating its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia22.ejercicio02;
        ejercicioName = Dia22.ejercicio03;
        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;
        ejercicioVideo = Dia22.video03;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // Failure to open or read the asset is swallowed, so the screen still shows without
            // animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The ejer3 icon is tinted red with SRC_IN and its layout height is set to 100 pixels.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Set the desired height in pixels
        params.height = 100;


        // Final locals so the info click listener can pass them as the "titulo", "desc", "gif" and
        // "video" extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details halts the countdown on its next tick; it resumes only
                // through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // textPausa gets the prepare text only; afterwards the same field holds the timer view
        // that the ticks write to.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds, e.g. a timePause of "30" yields 30000.
        long totalTimeMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced so the live timer stops itself
                // and its onFinish cannot navigate a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces this exercise and jumps straight to a new M3, the same fragment the
                // countdown loads on completion.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a running countdown is never duplicated.
                if (!isPaused) return;
                // Cancelled directly because the flags are cleared next, so the old timer's ticks
                // would not stop it and both would run.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Sub classe
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador
                        } else {
                            // Calcula los segundos restantes
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Hundredths of the rest still left: with duration 30, 15000 ms
                            // divided by 300 gives 50, and the full 30000 gives 100.
                            long time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress((int) time);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, completion goes to M3 without the whistle, spoken name
                        // or bar reset that the first timer performs.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };
                // Iniciar el contador
                countDownTimer = timer.start();
            }
        });


        // Sub classe
        CountDownTimer timer = new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador
                } else {
                    // Calcula los segundos restantes
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    long time = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress((int) time);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle governed by the "pito" preference, true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, which the final tick may have left above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };
        // Iniciar el contador
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continue.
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
        // Backgrounding or opening another activity pauses the countdown through the tick check.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        // Swaps the fragment in the activity's content_main container, ending this fragment's
        // view.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
