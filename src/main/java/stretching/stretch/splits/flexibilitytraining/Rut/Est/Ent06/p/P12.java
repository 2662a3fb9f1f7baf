/*
 * Shows a timed rest screen before an exercise, with its title, looping gif and a countdown whose
 * length comes from WEnt06.timePause. A CountDownTimer ticks every 100 ms, writing whole seconds
 * to the timer text and the remaining share of time to the progress bar. When it finishes, it
 * plays a whistle and speaks the exercise name if the "pito" and "voz" settings allow, then swaps
 * this fragment for M12. Pausing only raises a flag, and each timer cancels itself on its next
 * tick when it sees isPaused or isCanceled; the continue button then starts a new timer from the
 * saved timeRemaining. The previous and next buttons raise both flags and load M11 or M12 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.WEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from WEnt06.timePause, which must hold a plain decimal
     * integer or parseInt throws NumberFormatException; with "30" the first timer starts at 30 *
     * 1000 = 30000 ms, and every progress value is divided by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, previous and next buttons and by onPause, and cleared only by the
     * continue button; any tick that sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by previous and next so that neither the first nor a resumed timer keeps ticking or
     * runs its onFinish navigation after the user has left.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick; it stays 0 until the first tick, and a
     * resumed timer restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so the continue button can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the exercise before this one, spoken only when the previous button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Traemos datos del Store
        ejercicio0Name = WEnt06.ejercicio11;
        // The ...12 fields describe the exercise that follows this rest, while ejercicio0Name
        // above is taken from the ...11 field.
        ejercicioName = WEnt06.ejercicio12;
        ejercicioDesc = WEnt06.desc12;
        ejercicioGif = WEnt06.gif12;
        ejercicioVideo = WEnt06.video12;


        // Mostrar el título del ejercicio
        TextView tituloActividad = rootView.findViewById(R.id.titulo);
        tituloActividad.setText(ejercicioName);

        // Cargar el gif del ejercicio desde los assets
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {

            // Reads the whole asset named by ejercicioGif into memory; if it cannot be opened, an
            // IOException is raised and the screen shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
            // Sin gif si no se puede leer
        }



        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's opaque shape, so its pixels take colorRojo while
        // transparent areas stay clear.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Establecer el alto en 100 px
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Changes the existing LayoutParams object in place and uses raw pixels, not dp, so the
        // on-screen size varies with density.
        layoutParams.height = 100; // Altura de 100 px


        //--------------------------------DETALLE EJERCICIO CON PAGE----------------------
        final String titu = ejercicioName;
        // Snapshots of the fields taken when the view is created; the click handler sends these to
        // the detail screen.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout padre = rootView.findViewById(R.id.info);
        // Configurar un OnClickListener para el padre
        padre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen counts as a pause: the flag stops the countdown on its
                // next tick, and the user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras are keyed titulo, desc, gif and video; whatever reads this intent has to
                // use the same keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Texto de la pausa
        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        //obtenemos las configuraciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Accedemos al tiempo guardado en el store

        // Convertir la cadena de texto a un entero
        duration = Integer.parseInt(WEnt06.timePause);

        // Obtener el ProgressBar y el TextView utilizando el rootView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the filled part shrinks toward the opposite
        // end as time runs down.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        //Iniciamos el motor de voz
        ttsManager = new TTSManager();
        // A new TTSManager is made on every view creation and shut down in onDestroyView, so its
        // lifetime matches the view's.
        ttsManager.init(getContext());

        // Configurar el temporizador
        long startTime = duration * 1000; // Tiempo inicial en milisegundos
        long interval = 100; // Intervalo de actualización en milisegundos

        //Añadimos actividad al botón pausa
        ImageView boton = rootView.findViewById(R.id.pausa);
        boton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer notices it on its next tick, at
                // most about 100 ms later, and cancels itself, leaving timeRemaining at the last
                // value shown.
                isPaused = true;

                // "voz" defaults to true, so speech is on until the setting is stored as false.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });


        //Añadimos actividad al botón anterior
        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before loadFragment so that no pending tick or onFinish of
                // the current timer can update views or trigger a second navigation.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Speaks the preceding exercise's name, WEnt06.ejercicio11, before loading
                    // M11.
                    String p = ejercicio0Name;
                    ttsManager.initQueue(p);
                }

                loadFragment(new M11());
            }
        });


        //Añadimos actividad al botón siguiente
        ImageView nxt = rootView.findViewById(R.id.right);
        nxt.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Announces the upcoming exercise, the same text the first countdown speaks
                    // when it ends.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });



        //Añadimos actividad al botón continuar
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing while the countdown is running, including on first
                // display, because isPaused starts false.
                if (!isPaused) return;
                // Keeps a single timer alive: once isPaused is cleared below, an earlier timer
                // that has not ticked since the pause would otherwise keep running beside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, so a pause at 12400 ms resumes with 12400 ms left and
                // the display continues at 12.
                CountDownTimer timer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long milisec) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            long seconds = milisec / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Actualizar la progressBar
                            int progress = (int) (milisec / (duration * 10));
                            // This is the remaining time as a percent of the full pause: with
                            // duration 30 and 15000 ms left, 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = milisec;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's onFinish, this one plays no whistle, speaks
                        // nothing and leaves the bar at its last value before loading M12.
                        loadFragment(new M12());
                    }
                };
                countDownTimer = timer.start();
            }
        });



        // Crear y configurar el temporizador
        CountDownTimer timer = new CountDownTimer(startTime, interval) {
            // Este método se llama en cada tick del temporizador
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because pause and navigation only set them;
                // this is where the timer actually stops.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    long seconds = millisUntilFinished / 1000;
                    // Integer division truncates, so 29999 ms shows 29 and the final ticks below
                    // 1000 ms show 0.
                    textView.setText(String.valueOf(seconds));

                    // Actualizar la progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            //Después de la cuenta comprobamos si esta activado el pito y la voz
            @Override
            public void onFinish() {
                // A timer that ends after a pause or navigation must not whistle, speak or
                // navigate again.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        };
        // Iniciar el temporizador
        countDownTimer = timer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the gif whenever the fragment becomes visible, regardless of isPaused, so the
        // animation can play while the countdown stays paused.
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
        // Leaving the foreground pauses the countdown; it resumes only through the continue
        // button, not in onStart.
        isPaused = true;
    }


    //------------------MANEJAR NAVEGACIÓN FRAGMENT--------------------//

    //Método para cargar los fragment
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main in the host activity; getActivity() must be
        // non-null, so the fragment has to be attached when this runs.
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap on the main thread rather than performing it immediately.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
