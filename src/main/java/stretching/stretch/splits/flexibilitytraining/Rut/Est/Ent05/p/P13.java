/*
 * Shows a timed rest screen for the WEnt05 fields suffixed 13. It counts down WEnt05.timePause
 * seconds and then replaces itself with M13. onCreateView loads the entry's data, GIF and icon,
 * starts a CountDownTimer and attaches the listeners. All of them share state only through
 * isPaused, isCanceled and timeRemaining. Pause or leaving the screen stops the timer at its next
 * tick, Continue resumes from the last remaining time, and the arrows jump to M12 or M13 at once.
 * Spoken cues follow the "voz" preference and the end whistle follows "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.WEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.w.M13;

public class P13 extends Fragment {

    // elementos de UI
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    // variables para controlar la cuenta regresiva
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, the info tap, both arrows and onPause. Every tick and onFinish checks it
     * before acting, and Continue does nothing unless it is set.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, and Continue clears it. It stops a timer from navigating after an
     * arrow has already replaced the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick. It is the starting length of the countdown that Continue
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the latest timer so Continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    // preferencias
    private SharedPreferences sharedPref;

    // datos para el ejercicio
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // datos del ejercicio
        ejercicio0Name = WEnt05.ejercicio12;
        // ejercicio0Name holds the WEnt05 name with suffix 12, spoken by the left arrow on the way
        // back to M12. The other fields are this screen's entry.
        ejercicioName = WEnt05.ejercicio13;
        ejercicioDesc = WEnt05.desc13;
        ejercicioGif = WEnt05.gif13;
        ejercicioVideo = WEnt05.video13;

        // titulo
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // The asset is read whole into a byte array. An IOException is silently ignored,
            // leaving the GIF view blank while the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // icono
        ImageView icono = (ImageView) rootView.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not dp.
        icono.getLayoutParams().height = 100;

        // datos para la actividad de detalles del ejercicio
        final String titu = ejercicioName;
        // Final locals are captured by the listener, fixing the values WEnt05 held when this view
        // was built.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // abrir actividad de detalles del ejercicio al tocarlo
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening details raises isPaused, so the countdown stops on its next tick and needs
        // Continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        // mensaje
        TextView msg = (TextView) rootView.findViewById(R.id.textPausa);
        msg.setText(R.string.preparate);

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duracion
        duration = Integer.parseInt(WEnt05.timePause);

        // progress bar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Mirroring the bar makes the shrinking fill recede toward the other end.
        progressBar.setRotation(180);

        // texto del temporizador
        textView = (TextView) rootView.findViewById(R.id.timer);

        // texto a voz
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView, one TTSManager per created view.
        ttsManager.init(getContext());

        // tiempo total en milisegundos
        long duracion = duration * 1000;

        // boton Pausa
        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        // Stops only the GIF and sets the flag. The timer ends itself on its next onTick, and
        // timeRemaining keeps the last unpaused value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // botones izquierda & derecha
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Setting isCanceled too means neither later ticks nor onFinish act once M12 is committed.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Ends the rest early. It speaks this entry's name and loads M13, the normal finish
        // target, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        // boton continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This return keeps two timers from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un CountDownTimer con la duración restante
                // This starts a new timer from timeRemaining; the old timer is cancelled above.
                // If no tick had run yet, the new countdown has length 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Ticks repeat the first timer's logic, so each resume continues from the
                    // newest timeRemaining.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador se pausa o cancela
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed run that ends loads M13 without the whistle, the spoken name or
                    // the progress reset.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }

                }.start();

            }
        });

        // cuenta regresiva
        countDownTimer = new CountDownTimer(duracion, 100) {

            // duration comes from Integer.parseInt(WEnt05.timePause). Example: with timePause "20"
            // the timer runs 20000 ms. At 12500 ms left the text shows 12, and progress is 12500 /
            // 200 = 62, falling from 100 toward 0.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador se pausa o cancela
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer that runs out must not whistle, speak or navigate.
                if (isPaused || isCanceled) return;
                // pitar y decir nombre
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // reiniciar la barra de progreso
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown waits for Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * onPause sets the same flag as the Pause button, but without speaking.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // reemplazar el fragment actual
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Needs an attached fragment for getActivity(). commit() schedules the replacement instead
        // of running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the engine created in onCreateView.
        ttsManager.shutDown();
    }
}
