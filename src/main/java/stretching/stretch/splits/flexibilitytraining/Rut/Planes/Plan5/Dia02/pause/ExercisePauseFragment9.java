/*
 * Runs the rest countdown shown before exercise 09 of Dia02: it shows that exercise's title, gif
 * and info panel, and a timer that updates the text and progress bar every 100 ms. When time is up
 * it whistles, speaks the name and loads ExerciseFragment9. All listeners and timers share the
 * isPaused and isCanceled flags. Pause, info, onPause and both arrows raise them, and each tick
 * reads them and cancels its own timer. Continue lowers both and starts a new timer from
 * timeRemaining, the last value a tick saved. Left returns to ExerciseFragment8 and right skips to
 * ExerciseFragment9; the "voz" and "pito" preferences gate voice and whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.fragments.ExerciseFragment8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.fragments.ExerciseFragment9;

public class ExercisePauseFragment9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows; each tick and onFinish check it, so a halted
     * countdown neither redraws nor advances.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which navigate away; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; continue seeds its new timer
     * with this, so a pause at 8300 ms resumes with 8300 ms.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continue cancels it first so only one countdown ticks at a
     * time.
     */
    private CountDownTimer activeTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Spoken only when the left arrow returns to the previous exercise.
        ejercicio0Name = Dia02.ejercicio08; //Nombre del ejercicio anterior
        ejercicioName = Dia02.ejercicio09; //Nombre del ejercicio
        ejercicioDesc = Dia02.desc09; //Descripción
        ejercicioGif = Dia02.gif09; //Nombre del gif
        ejercicioVideo = Dia02.video09; //Enlace del video

        TextView tituloEjer = (TextView) view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the full gif asset into a byte array; an IOException is dropped and the screen
            // is still built without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ej = (ImageView) view.findViewById(R.id.ejer9);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height in pixels, enlarging the red icon for this step.
        ej.getLayoutParams().height = 100;

        // Final copies give the anonymous listener below fixed values to capture.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown, and onPause also sets the flag while
                // DetailActCls covers this screen, so the user must tap continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not an integer string. The value is reused as the progress divisor.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as the remaining value shrinks.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //TTS Manager
        ttsManager = new TTSManager();
        // This TTS engine is tied to the view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // Setar tempo
        long durationInMillis = duration * 1000; //Convert to millisecond

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Just raises the flag; the timer cancels itself on its next tick, within 100 ms.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the countdown and prevent its onFinish from loading
                // ExerciseFragment9 on top of ExerciseFragment8.
                isPaused = true;
                isCanceled = true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name before going back to
                    // ExerciseFragment8.
                    ttsManager.initQueue(ejercicio0Name);
                }

                //Cargar fragment
                loadFragment(new ExerciseFragment8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //Cargar fragment
                loadFragment(new ExerciseFragment9());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless paused, so extra taps don't start extra timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick. The earlier timer, cancelled
                // above, stays stopped.
                isPaused = false;
                isCanceled = false;

                // Runs only the time that was left; when it ends it loads ExerciseFragment9
                // directly, with no whistle or spoken name as in the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Whole seconds, rounded down: 4700 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: with a 20 s pause the divisor is 200,
                            // so 5000 ms left gives 25 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseFragment9());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The initial countdown starts when the view is created and covers the full pause in 100
        // ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow press that landed after the last tick keeps the screen where it
                // is.
                if (isPaused || isCanceled) return;
                //Sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, which otherwise keeps its last tick's value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment9());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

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
        // Marks the countdown paused whenever the fragment leaves the foreground, as when
        // DetailActCls opens; only continue resumes it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. The fragment must be attached, since getActivity
     * returns null when it is not.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
