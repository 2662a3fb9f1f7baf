/*
 * Runs the rest countdown that leads into exercise nine of the Dia20 plan. It takes the exercise's
 * name, description, GIF path and video value from Dia20 statics, animates the GIF, and shows
 * Dia20.timePause seconds counting down as text and on a progress bar. Buttons and timers talk
 * only through the isPaused and isCanceled flags: a timer that ticks with either flag set cancels
 * itself, and its onFinish returns without effect. Only the continue button clears both flags and
 * builds a new timer from timeRemaining. An unpaused finish, or either arrow, replaces this
 * fragment with M8 or M9 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The prior exercise's name, which the left arrow speaks, plus this exercise's name,
     * description, GIF asset path and video value, all read from Dia20 when the view is created.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Becomes true through pause, info, either arrow or onPause. Timers then cancel on their next
     * tick, and continue may resume.
     */
    private boolean isPaused = false;
    /**
     * Becomes true only through the arrows. It keeps a finishing timer from navigating again after
     * the user has already left.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured by the last tick that ran unpaused, and the start value for
     * a resumed timer. It is 0 if the pause came before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Keeps a reference to the newest timer so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio08;
        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif = Dia20.gif09;
        ejercicioVideo = Dia20.video09;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the full GIF asset into a byte array. The catch for IOException is empty, so a
            // failed load just leaves the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        LinearLayout info = view.findViewById(R.id.info);

        // Marcar el ejercicio actual en el indicador
        ImageView ejer = view.findViewById(R.id.ejer9);
        // Marks slot ejer9 in the shared layout's exercise indicators with the exercise icon,
        // tinted colorRojo.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams(); // Obtener los parámetros de diseño actuales de la vista
        // Layout params store heights in pixels, so the slot becomes 100 px tall on every density.
        params.height = 100; // Alto deseado
        // The click listener captures these final copies and passes them to DetailActCls under
        // titulo, desc, gif and video.
        final String titu2 = ejercicioName;
        final String ejerDesc = ejercicioDesc;
        final String ejerGif = ejercicioGif;
        final String ejerVideo = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación
                // Viewing the details pauses the countdown, so the next tick cancels the timer
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", ejerDesc);
                intent.putExtra("gif", ejerGif);
                intent.putExtra("video", ejerVideo);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Preferences voz and pito turn the spoken cues and the whistle on or off, and both
        // default to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // pause duration, in seconds
        // Must hold a non-zero integer. parseInt throws on anything else, and zero makes the
        // progress divisor zero. The millisecond value below is multiplied as int before widening
        // to long.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotating by 180 degrees reverses the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // onDestroyView shuts this TTS manager down.
        ttsManager.init(getContext());
        // convert duration to milliseconds
        long durationInMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación
                // Only the flag changes here. The running timer notices it on its next tick and
                // cancels, so timeRemaining keeps that tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so that the old timer stops and its onFinish cannot load a
                // fragment after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching M8, which is shown next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Jumps past the rest of the pause, announcing exercise nine and loading M9.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps unless paused. Otherwise each tap during a running countdown would
                // replace the timer and restart from the last saved tick.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation(); // Reanudar la animación
                isPaused = false;
                isCanceled = false;
                // Continuar el temporizador desde el tiempo restante
                // A fresh timer resumes from timeRemaining, the value saved by the last tick
                // before pausing. The earlier timer is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar based on remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor duration times 10 turns the remaining ms into hundredths
                            // of the pause. With duration 20, 10000 ms gives 10000 / 200 = 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Finishing after a resume loads M9 directly, with no whistle and no
                        // spoken name, unlike the first timer's onFinish.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // create a new CountDownTimer
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are tested before any display update, so a pause stops updates within
                // one tick. The seconds shown are truncated, so 4500 ms reads 4.
                if (!isPaused && !isCanceled) {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar based on remaining time
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow tap before the finish makes this return early, so there is no
                // sound and no navigation.
                if (isPaused || isCanceled) return;
                // check if sound is enabled in SharedPreferences
                if (sharedPref.getBoolean("pito", true)) {
                    // play whistle sound
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared outright because the final tick can leave a small value: with duration 2
                // the divisor is 20, so 90 ms gives 4.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Starts the GIF whenever the fragment becomes visible, even when isPaused is already
        // true, so the animation may run while the count stays paused.
        super.onStart();

        // Iniciar la animación cuando el fragment se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación cuando el fragment ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación cuando el fragment ya no es visible
        gifImageView.stopAnimation();
        // Going into the background pauses the countdown, and the user resumes it with continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity requires the fragment to be attached. The replace empties content_main of
        // this fragment, and commit only schedules the transaction.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
