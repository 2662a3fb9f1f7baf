/*
 * Runs a timed rest countdown before the Dia18 entry held in its *03 fields, with that entry's
 * title, GIF and detail link, and buttons to pause, resume, or jump to M2 or M3. A CountDownTimer
 * ticking every 100 ms updates the seconds text and a 0 to 100 progress bar, and saves each
 * remaining time into timeRemaining. Pause, info, navigation and onPause only set isPaused or
 * isCanceled, and the timer cancels itself when it next ticks. Continue builds a fresh timer from
 * timeRemaining, and an unpaused expiry replaces this fragment with M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M3;

public class P3 extends Fragment {

    //Variable para almacenar información o propiedades en un archivo XML interno
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds of rest, parsed from Dia18.timePause; it divides the progress calculation, so zero
     * is not a usable value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    // Variables para almacenar el estado de pausa o cancelación y el tiempo restante
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons and lowered only by continue; while set, ticks cancel
     * the timer and onFinish returns early.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the latest unpaused tick and is 0 before any tick.
     * Because continue resumes from here, as much as one 100 ms interval can repeat.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer now running; continue cancels it before assigning a replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia18.ejercicio02 is used only as the announcement when the left button returns to M2;
        // the *03 fields describe this screen's entry.
        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;

        //Texto Titulo
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset leaves the GIF empty because the IOException is
            // ignored; the countdown is unaffected.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));// Cargar el archivo .gif desde la carpeta assets
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer3 (siguiente ejercicio)
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The pixel height is written into the inflated params before the first layout, so it
        // applies without a separate layout request.
        ejer3.getLayoutParams().height = 100;

        //link ejer3
        final String titu = ejercicioName;
        // These final locals snapshot the entry's values so the anonymous click listener can
        // capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view2) {
                                        gifImageView.stopAnimation();
                                        // Pausing before opening DetailActCls keeps the countdown
                                        // from expiring and replacing the fragment while the
                                        // activity is in front. Continue is needed afterwards.
                                        isPaused = true;

                                        Intent intentAct = new Intent(getContext(), DetailActCls.class);
                                        intentAct.putExtra("titulo", titu);
                                        intentAct.putExtra("desc", des);
                                        intentAct.putExtra("gif", g);
                                        intentAct.putExtra("video", v);
                                        startActivity(intentAct);

                                    }
                                }
        );


        //text pausa
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //Declarar el objeto sharedPref de tipo SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric Dia18.timePause makes Integer.parseInt throw NumberFormatException, and
        // view creation fails.
        duration = Integer.parseInt(Dia18.timePause);//declarar duration aqui

        // The 180-degree rotation below flips the bar so it empties toward the other side.
        progressBar = view.findViewById(R.id.progressBar);
        //Invertir sentido
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la pausa del temporizador
        long millisInFuture;

        // The value is multiplied as an int, then widened to long; 15 seconds becomes 15000 ms.
        millisInFuture = (long) (duration * 1000); // Multiplicar por 1000 para convertir de segundos a milisegundos

        //*****Pause*******
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pausa
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference is treated as on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView irA2 = view.findViewById(R.id.left);
        irA2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el temporizador
                isPaused = true;

                // Cancela el temporizador
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The flags are raised before the announcement and navigation, so the old
                    // timer stops at its next tick and can't later load another fragment over M2.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView irA4 = view.findViewById(R.id.right);
        irA4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el temporizador
                isPaused = true;

                // Cancela el temporizador
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Same destination as an unpaused expiry of the first timer, but without the
                // whistle.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored unless paused, which prevents duplicate timers from repeated
                // presses.
                if (!isPaused) return;
                // A timer that hasn't ticked since the pause would still be counting once the
                // flags clear, so it is cancelled explicitly here.
                if (countDownTimer != null) countDownTimer.cancel();
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanuda el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Repeats the first timer's tick handling, but its onFinish only loads M3: no
                // whistle, no announcement, no bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador
                            this.cancel();

                        } else {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // duration is still the original value, so the resumed bar picks up at
                            // the same level.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Catches a pause or navigation that lands between the final tick and
                        // expiry.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts when the view is created. Seconds are truncated, so 14999 ms left shows 14.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si está en pausa o cancelado
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador
                    this.cancel();

                } else {

                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Scales the remaining time to 0 to 100. With duration 15 the divisor is 150,
                    // so 15000 ms gives 100 and 6000 ms gives 40.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                //Silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference also defaults to on. The whistle comes before the
                    // entry name is spoken.
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Actualizar el progreso de la barra de progreso
                progressBar.setProgress(0);
                // The bar is cleared first, because the last tick can leave a value such as 1.
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown waits for continue.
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
        // Going to the background raises isPaused, stopping the timer on its next tick until
        // continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps R.id.content_main without a back-stack entry. It calls getActivity(), so it needs
        // the fragment to still be attached when a listener or timer invokes it.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created with this view; a new view creates another.
        ttsManager.shutDown();
    }
}
