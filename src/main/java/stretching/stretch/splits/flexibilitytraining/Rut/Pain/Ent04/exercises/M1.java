/*
 * Runs the first timed exercise of the routine inside the activity's content_main container. On
 * view creation it shows the exercise's title and looping GIF from PainEnt04 statics and starts a
 * countdown of timeSerie seconds that updates a label and a reversed progress bar every 100 ms.
 * Pause, back arrow, info and onPause set isPaused, so the next tick cancels the timer while
 * timeRemaining keeps the last stored milliseconds; the start button builds a new timer from
 * there. When time runs out, or the forward arrow is tapped, it may speak, then replaces itself
 * with a new P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.exercises;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p.P2;

public class M1 extends Fragment {

    // Variables para mostrar contenido del ejercicio
    private GifImageView gifImageView;
    /**
     * The exercise's texts and asset names, filled from PainEnt04's 01 statics in onCreateView and
     * forwarded to DetailActCls by the info button.
     */
    String ejercicio, desc, gif, video;
    //Layout fragmento ejercicio.
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds; used both for the initial timer length and as the divisor
     * of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and back arrows, the info button, the forward arrow and onPause; cleared
     * only by the start button. A running timer reads it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the forward arrow, always together with isPaused, and cleared by the start
     * button. Either flag stops ticks and makes onFinish return.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; a paused tick cancels without
     * updating it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so the start button can cancel it before creating
     * another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the following exercise, appended to the spoken pausa string when moving on.
     */
    String ejercicioNext;

    //------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Muestro la información sobre el ejercicio.
        ejercicio = PainEnt04.ejercicio01;
        desc = PainEnt04.desc01;
        gif = PainEnt04.gif01;
        video = PainEnt04.video01;
        ejercicioNext = PainEnt04.ejercicio02;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //------------------------------------------------------------------------------------------------
        //Obtenemos el gifImageView.
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // If the asset cannot be read, the view stays empty but the countdown below still
            // starts.
            inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored){}
        //------------------------------------------------------------------------------------------------
        String titulo_ = ejercicio;
        // Local copies captured by the info listener; they hold the values as of view creation.
        String desc_ = desc;
        String gif_ = gif;
        String video_ = video;
        //Seteo el img de implementos si fuera necesario.
        ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer1);
        // Height is set in raw pixels on the inflated params; the view is not attached yet, so the
        // first layout uses it.
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        //-----------------------------------------------------------------------------------------------
        LinearLayout btnDesc = (LinearLayout) v.findViewById(R.id.info);
        btnDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Paro el gif cuando se muestra el popUp con la info.
                gifImageView.stopAnimation();
                isPaused = true;
                // Stopping the GIF and setting isPaused make the countdown cancel on its next tick
                // while DetailActCls is open; coming back does not resume it, the user must press
                // start.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo_);
                i.putExtra("desc", desc_);
                i.putExtra("gif", gif_);
                i.putExtra("video", video_);
                startActivity(i);
            }
        });
        //Estado
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //------------------------------------------------------------------------------------------------
        //Duración del Fragmento.
        // timeSerie must be a plain integer count of seconds. Anything else throws
        // NumberFormatException here.
        duration = Integer.parseInt(PainEnt04.timeSerie);
        //Temporizador ejercicio.
        //Boton de inicio.
        ImageView start = (ImageView) v.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so tapping start while the timer runs cannot create
                // a second timer. Example: paused with about 12.4 s left, the new timer runs from
                // roughly 12400 ms.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value stored by onTick. Before any tick this is still 0.
                // Cuenta atrás
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    //------------------------------------------------------------------------------------------------
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar progreso y texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the initial timer below, computed from the full
                            // duration rather than from the resumed length, so the bar continues
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    //---------------------------------------------------------------------------------------------
                    @Override
                    public void onFinish() {
                        // Same guard as onTick, so a finish arriving while paused or after the
                        // forward arrow does not move on.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                //Aviso por voz de que se continúa.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // ttsManager is assigned later in onCreateView, but this listener can only run
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
    //------------------------------------------------------------------------------------------------
        //Botón de pausa.
        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Aviso de pausa por voz.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer does not stop here but on its next tick, up to 100 ms later, without
                // storing that tick's time.
                isPaused = true;
            }
        });
        //------------------------------------------------------------------------------------------------
        //Flecha para atras pausa el ejercicio.
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Behaves exactly like pause; it does not go back to an earlier fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Aviso de pausa por voz.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            isPaused = true;
            }
        });
        //------------------------------------------------------------------------------------------------
        //Flecha adelante lleva al siguiente fragmento.
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the timer still running cancels on its
                // next tick and its onFinish does nothing. Unlike a natural finish, no whistle
                // plays here.
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioSiguiente = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioSiguiente + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
    //------------------------------------------------------------------------------------------------
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored and empties toward the opposite side.
        progressBar.setRotation(180.0f);
        textView = v.findViewById(R.id.timer);
        // Create new TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //------------------------------------------------------------------------------------------------
        //Comenzar temporizador.
        // Tiempo total (en milisegundos)
        long totalTimeInMillis = duration * 1000;
        // Cuenta atrás
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            //------------------------------------------------------------------------------------------------
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar progreso y texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: timeSerie "30" gives duration 30 and 30000 ms total; the divisor is
                    // 300, so 30000 ms shows 100 and 15000 ms shows label 15 and progress 50.
                    // Integer division makes the label read 0 during the last second.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
    //---------------------------------------------------------------------------------------------
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
    //------------------------------------------------------------------------------------------------
        return v;
    }
    //------------------------------------------------------------------------------------------------
              /* CICLO DE VIDA FRAGMENTO. */
    //------------------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until start is
        // pressed.
        super.onStart();
        // Inicia la animacion de gif.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paro la animacion del gif.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Estado pausa.
        gifImageView.stopAnimation();
        // Any interruption, such as DetailActCls opening or the screen turning off, pauses the
        // routine through the flag; the timer cancels on its next tick.
        isPaused = true;
    }
    //------------------------------------------------------------------------------------------------
    //Mensaje final cuenta atrás.
    private void onCountdownFinish() {
        // Cuenta atrás finalizada
        progressBar.setProgress(0);
        // Whistle and voice are independent switches; each defaults to on when nothing is stored.
        Boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }
    //------------------------------------------------------------------------------------------------
    public void loadFragment(Fragment ExerciseFragment) {
        // Uses the host activity's manager, so it must run while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ExerciseFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; this runs when the fragment is
        // replaced, and each new view creates its own TTSManager.
        ttsManager.shutDown();
    }
}
