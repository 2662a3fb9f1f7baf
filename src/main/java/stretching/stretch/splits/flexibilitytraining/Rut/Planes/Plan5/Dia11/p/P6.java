/*
 * Runs the rest countdown shown before exercise ejercicio06 of Dia11. onCreateView copies that
 * exercise's name, description, gif and video from Dia11's static fields, shows the gif, and
 * starts a CountDownTimer of Dia11.timePause seconds that ticks every 100 ms. The buttons and
 * lifecycle callbacks share the isPaused and isCanceled flags with the timer: setting either flag
 * makes the running timer cancel itself on its next tick and makes its onFinish do nothing.
 * Continue builds a new timer from timeRemaining, the value the last tick saved. Finishing or the
 * next button replaces this fragment with M6, and the previous button replaces it with M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M6;

public class P6 extends Fragment {

    /**
     * Name of the previous exercise (Dia11.ejercicio05), spoken when the user goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private android.widget.ProgressBar progressBar;
    /**
     * Pause length in whole seconds. It sets the timer length and is also the divisor in the
     * progress formula, so it must be non-zero.
     */
    private int duration;
    private android.widget.TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. Every tick and
     * finish checks it.
     */
    private boolean isPaused = false; // Track pause state
    private boolean isCanceled = false; // Track if finished or canceled
    /**
     * Written only in onTick, so it can trail the real remaining time by up to one 100 ms
     * interval. Continue restarts from this value.
     */
    private long timeRemaining = 0;  // Save the time remaining when paused
    /**
     * Holds whichever timer is current, so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read for the keys "voz" (speech) and "pito" (whistle), both treated as on when unset.
     */
    SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio05 ;
        ejercicioName = Dia11.ejercicio06;
        ejercicioDesc = Dia11.desc06;
        ejercicioGif = Dia11.gif06;
        ejercicioVideo = Dia11.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // Reads the whole gif asset into memory for setBytes. If the asset cannot be opened, the
        // IOException is swallowed and the view shows no animation.
        try {
            InputStream gif = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks ejer6 in the layout with the exercise icon tinted colorRojo. SRC_IN keeps the
        // icon's shape and replaces its colours.
        ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        // Altura
        ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        // Height is in raw pixels, not dp. It is set on the existing params object before the view
        // is first laid out.
        layoutParams.height = 100;

        // Inicialización de variables para usar dentro del OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening the details pauses the countdown. It does not resume when the user returns; only
        // continue restarts it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop gif
                gifImageView.stopAnimation();
                // Pausar el ejercicio actual
                isPaused = true;

                // DetailActCls receives the four captured values under the keys titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);

                startActivity(intent);

            }
        });

        TextView pausaText = (TextView) v.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref    = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration      = Integer.parseInt(Dia11.timePause);
        progressBar   = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar, fed a shrinking value, empties from the opposite side.
        progressBar.setRotation(180);
        textView      = v.findViewById(R.id.timer);

        // A new TTSManager is made for each view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30000 ms.
        long millisInFuture = duration * 1000; // Convert duration to milliseconds

        // Detener el ejercicio
        ImageView detener = (ImageView) v.findViewById(R.id.pausa);
        // Pause only flips the flag and stops the gif. The timer cancels itself on its next tick,
        // within 100 ms, and timeRemaining keeps that tick's value.
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop gif
                gifImageView.stopAnimation();

                // Pausar el ejercicio actual
                isPaused = true;
                // poner voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // get strings from resources depending on the language
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Ir a ejercicio anterior
        ImageView anterior = (ImageView) v.findViewById(R.id.left);
        // Both flags are set, so the old timer neither ticks nor loads M6 after M5 is shown.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el ejercicio actual
                isPaused = true;
                isCanceled = true;
                // poner voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, not this one's.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // manda llamar el fragment del ejercicio anterior
                loadFragment(new M5());
            }
        });

        // Ir a ejercicio siguiente
        ImageView siguiente = (ImageView) v.findViewById(R.id.right);
        // Skips the rest of the pause: it speaks the upcoming exercise name and goes straight to
        // M6.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el ejercicio actual
                isPaused = true;
                isCanceled = true;
                // poner voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // manda llamar el nuevo fragment del ejercicio siguiente
                loadFragment(new M6());
            }
        });

        // Continuar ejercicio
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled first. Once the flags below are reset it would
                // otherwise keep ticking, and both timers would load M6.
                if (countDownTimer != null) countDownTimer.cancel();
                // manda voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido "weiter"
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reanudar el ejercicio actual
                gifImageView.startAnimation();
                // Continuar
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();  // Pausar el temporizador si se detiene
                            return;
                        }

                        // Keeps timeRemaining current so a later pause resumes from here.
                        timeRemaining = millisUntilFinished;
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percent of the full pause that is left. With duration 30 and
                        // 15000 ms left, 15000 / 300 = 50; at the start, 30000 / 300 = 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one loads M6 with no whistle or speech.
                        if (isPaused || isCanceled) return;
                        // manda llamar el nuevo fragment del ejercicio siguiente
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First run of the countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();  // Pausar el temporizador si se detiene
                    return;
                }
                // Displayed seconds are truncated, so 2900 ms shows 2.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;  // Save the remaining time
            }

            public void onFinish() {
                // Returns after back, next, pause or onPause. Only a countdown that runs to the
                // end without any pause whistles and speaks here.
                if (isPaused || isCanceled) return;
                // manda sonido de inicio
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido "whistle"
                    SoundPool.playWhistle(getContext());
                }

                // manda voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that M6 is about to start.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // manda llamar el nuevo fragment del ejercicio siguiente
                loadFragment(new M6());
            }
        }.start();

        return v;
    }

    /**
     * Restarts only the gif when the fragment becomes visible again. The countdown stays paused
     * until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento sea visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento no sea visible
    }

    /**
     * Leaving the screen sets isPaused, so the timer cancels itself and will not load M6 in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment held in content_main. The fragment must still be attached, because
     * getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Releases the speech engine created in onCreateView.
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
