/*
 * Runs the rest countdown before the third exercise of Dia08, using the same pattern as the
 * previous pause screen. It loads the title and GIF of exercise 03, then counts down
 * Dia08.timePause seconds on a reversed progress bar and a seconds label. The flags isPaused and
 * isCanceled are checked on every tick and in onFinish, so buttons and lifecycle callbacks stop
 * the countdown only by setting them. Continue restarts counting from the last recorded remaining
 * time. Finishing, or pressing forward, moves to M3, and pressing back returns to
 * ExerciseFragment2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.exercise.ExerciseFragment2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M3;

public class ExercisePauseFragment3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, parsed once from Dia08.timePause. The tick handlers scale progress by it.
     */
    private int duration;
    /**
     * ejercicio0Name holds exercise 02, which is spoken on back. The remaining fields describe
     * exercise 03.
     */
    String
            ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. It is 0 before any tick has run, and
     * continue starts its timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The live timer. Continue cancels it before assigning a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 is the exercise before this pause, and slot 03 is the one after it.
        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo =Dia08.video03;

        TextView textoItem = vista.findViewById(R.id.titulo);
        textoItem.setText(ejercicioName);
        gifImageView = vista.findViewById(R.id.gifImageView);
        // A read failure is ignored and leaves the GIF view blank. The countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer = vista.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.colorRojo);
        // The ejer3 icon is tinted red with SRC_IN, so the color follows the icon's shape.
        ejer.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);

        // Establecer la altura
        ejer.getLayoutParams().height = 100;

        // Final copies allow the info listener to read these values from inside the anonymous
        // class.
        final String
                titu = ejercicioName,
                des = ejercicioDesc,
                g = ejercicioGif,
                v =ejercicioVideo;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details stops the animation and pauses the countdown. The user must
                // press continue to resume it.
                gifImageView.stopAnimation();
                // Pausar el temporizador cuando se mueve del fragment
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tituloPausa = vista.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes this throw NumberFormatException. For example, "30" means
        // 30 seconds, or 30000 ms.
        duration = Integer.parseInt(Dia08.timePause) ;

        progressBar = vista.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the other side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // Each created view gets its own TTS engine. onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establecer el tiempo de pausa
        long timePauSet = duration * 1000;

        ImageView pause = vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps its callbacks until the next tick. That tick finds isPaused set
                // and cancels.
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // When "voz" is missing from preferences, it counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = vista.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador cuando se mueve del fragment
                isPaused = true;
                // Both flags are set so that nothing left from this timer can trigger a transition
                // afterwards.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                ExerciseFragment2 exercicioFragment = new ExerciseFragment2();
                // Back returns to exercise 02's screen and announces exercise 02 by name.
                loadFragment(exercicioFragment);
            }
        });

        ImageView next = vista.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador cuando se mueve del fragment
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forward skips the remaining rest and opens M3, after speaking exercise 03's
                // name.
                M3 exercicioFragment = new M3();
                loadFragment(exercicioFragment);
            }
        });

        ImageView c = vista.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the countdown is paused, which prevents duplicate
                // timers.
                if (!isPaused) return;
                // Cancelling first ensures that only one timer writes to the label and the bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer covers only the time that was left, still in 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el temporizador y la ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives hundredths of the pause remaining. With duration 30 and
                            // 12000 ms left, 12000 / 300 = 40. A duration of 0 would make this a
                            // division by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador está pausado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After resuming, the finish moves on silently, without the whistle or the
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        // Cambiar el contenido del FrameLayout al nuevo Fragment
                        M3 exercicioFragment = new M3();
                        loadFragment(exercicioFragment);
                    }
                }.start();
            }
        });

        // The first countdown runs for duration * 1000 ms in 100 ms steps and starts right away.
        countDownTimer = new CountDownTimer(timePauSet, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el temporizador y la ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador está pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle is gated by "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared because the final tick may have left a small value on it.
                progressBar.setProgress(0);
                // Cambiar el contenido del FrameLayout al nuevo Fragment
                M3 exercicioFragment = new M3();
                loadFragment(exercicioFragment);
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes when the fragment is visible. The timer does not resume until
        // continue.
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
        // Pausar el temporizador cuando se mueve de un fragment
        gifImageView.stopAnimation();
        // Any move away from the screen sets isPaused, so the next tick cancels the countdown.
        isPaused = true;
    }

    /**
     * This swaps the fragment in content_main without adding to the back stack, so the system Back
     * button skips this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This frees the TTS engine that this view's onCreateView created.
        ttsManager.shutDown();
    }

}
