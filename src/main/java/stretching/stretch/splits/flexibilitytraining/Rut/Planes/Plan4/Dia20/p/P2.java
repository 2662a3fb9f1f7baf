/*
 * Runs the get-ready countdown shown before the second Dia20 exercise. It fills the pause layout
 * with that exercise's name, asset GIF and a red marker, then counts down Dia20.timePause seconds
 * and replaces itself with the next fragment. A timer ticking every 100 ms writes the seconds
 * left, a progress value and timeRemaining only while isPaused and isCanceled are both false, and
 * cancels itself otherwise. Pausing, opening the detail screen or leaving the foreground only sets
 * isPaused, and the continue button later starts a fresh timer from timeRemaining. Spoken and
 * whistle cues follow the "voz" and "pito" preferences, and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.w.M2;

/**
 * Countdown pause before ejercicioName, which holds Dia20 entry 02. The left button opens ExerciseFragment, and
 * the right button or the end of the countdown opens M2.
 */
public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause. Only the
     * continue button clears it, so a countdown stopped this way stays stopped until the user
     * continues.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons, so that neither a tick nor onFinish of a still-scheduled
     * timer triggers a second fragment load. The continue button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until the first such
     * tick, and it is the length the continue button gives its new timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so that continue can cancel it before starting
     * another, which keeps two timers from ticking at once.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous entry's name, which the left button speaks; the other four
     * describe the current entry.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio01;
        ejercicioName = Dia20.ejercicio02;
        ejercicioDesc = Dia20.desc02;
        ejercicioGif = Dia20.gif02;
        ejercicioVideo = Dia20.video02;


        final TextView tituloTextView = v.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // A missing or unreadable asset lands in the empty catch, which leaves the GIF view blank
        // while the rest of the screen still builds.
        try {
            //armamos la imagen gif
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] imagenFromAssets = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(imagenFromAssets);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Marks position two in the row of exercise icons by tinting it red with SRC_IN and
        // setting its height to 100 pixels; P3 does the same to ejer3.
        ImageView ejercicioImageView = v.findViewById(R.id.ejer2);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejercicioImageView.getLayoutParams().height = 100;

        // These are read once into final locals for the info listener, so the detail screen shows
        // the entry loaded above.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v1 = ejercicioVideo;

        LinearLayout yourLayout = v.findViewById(R.id.info);
        yourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View nn) {

                // Opening the details pauses the countdown first, so after returning the timer
                // stays cancelled until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });



        final TextView pausaTextView = v.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        // Retrieve an instance of the SharedPreferences object.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Recuperar el valor del temporizador en segundos
        // Dia20.timePause must hold whole seconds, or parseInt throws NumberFormatException. It
        // must also be above zero, because the progress formula divides by duration * 10.
        this.duration = Integer.parseInt(Dia20.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain in the opposite direction from its default
        // fill.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of 30 this gives 30000 ms, and a tick with 29900 ms left shows progress
        // 29900 / 300 = 99, so the bar starts near 100.
        long totalDuration = duration * 1000; // Duración total en milisegundos

        ImageView botonPausar = v.findViewById(R.id.pausa);
        botonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only raises the flag. The timer notices on its next tick and cancels
                // itself, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });







        ImageView botonIzquierda = v.findViewById(R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back speaks ejercicio0Name, the previous entry, rather than the current
                // exercise's name.
                isPaused = true;
                // isCanceled is set before the swap so the old timer cancels on its next tick
                // instead of reaching onFinish and loading M2 over ExerciseFragment.
                isCanceled = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment());
            }
        });







        ImageView botonDerecha = v.findViewById(R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer neither updates the view nor finishes
                // into another fragment load after the swap to M2.
                isPaused = true;
                isCanceled = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });







        ImageView botonContinuar = v.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so repeated taps cannot start
                // extra timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // instead of waiting for it to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reiniciar el GifImageView
                gifImageView.startAnimation();

                // Both flags are cleared before start, so the new timer's first tick is already
                // allowed to update the view.
                isPaused = false;
                isCanceled = false;

                // Continuar el temporizador con el tiempo restante almacenado
                // A timer is never resumed. Pausing lets its next tick cancel it, and continuing
                // builds a fresh one from timeRemaining. Its onFinish opens M2 without the whistle
                // or the spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // The progress value still divides by the original duration, so for a
                    // 30-second pause resumed at 12000 ms left the bar shows 12000 / 300 = 40 and
                    // keeps draining from there.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A pause or a cancel that arrives between the last tick and the finish
                        // stops the navigation.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };

                countDownTimer = timer.start();
            }
        });








        // Started at the end of onCreateView, once every listener is in place. Dividing by
        // duration * 10 gives hundredths of the full length: 15000 ms left of 30 s gives 15000 /
        // 300 = 50.
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Guarded like the ticks, so a pause or a button press just before the end leaves
                // this screen in place.
                if (isPaused || isCanceled) return;
                boolean sonidoActivado = sharedPref.getBoolean("pito",  true);

                if (sonidoActivado){
                    SoundPool.playWhistle(getContext());
                }

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick that ran left the bar at a small value, so it is cleared before
                // the swap.
                progressBar.setProgress(0);
                // Iniciar el siguiente fragmento
                loadFragment(new M2());
            }
        };

        countDownTimer = timer.start();

        return v;
    }



    /**
     * onStart restarts only the animation. If onPause set isPaused, the countdown stays stopped
     * until continue is pressed.
     */
    @Override


        /**
         * Al iniciar el fragmento, iniciar la animación GIF.
         */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Al detener el fragmento, detener la animación GIF.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused makes the timer cancel itself on its next tick, so it does not navigate
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }









    /**
     * Replaces whatever fills content_main with the given fragment. It goes through getActivity(),
     * so the fragment must still be attached, and commit queues the transaction rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Pairs with the TTSManager created in onCreateView, so each created view has its own speech
     * helper, shut down along with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
