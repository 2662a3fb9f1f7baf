/*
 * Shows the rest screen before the exercise whose name, description, gif and video come from
 * Dia04's 06 fields, and counts down Dia04.timePause seconds on a text label and a progress bar.
 * The buttons and both timers share the isPaused and isCanceled flags. Whichever timer is running
 * checks them on every tick and cancels itself once either is set. A pause keeps the count in
 * timeRemaining, and continuar starts a fresh timer from it. The left button goes back to M5 and
 * the right button goes on to M6. When the first countdown finishes uninterrupted, it optionally
 * whistles and speaks the name before replacing itself with M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M6;

/**
 * Fragmento que muestra el temporizador de cuenta atrás para el tiempo de pausa entre
 * ejercicios.
 */
public class P6 extends Fragment {

    /**
     * ejercicio0Name holds Dia04.ejercicio05, which is spoken when the left button returns to M5;
     * the other four describe the exercise that this pause leads into.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    private TTSManager ttsManager = null;
    private TextView textView ;
    /**
     * Once either flag is true, the running timer cancels itself at its next tick and its onFinish
     * returns without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Last remaining time written by a running tick; continuar resumes from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so that continuar can cancel it before starting another one.
     */
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /* Carga las variables desde la clase principal */
        ejercicio0Name = Dia04.ejercicio05;
        ejercicioName = Dia04.ejercicio06;
        ejercicioDesc = Dia04.desc06;
        ejercicioGif = Dia04.gif06;
        ejercicioVideo = Dia04.video06;

        /* Pone el nombre del ejercicio en el título superior */
        TextView textoTitulo = rootView.findViewById(R.id.titulo);
        textoTitulo.setText(ejercicioName);

        /* Añade la imagen Gif utilizando la libreria GifImageView */
        gifImageView =  rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened, the IOException is swallowed and the screen loads
            // without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {
        }

        /* Modifica el mapa de puntos de la aplicación */
        ImageView ejer6 = rootView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's alpha shape and paints it entirely in colorRojo, which marks
        // this step on the dot map.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        // The height is in pixels and is set before the first layout pass, so it applies without
        // another layout request.
        layoutParams.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        /* Habilita el botón para acceder al detalle del ejercicio */
        LinearLayout info= rootView.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open, and it
                // restarts only through continuar.
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo",  title);
                detalle.putExtra("desc",  desc);
                detalle.putExtra("gif",  gif);
                detalle.putExtra("video",  video);
                startActivity(detalle);
            }
        });



        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        /* Carga las preferencias y la variable duration */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string counting seconds; otherwise parseInt throws
        // and no view is returned.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar =  rootView.findViewById(R.id.progressBar);
        // A half turn draws the bar mirrored, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        /* Inicia la variable de la librería Text-To-Speech */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /* Inicia el temporizador con el tiempo de preparación y lo muestra en pantalla */
        final long startTime = duration * 1000;
        final long interval = 100;

        /* Habilita el botón para Pausar el temporizador */
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer sees it on its next tick, cancels itself
                // and leaves timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /* Habilita el botón para volver la página anterior*/
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace, so the running timer stops and its
                // onFinish cannot load another fragment over the new one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M5());
            }
        });

        /* Habilita el botón para acceder el temporizador para el siguiente ejercicio */
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment( new M6());
            }
        });

        /* Habilita el botón para iniciar el temporizador */
        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses during a running countdown are ignored, which keeps a single timer
                // active.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first, because a timer that starts while either is set
                // cancels on its first tick. Each press after a pause starts a new timer from
                // timeRemaining.
                isCanceled = false;
                /* Reanuda la cuenta atrás con el tiempo restante */
                activeTimer = new CountDownTimer(timeRemaining, interval){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14950 ms shows as "14" and the final
                            // second shows as "0".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Calculate progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish only loads M6; it plays no whistle, speaks nothing and
                        // leaves the bar as it is.
                        if (isPaused || isCanceled) return;
                        /* Carga la siguiente clase */
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(startTime, interval) {

            @Override
            public void onTick(final long l) {
                // This check is how pause, back, next, the detail button and onPause all stop this
                // timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // At the start l equals duration*1000, so l/(duration*10) is 100; with
                    // duration 20 and 5000 ms left it gives 5000/200 = 25.
                    final int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress );
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a navigation is ignored, so the screen
                // never jumps ahead on its own.
                if (isPaused || isCanceled) return;
                /* ESTO SE EJECUTA CUANDO EL CONTEO LLEGA A 0 */
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before leaving, since the last tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);
                /* Carga la siguiente clase */
                loadFragment(new M6());
            }
        };
        // Stored so that a later continuar press cancels this first timer before starting its own.
        activeTimer = countDownTimer.start();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts on becoming visible; the countdown waits for continuar.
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
        // Leaving the screen stops the countdown at its next tick, and timeRemaining is kept for
        // continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used, so this runs only while the fragment is attached; the given
        // fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment );
        transaction.commit();
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
