/*
 * Runs the rest countdown shown before exercise ejercicio07 of Dia11. onCreateView reads that
 * exercise's name, description, gif and video from Dia11's static fields, displays the gif, and
 * starts a CountDownTimer of Dia11.timePause seconds with 100 ms ticks. The isPaused and
 * isCanceled flags link the buttons and lifecycle callbacks to the timer: either flag makes the
 * running timer cancel on its next tick and turns its onFinish into a no-op. Continue starts a
 * fresh timer from timeRemaining. Finishing or the next button replaces this fragment with M7, and
 * the previous button replaces it with M6.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M7;

public class P7 extends Fragment {

    /**
     * Name of the previous exercise (Dia11.ejercicio06), spoken when going back to M6.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private android.widget.ProgressBar progressBar;
    /**
     * Pause length in seconds. It sets the timer length and is the divisor of the progress
     * formula, so zero is not allowed.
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
     * Only onTick writes it, so it can be up to one 100 ms interval behind the true remaining
     * time. Continue resumes from it.
     */
    private long timeRemaining = 0;  // Save the time remaining when paused
    /**
     * Always holds the current timer, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read for "voz" (speech) and "pito" (whistle), both on by default when unset.
     */
    SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio06 ;
        ejercicioName = Dia11.ejercicio07;
        ejercicioDesc = Dia11.desc07;
        ejercicioGif = Dia11.gif07;
        ejercicioVideo = Dia11.video07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // Loads the whole gif asset into a byte array for setBytes. If the open fails, the
        // IOException is ignored and no animation is shown.
        try {
            InputStream gif = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks ejer7 in the layout with the exercise icon tinted colorRojo. SRC_IN keeps the
        // shape and swaps the colours.
        ImageView ejer7 = v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        // Altura
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        // Value in raw pixels, not dp, written into the existing params before the first layout
        // pass.
        layoutParams.height = 100;

        // Inicialización de variables para usar dentro del OnClickListener
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening the details pauses the countdown, and nothing resumes it on return except
        // continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop gif
                gifImageView.stopAnimation();
                // Pausar el ejercicio actual
                isPaused = true;

                // DetailActCls gets the four captured values under titulo, desc, gif and video.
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
        // NumberFormatException is thrown if timePause does not parse as an integer.
        duration      = Integer.parseInt(Dia11.timePause);
        progressBar   = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the decreasing progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView      = v.findViewById(R.id.timer);

        // Each view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" gives 20000 ms.
        long millisInFuture = duration * 1000; // Convert duration to milliseconds

        // Detener el ejercicio
        ImageView detener = (ImageView) v.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the gif. The timer stops itself on its next tick,
        // and timeRemaining holds that tick's value.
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
        // Both flags are set, so the running timer cannot tick again or load M7 once M6 is
        // showing.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el ejercicio actual
                isPaused = true;
                isCanceled = true;
                // poner voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // manda llamar el fragment del ejercicio anterior
                loadFragment(new M6());
            }
        });

        // Ir a ejercicio siguiente
        ImageView siguiente = (ImageView) v.findViewById(R.id.right);
        // Ends the pause early: it speaks the upcoming exercise name and loads M7 at once.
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
                loadFragment(new M7());
            }
        });

        // Continuar ejercicio
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so extra taps never start a second timer.
                if (!isPaused) return;
                // Cancelling first matters: after the flags are reset below, an uncancelled old
                // timer would keep running, and both would load M7.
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

                        // Saved on every tick so another pause resumes from the latest point.
                        timeRemaining = millisUntilFinished;
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percent of the pause left. With duration 20 and 5000 ms left,
                        // 5000 / 200 = 25; at the start, 20000 / 200 = 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                        // Loads M7 without the whistle or speech that the first timer's finish
                        // gives.
                        if (isPaused || isCanceled) return;
                        // manda llamar el nuevo fragment del ejercicio siguiente
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is created.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();  // Pausar el temporizador si se detiene
                    return;
                }

                // Whole seconds are truncated, so 1900 ms shows 1.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;  // Save the remaining time
            }

            public void onFinish() {
                // Returns after any pause, back, next or onPause. Only a countdown that ran to the
                // end untouched whistles and speaks.
                if (isPaused || isCanceled) return;
                // manda sonido de inicio
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido "whistle"
                    SoundPool.playWhistle(getContext());
                }

                // manda voz si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that M7 starts next.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // manda llamar el nuevo fragment del ejercicio siguiente
                loadFragment(new M7());
            }
        }.start();

        return v;
    }

    /**
     * Only the gif restarts on becoming visible; the countdown waits for continue.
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
     * Sets isPaused when leaving the screen, so the timer will not load M7 while the fragment is
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. The fragment must still be attached, because
     * getActivity is used directly.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Shuts down the speech engine made in onCreateView.
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
