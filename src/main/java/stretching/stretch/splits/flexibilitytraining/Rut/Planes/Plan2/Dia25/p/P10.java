package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M9;

/**
 * Rest screen shown before exercise 10 of Dia25. A countdown of Dia25.timePause seconds runs, then
 * it moves on to M10. The left arrow goes back to M9 and the right arrow skips ahead to M10.
 */
public class P10 extends Fragment {

    private TextView textView;
    private int duration;
    /**
     * Holds the previous exercise's name (Dia25.ejercicio09), which is spoken when the user goes
     * back to M9.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    // Referencia a SharedPreferences
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private boolean isPaused = false; // Variable para verificar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para verificar si el temporizador está en cancelado
    /**
     * Last value seen by a running tick, so the continue button can restart the countdown from
     * this point.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del temporizador
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /*----------- Variables para activity ejercicio -----------------------*/
        ejercicio0Name = Dia25.ejercicio09;
        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        /*----------- Mostrar Ejercicio en TextView -----------------------*/
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Mostrar gif desde recursos assets
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the exception is swallowed and the screen stays up without
        // an animation.
        try {
            // Obtener el flujo de datos del GIF desde la carpeta assets
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            // Leer los bytes del flujo de datos
            byte[] bytes = IOUtils.toByteArray(inputStream);

            // Mostrar el GIF en el ImageView
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //----------------- colocar imagen -------------------------------
        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The height set below is in pixels. It takes effect at first layout because the view is
        // not attached yet.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Obtener el parámetro LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establecer el nuevo alto
        layoutParams.height = 100;
        //----------------- ir info ejercicio  -------------------------------
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen only sets the pause flag. The countdown stays stopped
                // until the continue button is pressed.
                gifImageView.stopAnimation();
                // Pausar el temporizador cuando se abre la nueva actividad
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        /*----------- Mostrar Pausa en TextView -----------------------*/
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /*------------- Sonido config -----------------------------------*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de Pausa
        // timePause must be whole-number text, otherwise parseInt throws. It must also be
        // positive, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Progress falls from 100 to 0, and the rotation makes the bar empty from the opposite
        // end.
        progressBar.setRotation(180);  // Rota la vista 180 grados
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This is multiplied as int before widening to long, so a duration above 2147483 seconds
        // would overflow.
        long durationMillis = duration * 1000;

        /*------------------------- DETENER PAUSA -----------------------------*/
        ImageView imageViewPause = rootView.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timers are not cancelled here. The flag is read on the next tick, within about
                // 100 ms.
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*------------------------- IR MOVIMIENTO ANTES -----------------------------*/
        ImageView imageViewRegresar = rootView.findViewById(R.id.left);
        imageViewRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is set as well as isPaused, so the running timer cancels itself on
                // its next tick instead of finishing after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Leer el nombre del Ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el Fragment anterior
                M9 m9_fragment = new M9();
                loadFragment(m9_fragment);
            }
        });

        /*------------------------- IR MOVIMIENTO SIGUIENTE -----------------------------*/
        ImageView imageViewSiguiente = rootView.findViewById(R.id.right);
        imageViewSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the countdown the same way as going back, then opens the
                // exercise itself.
                isPaused = true;
                isCanceled = true;
                // Leer el nombre del Ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el siguiente Fragment
                M10 m10_fragment = new M10();
                loadFragment(m10_fragment);
            }
        });

        /*------------------------- CONTINUAR PAUSA -----------------------------*/
        ImageView continuarPause = rootView.findViewById(R.id.continuar);
        continuarPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Starts a fresh timer from timeRemaining. Clearing both flags lets it tick, and
                // the earlier timer is cancelled just above.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reiniciar gif
                gifImageView.startAnimation();
                // Reanudando el temporizador desde donde se queda
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante del temporizador
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el temporizador está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador
                            cancel();
                        } else {
                            // Continuar el temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to a percentage. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante del temporizador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one moves on without the whistle or the spoken
                    // exercise name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cargar el siguiente Fragment
                        M10 movimlarga_fragment = new M10();
                        loadFragment(movimlarga_fragment);
                    }
                }.start();
            }
        });

        // Temporizador de la pausa ----------------
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            // The text shows whole seconds truncated, so 2900 ms displays 2.
            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está en pausa o cancelado
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador
                    cancel();
                } else {
                    // Continuar el temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as the resumed timer. It is 100 at the start, since
                    // durationMillis / (duration * 10) = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante del temporizador
                    timeRemaining = millisUntilFinished;
                }
            }

            // The whistle and voice are each on by default when the "pito" or "voz" preference is
            // unset.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Leer el nombre del Ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                // Cargar el siguiente Fragment
                M10 mov10_fragment = new M10();
                loadFragment(mov10_fragment);
            }
        }.start();

        return rootView;
    }//fin view

    /**
     * Only the animation restarts here. A countdown paused in onPause stays paused until the
     * continue button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif
        gifImageView.startAnimation();
    }//fin onstart

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif
        gifImageView.stopAnimation();
    }//fin onstop

    /**
     * Sets the same flag as the pause button, so the timer cancels itself on its next tick while
     * the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar el temporizador cuando el activity está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }//fin onpause

    //----- load fragment ----------
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills content_main. getActivity() must be non-null, so this only works
        // while the fragment is attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }//fin load fragment

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}//fin fragment
