/*
 * Shows a timed rest before one exercise and then replaces itself with the next screen when the
 * time runs out. onCreateView reads the exercise's name, description, GIF asset and video from
 * static fields of Dia22 and plays the GIF. It then starts a countdown whose ticks update a
 * seconds label and a progress bar and save the time left. Pause, info and onPause only raise
 * isPaused, which makes the next tick cancel the timer; continue builds a fresh timer from
 * timeRemaining. The arrows and timer completion swap fragments through loadFragment, optionally
 * announced by speech and a whistle.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.session.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia22.timePause; both the total time and the progress
     * formula are derived from it.
     */
    private int duration;
    /**
     * Name spoken when the left arrow is pressed, taken from the exercise-01 field while the other
     * fields use the 02 ones.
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
     * The only way the countdown is stopped: each running tick checks this flag and cancels its
     * own timer, so setting it takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still running after navigation neither updates
     * views nor loads another fragment on finish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting, kept so that continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia22.ejercicio01;
        ejercicioName = Dia22.ejercicio02;
        ejercicioDesc = Dia22.desc02;
        ejercicioGif = Dia22.gif02;
        ejercicioVideo = Dia22.video02;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // A missing or unreadable asset falls into the empty catch, leaving the GIF view blank
            // while the rest of the screen still works.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer2 icon red with SRC_IN and gives it a layout height of 100 pixels.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Set the desired height in pixels
        params.height = 100;


        // Final copies so the anonymous click listener below can capture them as intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown at its next tick; on return it stays
                // stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // textPausa only receives the prepare text; the field is then repointed to the timer view,
        // which is the one the ticks update.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. a timePause of "20" gives 20000.
        long totalTimeMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so announcements are on unless turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cancels itself and
                // its onFinish cannot load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks this exercise's name, then replaces the fragment with a new M2, the same
                // target the countdown reaches on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so tapping it during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled directly because the flags are cleared just below,
                // and its next tick would otherwise see them cleared and keep running alongside
                // the new one.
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

                            // Remaining time in hundredths of the full rest: with duration 20,
                            // 10000 ms left divided by 200 gives 50, and 20000 gives 100.
                            long time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress((int) time);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out loads M2 without the whistle, spoken
                        // name or progress reset that the first timer's onFinish performs.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M2();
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
                // Whistle controlled by the "pito" preference, which also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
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
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // stopped until continue.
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
        // Any departure from the screen, including opening the details activity, marks the
        // countdown paused so its next tick cancels it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        // Replaces whatever occupies content_main in the host activity, which tears down this
        // fragment's view.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
