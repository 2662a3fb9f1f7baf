package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w;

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

import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.p.P2;

/**
 * Runs the countdown for the first exercise. Pausing sets flags that the running timer reads on
 * its next tick, and resuming starts a new timer from timeRemaining.
 */
public class M1 extends Fragment {

    // Declare the variables for the Text-To-Speech manager and the SharedPreferences object
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    // Declaramos las variables que tendran el valor del ejercicio
    String ejercicio;
    String desc;
    String video;
    String gif;
    String ejercicioNext;
    // Declaramos las variables para la pausa
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick and used as the start when Continuar resumes. While it is still 0, a
     * resume has nothing left to count.
     */
    private long timeRemaining = 0;
    private CountDownTimer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Set the layout for the fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtenemos los valores de cada activity para luego pasarlos al gif, la info y el video.
        ejercicio = CoolEnt05.ejercicio01;
        desc = CoolEnt05.desc01;
        gif = CoolEnt05.gif01;
        video = CoolEnt05.video01;
        ejercicioNext = CoolEnt05.ejercicio02;

        TextView tituloExercise = view.findViewById(R.id.titulo);
        tituloExercise.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be read, the error is ignored and no animation shows.
        try {
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {

        }

        // Enviamos los datos del Ejercicio a DetailActCls.java
        final String titulo = ejercicio;
        final String des = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView util = view.findViewById(R.id.ejer1);
        util.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel value, not density-independent.
        util.getLayoutParams().height = 100;
        util.getLayoutParams().height = 100;


        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                //Detenemos el contador
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });


        // Obtener la referencia del sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración del ejercicio en segundos
        duration = Integer.parseInt(CoolEnt05.timeSerie);

        // Obtener la referencia al ImageView
        ImageView btnContinuar = view.findViewById(R.id.continuar);

        // Configurar el OnClickListener
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                //Reinicamos el contador
                isPaused = false;
                isCanceled = false;

                // Continuar con el contador regresivo desde el último tiempo registrado
                // Ticks every 100 ms. Any earlier timer is cancelled first, so only this one keeps
                // counting.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // The return makes this run at most once per tick, so it acts as an if. A
                        // pause takes effect at the next tick, up to 100 ms later.
                        while (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 29999 ms left shows 29.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full duration still left. With duration 30 the divisor is
                        // 300, so 15000 ms left gives 50 and 30000 gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) {
                            return;
                        }
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Initialize the TTS queue and text with text-to-speech command
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // VALIDAMOS SI EL USUARIO A PRESIONADO EL BOTON DE PAUSA
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Initialize the TTS queue and text with text-to-speech command
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        //En el caso de que se de click en el boton del lado izquierdo se pausa el ejercicio actual
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Initialize the TTS queue and text with text-to-speech command
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //En el caso de que ya el usuario haya acabado el ejercicio actual y quiera pasar al siguiente
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so the timer still running stops at its
                // next tick.
                isPaused = true;
                isCanceled = true;
                // Initialize the TTS queue and text with text-to-speech command
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text = text1 + ejercicioNext;

                    ttsManager.initQueue(text);
                }

                P2 fragment = new P2();
                loadFragment(fragment);
            }
        });


        // progressBar, textView and ttsManager are assigned before the first timer starts, because
        // onTick and onCountdownFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains the opposite way as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 30 seconds gives 30000 ms.
        long durationInMillis = duration * 1000;

        timer = new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                while (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                if (isPaused || isCanceled) {
                    return;
                }
                onCountdownFinish();
            }
        };
        timer.start();

        // Return the view
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, including for the details activity, pauses the countdown. It only
        // restarts through Continuar.
        isPaused = true;
    }

    /**
     * Reached when a timer runs out without being cancelled. It signals the end, speaks the next
     * exercise's name and loads the next fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Play a whistle sound if the sound option is enabled in SharedPreferences
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Initialize the TTS queue and text with text-to-speech command
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text = text1 + ejercicioNext;

            ttsManager.initQueue(text);
        }
        P2 fragment = new P2();
        loadFragment(fragment);
    }

    /**
     * Needs the fragment to be attached, since getActivity() returns null otherwise. Replaces
     * content_main without a back stack entry.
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
