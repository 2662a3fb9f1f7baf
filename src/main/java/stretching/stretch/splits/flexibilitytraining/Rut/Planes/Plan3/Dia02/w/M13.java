/*
 * Shows one timed exercise of the Dia02 routine and moves to the following pause screen when time
 * runs out or the user skips. onCreateView fills the title, animation and equipment icon from
 * Dia02's static fields, wires the buttons and starts a CountDownTimer of Dia02.timeSerie seconds
 * that ticks every 100 ms. The buttons and lifecycle callbacks share the isPaused and isCanceled
 * flags: once either is set, the running timer cancels itself on its next tick. A resumed timer
 * starts from timeRemaining, which each tick updates. When the count ends, onCountdownFinish
 * whistles, announces the next exercise and replaces this fragment with P14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.p.P14;

/**
 * Runs exercise 13 of Dia02: a countdown of Dia02.timeSerie seconds, then the whistle and
 * spoken cue, then a switch to P14.
 */
@SuppressWarnings("deprecation")
public class M13 extends Fragment {
    /**
     * Default preferences: "voz" gates every spoken cue and "pito" gates the whistle, and both
     * count as on when the key is missing.
     */
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds from Dia02.timeSerie; it also scales the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the pause, back, info and skip buttons and by onPause; only the continue button
     * clears it. While true, the running timer cancels itself on its next tick and its onFinish
     * returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, so the old timer stops without its onFinish loading the next fragment
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its replacement
     * timer from here.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently counting so the continue button can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    public M13() {
        super();
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to exercise 13. ejercicioNext is spoken in the announcement before the pause.
        ejercicio=Dia02.ejercicio13;
        desc=Dia02.desc13;
        gif=Dia02.gif13;
        video=Dia02.video13;

        ejercicioNext=Dia02.ejercicio14;


        //Inicio los datos
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {

            // Reads the whole asset named by Dia02.gif13 into memory, because GifImageView takes
            // raw bytes.
            byte[] gifData = IOUtils.toByteArray(this.getContext().getAssets().open(gif));
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();

        } catch (IOException e) { }

        //Saco datos para la pantalla de detalle
        final String title = ejercicio;
        // Final copies so the info click listener can capture them.
        final String description = desc;
        final String gifData = gif;
        final String videoData = video;

        //Muestro imagen del equipamiento necesario
        ImageView ejer13 = rootView.findViewById(R.id.ejer13);

        ejer13.setImageResource(R.drawable.ic_tool_8);


        ejer13.getLayoutParams().height = 100;
        ejer13.getLayoutParams().height = 100;



        //Evento para informar mejor del ejercicio
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; on return the user resumes with
                // the continue button.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifData);
                intent.putExtra("video", videoData);

                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // parseInt throws NumberFormatException if timeSerie is not a plain integer, before any
        // timer is started.
        duration = Integer.parseInt(Dia02.timeSerie);


        //EVENTOS
        //Para continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so tapping while counting cannot start a second timer.
                if (!isPaused) return;
                // The previous timer may not have ticked since the pause and can still be alive;
                // cancelling it leaves a single timer counting.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, but counting from timeRemaining, so 8700
                    // ms left resumes with the display at 8.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the countdown display
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer ends here silently; skip has already loaded
                        // P14 itself.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();


                //Txt2speech int
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        //Para pausar
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //Txt2speech int
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        //Botón atrás: solo pausa
        ImageView left = rootView.findViewById(R.id.left);
        // Back does not navigate: it stops the animation, says the pause cue and pauses, the same
        // as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //Txt2speech int
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        //Omitir ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before navigating so the still-running timer stops on its
                // next tick and its onFinish cannot load P14 a second time.
                isPaused = true;
                isCanceled = true;

                //Txt2speech int
                if (sharedPref.getBoolean("voz", true)) {
                    // Same announcement as onCountdownFinish: the pause phrase followed directly
                    // by the next exercise's name.
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }

                loadFragment(new P14());

            }
        });


        //Progress
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and fills from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TextToSpeech
        ttsManager = new TTSManager();
        // Initialised before the timer starts and before any click can reach the listeners above,
        // which all use ttsManager.
        ttsManager.init(getContext());


        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // The timer started here writes to progressBar and textView, so both must be assigned
            // first; duration * 1000 sets its length, e.g. 45 s becomes 45000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown display
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress above maps remaining ms onto 0 to 100: with duration 45 and
                    // 9000 ms left, 9000 / 450 = 20; fractions are truncated.
                    progressBar.setProgress(progress);
                    // Written only while unpaused, so after a pause it keeps the last value before
                    // it.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is set in onCreateView, which precedes onStart, so the animation restarts
        // whenever the fragment becomes visible again.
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
        // Going to the background pauses the countdown, and no callback resumes it; the user must
        // tap continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached only from an onFinish that saw neither flag set, so the screen changes once per
        // countdown.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Txt2speech int
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }

        //Comenzar con la siguiente pausa
        loadFragment(new P14());

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() supplies the fragment manager; commit
        // schedules the replacement of R.id.content_main instead of doing it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view releases its own speech
        // engine.
        ttsManager.shutDown();
    }
}
