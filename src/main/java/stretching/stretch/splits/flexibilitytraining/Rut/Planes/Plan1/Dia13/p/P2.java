package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.exercisefragments.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M2;

/**
 * Pause screen before the second exercise of Dia13. It counts down the day's pause and then moves
 * to M2. The back button leads to M1.
 */
public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    //Boolean para saber si el timer esta en pausa
    private boolean isPaused = false;
    //Boolean para saber si el timer esta cancelado
    private boolean isCanceled = false;
    //Variable para saber el tiempo restante del timer
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken by the back button.
        ejercicio0Name = Dia13.ejercicio01;
        ejercicioName = Dia13.ejercicio02;
        ejercicioDesc = Dia13.desc02;
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;

        // mostrando nombre del ejercicio
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);



        gifImageView =  root.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the animation stays empty and the rest of the screen is
            // still set up.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            ;
        }

        // Mostrar iconos de complementos

        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the second exercise's icon red. SRC_IN keeps the icon's shape and replaces its
        // colour.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels.
        ejer2.getLayoutParams().height = 100;

        // Acess to more info

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Establecemos el evento onClicK a la imagen
        LinearLayout imgPause = root.findViewById(R.id.info);
        // The listener sends the final copies made above, fixed when the view was created.
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses before opening the detail screen, so the countdown does not run out
                // meanwhile.
                isPaused = true;
                //Creamos un intent para la otra ventana
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Se envian los datos a la Activity que mostrara el detalle del ejercicio

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Texto "Preparate"

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Inicializr variable shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos el tiempo de pausa del dia
        duration = Integer.parseInt(Dia13.timePause);


        //Inicializar el progress bar
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

        // Invertir Progressbar

        progressBar.setRotation(180);

        //Iniciamos el textView
        textView = (TextView) root.findViewById(R.id.timer);

        //Nueva Instancia TTSManager
        ttsManager = new TTSManager();
        // Initialised before any click handler or the timer can speak.
        ttsManager.init(getContext());

        //Duracion en milisegundos
        long durationNew = duration*1000;

        //Establecemos el evento onClicK a la imagen
        ImageView btnPause = root.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //Si se activó el swith "voz", entonces decir las palabras con el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" check defaults to true, so speech plays until the setting is
                    // turned off.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Atras
        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Set before the replace, so the running timer cancels itself on its next tick
                // instead of counting on to its own fragment change.
                isCanceled = true;
                //Si se activó el swith "voz", entonces decir las palabras con el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise, matching the M1 screen loaded below.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());

            }
        });

        // Siguiente
        ImageView siguiente = root.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Si se activó el swith "voz", entonces decir las palabras con el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this exercise, matching the M2 screen loaded below.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });

        // Continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //Si se activó el swith "voz", entonces decir las palabras con el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick
                // cancels it.
                isPaused = false;
                isCanceled = false;

                // Continuar el timer con el tiempo restante


                // Resumes from the last saved tick. Progress still divides by the full pause
                // length, so the bar continues where it stopped. When done it loads M2 without the
                // whistle or the spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    //esto es lo que pasa a cada tick del timer
                    @Override
                    public void onTick(long millisUntilFinished) {

                        //Si el timer no esta en pausa o no esta cancelado entonces continua normalmente
                        if (!isPaused && !isCanceled) {

                            //Calculamos la cantidad de segundos que faltan y la mostramos
                            int seconds = (int) millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            //Calculamos el porcentaje de progreso y la actualizamos en el progress bar
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);

                            //Guardamos la cantidad de tiempo restante en la variable
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    //Esto sucede al acabar el tiempo del timer
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Pasar al ejercicio
                        loadFragment(new M2());
                    }

                }.start();

            }
        });


        //Nueva Instancia de nuestra clase CounDownTimer (clase, métodos del temporizador)
        countDownTimer = new CountDownTimer(durationNew, 100) {

            //esto es lo que pasa a cada tick del timer
            @Override
            public void onTick(long millisUntilFinished) {

                //Si el timer no esta en pausa o no esta cancelado entonces continua normalmente
                if (!isPaused && !isCanceled) {

                    //Calculamos la cantidad de segundos que faltan y la mostramos
                    int seconds = (int) millisUntilFinished / 1000;
                    // The cast above binds before the division and truncates. So 2999 ms shows 2,
                    // and the final second shows 0.
                    textView.setText(String.valueOf(seconds));

                    //Calculamos el porcentaje de progreso y la actualizamos en el progress bar
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    // The value above is the percent left: ms left divided by duration*10. With a
                    // 30 second pause and 15000 ms left, 15000 / 300 = 50. It starts near 100 and
                    // falls to 0, and the bar is turned 180 degrees so it drains the other way. A
                    // pause of 0 seconds makes this divide by zero.
                    progressBar.setProgress(progress);

                    //Guardamos la cantidad de tiempo restante en la variable
                    timeRemaining = millisUntilFinished;

                } else {
                    // Pause and navigation only set flags. The timer cancels itself here on its
                    // next tick, up to 100 ms later, so timeRemaining keeps the last value shown.
                    cancel();
                }
            }

            //Esto sucede al acabar el tiempo del timer
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                //En caso de que en las preferencias este activado el tono, entonces reproducir el tono con la clase SoundPool
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" also defaults to true when unset.
                    SoundPool.playWhistle(getContext());
                }

                //En caso de que en las preferencias este activada la voz, entonces decir el nombre del ejercicio con la clase TTSManager
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //reseteamos la barra de progreso
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A paused countdown stays paused until Continuar.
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
        // Leaving the screen pauses the countdown, and it starts again only through Continuar.
        isPaused = true; // Pausar el timer si el Fragment se sustituye
    }



    /**
     * Needs the fragment attached, since getActivity() is null otherwise. The given fragment
     * replaces whatever is in content_main.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() throws IllegalStateException once the activity has saved its state.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
