package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M7;

/**
 * Preparation pause shown before exercise 07 of Dia09. It counts down Dia09.timePause seconds,
 * then replaces itself with M7. Left goes to M6, and right skips straight to M7.
 */
public class P7 extends Fragment {
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    //declaración variable botón izquierdo
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Infla de fragmento de la vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //iniciar ejercicio del botón izquierdo
        ejercicio0Name = Dia09.ejercicio06;
        //iniciar varables
        ejercicioName = Dia09.ejercicio07;
        ejercicioDesc = Dia09.desc07;
        ejercicioGif = Dia09.gif07;
        ejercicioVideo = Dia09.video07;


        //CASTEOS DATE
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the asset cannot be read, the exception is swallowed and the GIF stays empty. The
        // rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //IMAGEN EJERCICIO
        ImageView ejercicioImage = view.findViewById(R.id.ejer7);
        //FILTRO COLOR PARA IMAGEN Y ESCALA
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp.
        ejercicioImage.getLayoutParams().height = 100;

        //ON-CLICK INFO
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The listener reads the final copies made above, fixed when the view was built.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the detail screen is open. isCanceled stays false so
                // Continuar can resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        //TEXTO - PAUSA
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /**************************** CONFIGURAR TIMER **************************/

        //VOZ Y PITO - PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener tiempo asignado para EJERCICIO de clase
        // Dia09.timePause must hold a whole number of seconds. Anything else makes parseInt throw
        // NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Dia09.timePause);

        //Asignado ProgressBar (CIRCLE)
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the ring empties in the opposite direction as progress falls
        // toward zero.
        progressBar.setRotation(180); //inverter progressBar

        //Asignado TextView Timer - numero - centro progressbar
        textView = view.findViewById(R.id.timer);

        //llamado de Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Obtener tiempo para PROGRESSBAR
        int time = duration; // segundos
        // time * 1000 is evaluated in int before widening to long, so a duration above 2,147,483
        // seconds would overflow.
        long mTime = time * 1000; //milisegundos


        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para pausar el CountDownTimer
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}


            }
        });

        //BOTON: LEFT - anterior
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself instead of firing
                // onFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Going back speaks the previous exercise name, ejercicio06 of Dia09, not this
                // one.
                loadFragment(new M6());
            }
        });

        //BOTON: RIGHT - siguiente
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        //BOTON: CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                // Lógica para continuar el CountDownTimer
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restaurar el tiempo restante al CountDownTimer
                // Starts a fresh timer from the value saved by the last running tick. The flags
                // are cleared just above, so its first tick is not cancelled.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(""+millisUntilFinished / 1000);
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el CountDownTimer si se pausa o cancela
                        }
                    }
                    // Unlike the first timer, finishing after a resume plays no whistle and speaks
                    // nothing before moving to M7.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Al finalizar, cambiar al siguiente fragmento
                        loadFragment(new M7());
                    }
                }.start();

            }
        });


        countDownTimer = new CountDownTimer(mTime, 100) {

            public void onTick(long millisUntilFinished) {
                // Only continuar cancels this timer from outside. It stops itself on the first tick
                // after a flag is set, up to 100 ms later, and leaves timeRemaining at the last
                // value shown.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms left shows as 9.
                    textView.setText(millisUntilFinished / 1000 + "");
                    // This is the percent of the pause still left: millis / (duration * 10) equals
                    // millis * 100 / (duration * 1000). With duration 10 and 7,300 ms left it
                    // gives 73. duration must be positive, or this divides by zero.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            // On a natural finish, the whistle and the voice each play unless their preference is
            // off. Both default to true when never set.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //SONIDO PITO FINAL - desde PREF
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());}

                //SONIDO VOZ FINAL - desde PREF
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);}

                // Resetear la barra de progreso a 0
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    // START / STOP / PAUSE - GIF
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen, including opening DetailActCls, stops the countdown. It only
        // restarts from the Continuar button, while onStart restarts the GIF alone.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        //ESTE MÉTODO ES EL QUE PERMITE EL CAMBIO DE PANTALLAS LLAMADO EL CLICK DE LA MISMA PANTALLA
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
