/*
 * Runs the rest countdown that comes before Dia19 exercise 09. It shows that exercise's title and
 * GIF from static Dia19 fields and counts down Dia19.timePause seconds in 100 ms ticks, showing
 * seconds left and a shrinking progress bar. An unpaused finish can whistle and speak the exercise
 * name, then swaps in M9; the arrows jump to M8 or M9 at once. The isPaused and isCanceled flags
 * tie the handlers, lifecycle callbacks and timers together: either one makes the active timer
 * cancel itself on its next tick and turns its onFinish into a no-op. The continue button resumes
 * by starting a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest from Dia19.timePause; used for the first timer's length and as the
     * scale for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, either arrow or onPause, and reset only by continue; any tick that
     * sees it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Becomes true only on arrow navigation, so the outgoing screen's timer never updates views or
     * loads M9 after it has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as stored by the last unpaused tick; continue starts its timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The active timer, kept so continue can cancel it before creating a new one, leaving one
     * timer per screen.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Spoken by the left arrow on its way to M8; it is read from Dia19.ejercicio08 while the rest
     * of the data is for 09.
     */
    String ejercicio0Name;

    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Llama al layout
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio08;
        ejercicioName = Dia19.ejercicio09;
        ejercicioDesc = Dia19.desc09;
        ejercicioGif = Dia19.gif09;
        ejercicioVideo = Dia19.video09;

        // Llama al titulo del ejercicio
        TextView r = rootView.findViewById(R.id.titulo);
        r.setText(ejercicioName);

        // Muestra el ejercicio.gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // A GIF asset that fails to open or read throws IOException, which is caught and
            // ignored, leaving the view without an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer9 = rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Colours the ejer9 icon red with SRC_IN and sets its layout height to 100 pixels.
        ejer9.getLayoutParams().height = 100;

        // Final copies captured by the info click handler and sent as Intent extras to
        // DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayoutEspanol = rootView.findViewById(R.id.info);
        linearLayoutEspanol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the details pauses the rest: the next tick cancels the timer and
                // timeRemaining holds what is left for continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A Dia19.timePause that isn't a decimal integer makes Integer.parseInt throw
        // NumberFormatException while the view is built.
        duration = Integer.parseInt(Dia19.timePause);
        // Establece la rotación de la ProgressBar en 180 grados
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty from the opposite end as progress drops toward
        // 0.
        progressBar.setRotation(180);

        // Obtén una instancia de TextView del layout
        textView = rootView.findViewById(R.id.timer);
        // Create the TTSManager instance
        ttsManager = new TTSManager();
        // Matched by shutDown in onDestroyView, so the engine lives only as long as this view.
        ttsManager.init(getContext());

        // Example: timePause "20" gives duration 20 and a first timer of 20000 ms.
        long millisInFuture = duration * 1000;

        //PAUSA
        ImageView imageViewWeiter = rootView.findViewById(R.id.pausa);
        imageViewWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Tapping pause leaves the timer running until its next tick, which sees the flag
                // and cancels it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //IZQUIERDA
        ImageView imageLeft = rootView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting the cancel flag before the swap stops this screen's timer from pushing
                // M9 over the M8 just loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes to M8, first speaking the Dia19.ejercicio08 name when "voz" (default true)
                // is on.
                loadFragment(new M8());
            }
        });

        //DERECHA
        ImageView imageRight = rootView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and loads M9 straight away, speaking this
                // exercise's name first.
                loadFragment(new M9());
            }
        });

        //CONTINUAR
        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown is paused, so taps while it is running don't stack
                // timers.
                if (!isPaused) return;
                // Stops the previous timer before creating a new one, so one timer at a time
                // updates the screen.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Start the GIF animation
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Start the countdown timer with the updated timeRemaining variable
                // Resumes from timeRemaining, which only ticks write. It starts at 0, so
                // continuing before the first tick starts a 0 ms timer. This onFinish only loads
                // M9, with no whistle or voice, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el progreso como un porcentaje del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza el progreso en la ProgressBar
                            progressBar.setProgress(progress);
                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips navigation if the screen was paused or an arrow was tapped after
                        // the final tick.
                        if (isPaused || isCanceled) return;
                        // Carga el siguiente fragment
                        loadFragment(new M9());

                    }
                }.start();
            }
        });

        // The first timer starts right away when the view is created and ticks every 100 ms over
        // millisInFuture.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Views and timeRemaining change only on ticks that are neither paused nor
                // cancelled. Progress as a percentage: with duration 20, 5000 ms left gives 5000 /
                // 200 = 25. The label drops fractions, so 5000 ms shows 5.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso como un porcentaje del tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el progreso en la ProgressBar
                    progressBar.setProgress(progress);
                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // After a pause or cancel the finish does nothing, leaving the paused screen up
                // until continue.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true, so whistle and voice are on unless turned
                // off in preferences.
                if (sharedPref.getBoolean("pito", true)){
                    // Reproduce el sonido del pito
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to 0 before M9 takes over, because the final tick may not have
                // emptied it.
                progressBar.setProgress(0);
                // Carga el siguiente fragment
                loadFragment(new M9());

            }
        }.start();
        return rootView;
    }

    /**
     * The GIF restarts whenever the fragment becomes visible again, but the countdown stays paused
     * until continue is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the view becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the view becomes invisible
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment also pauses the countdown through isPaused, so coming back shows it
     * stopped until continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Set the isPaused flag to true
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main and commits. It uses getActivity(), so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplaza el fragmento actual con el nuevo
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView when this view is destroyed.
        ttsManager.shutDown();
    }
}
