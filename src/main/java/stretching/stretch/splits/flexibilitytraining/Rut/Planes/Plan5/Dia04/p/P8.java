package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M8;

/**
 * Rest screen shown before exercise 9 of Dia04. It counts down Dia04.timePause seconds, then
 * replaces itself with M8. Back replaces it with M7, and skip replaces it with M8.
 */
public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;

    /**
     * Only the timers' onTick reads these flags. A timer that finds either one set cancels itself,
     * so every handler stops the countdown by setting them.
     */
    private boolean isPaused = false;  // flag para controlar el estado de pausa
    private boolean isCanceled = false;  // flag para controlar el estado de cancelación
    /**
     * Only a running tick updates this, so after a pause it can lag the real remaining time by up
     * to the 100 ms tick interval.
     */
    private long timeRemaining = 0; // variable para almacenar el tiempo restante del temporizador
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Definir los datos

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Anterior ejercicio
        ejercicio0Name = Dia04.ejercicio07;

        // Datos actuales
        ejercicioName = Dia04.ejercicio08;
        ejercicioDesc = Dia04.desc08;
        ejercicioGif = Dia04.gif08;
        ejercicioVideo = Dia04.video08;

        // Título
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] gifBytes = null;
        try {
            // If the asset cannot be opened or read, setBytes and startAnimation are skipped and
            // the view stays without an image.
            gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Ícono del ejercicio
        ImageView icon = view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, not dp. It is set before the first layout pass, so no
        // requestLayout is needed.
        icon.getLayoutParams().height = 100;


        // ********** Configuración previa ********* //

        // Enviar información del ejercicio a otra clase
        // Definir las variables con información del ejercicio

        String titul = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // ******* A detalles ejercicio ******* //

        LinearLayout A_DetaEjer = view.findViewById(R.id.info);
        // The listener captures the locals titul, desc, gif and video. An anonymous class may only
        // capture effectively final locals.
        A_DetaEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener gif
                gifImageView.stopAnimation();
                // This is set before startActivity so the countdown halts while the details screen
                // is open. On return, only the continue button resumes it.
                isPaused = true;

                // Ir a siguiente actividad
                Intent i = new Intent(getContext(), DetailActCls.class);

                // enviar datos a la nueva actividad
                i.putExtra("titulo", titul);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);

                // Comenzar actividad
                startActivity(i);

            }
        });

        // Título pausa
        TextView titu_p = view.findViewById(R.id.textPausa);
        titu_p.setText(R.string.preparate);

        // ********** Configuración del temporizador ********* //

        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn from the opposite end as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Voz del TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // ********** Inicio del temporizador ********* //

        long timeInMillis = duration * 1000;

        // Botón Pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener gif
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        // Botón atrás
        ImageView btnBase = view.findViewById(R.id.left);
        btnBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indicar atrás
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Announces the name from Dia04.ejercicio07 before leaving.
                loadFragment(new M7());
            }
        });

        // Botón siguiente
        ImageView btnSkip = view.findViewById(R.id.right);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skip announces the upcoming exercise, just as the first timer's onFinish
                    // does.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        // Botón continuar
        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reiniciar gif
                gifImageView.startAnimation();

                // Continue starts a new timer from timeRemaining after a pause. An earlier timer
                // stops only when one of its own ticks sees a flag set.
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                // If no tick has run yet, timeRemaining is 0 and this timer finishes at once.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            //Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // This maps the countdown to 0..100. With duration 30, 30000 ms gives
                            // 100 and 15000 ms gives 50. duration must be non-zero, and
                            // Dia04.timePause must parse as an int or onCreateView throws.
                            progressBar.setProgress(progress);

                            //Actualizar el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This path goes straight to M8 without the whistle or speech that the
                        // first timer's onFinish plays.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // Temporizador
        countDownTimer = new CountDownTimer(timeInMillis, 100) {   //actualiza cada 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // si no está pausado y no está cancelado
                    long second = millisUntilFinished / 1000;
                    // Integer division truncates, so 29999 ms shows 29 and the last second shows
                    // 0.
                    textView.setText(String.valueOf(second));

                    //Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //Actualizar el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                }else {
                    // si está pausado o cancelado, se detiene el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" also defaults to true.
                    SoundPool.playWhistle(getContext());
                }

                // Voz del TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener siguiente ejercicio
                    ttsManager.initQueue(ejercicioName);
                }

                // Actualizar antes de cambiar de fragmento
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();

        return view;
    }


    // Inicio
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused is left as it is, so after returning from
        // DetailActCls the GIF can play while the countdown stays halted.
        gifImageView.startAnimation();  // Reanudar gif
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Pausar gif
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Pausar gif
        // Halts the countdown when the fragment leaves the foreground. Only the continue button
        // clears isPaused, so the countdown never resumes by itself.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main without addToBackStack, so the back key does not
     * return to this screen. Timer callbacks call this too, and getActivity() must still be
     * non-null when they do.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
