package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M14;

/**
 * Rest screen shown before exercise 14 of Dia07. It counts down Dia07.timePause seconds and then
 * replaces itself with M14. The arrows jump straight to M13 or M14.
 */
public class P14 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of exercise 13, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable de estado para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Bandera para indicar si se ha cancelado el temporizador

    /**
     * Milliseconds left as of the last tick that ran while not paused or cancelled. The continue
     * button restarts from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read once per view creation, so the Dia07 statics must already be set when
        // this fragment is shown.
        ejercicio0Name = Dia07.ejercicio13;
        ejercicioName = Dia07.ejercicio14;
        ejercicioDesc = Dia07.desc14;
        ejercicioGif = Dia07.gif14;
        ejercicioVideo = Dia07.video14;
        TextView tit = (TextView) rootView.findViewById(R.id.titulo);
        tit.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

            try {
                // The path is relative to the assets folder. If the file is missing or unreadable,
                // the exception is swallowed: the screen shows no animation, but the countdown
                // still runs.
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios); // Establece un ícono predeterminado
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN); // Establece el color de tinción rojo
        // LayoutParams height is in pixels, not dp, so the icon's size varies with screen density.
        ejer.getLayoutParams().height = 100; // Ajusta el tamaño del ícono

        // Copied into locals so the click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout detail = rootView.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();  // Detiene la animación al abrir el detalle
                // Opening the detail only pauses. Nothing resumes on return, so the user has to
                // press continue.
                isPaused = true; // Detener el temporizador al abrir el detalle

                Intent intent = new Intent(P14.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView vez = rootView.findViewById(R.id.textPausa);
        vez.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener y configurar la duración del temporizador desde Dia07
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);

        progressBar.setRotation(180); // Rotación de 180 grados

        textView = rootView.findViewById(R.id.timer);

        //inicio voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular el tiempo total restante en milisegundos
        long iniTimer = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Detiene la animación
                // The running timer sees this flag on its next tick, within 100 ms, and cancels
                // itself. timeRemaining keeps that last value.
                isPaused = true; // Detener el temporizador

                //obtengo el status del boton
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    //configuro el texto a leer
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftArrowImage = rootView.findViewById(R.id.left);
        leftArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Detener el temporizador al cambiar de fragmento
                // isCanceled makes the running timer stop at its next tick, so its onFinish cannot
                // load M14 after this screen has been replaced.
                isCanceled = true; // Indicar que se ha cancelado el temporizador

                //obtengo el status del boton
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    //configuro el texto a leer
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Cargar el fragmento del ejercicio anterior
                loadFragment(new M13());
            }
        });

        ImageView rightArrowImage = rootView.findViewById(R.id.right);
        rightArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Detener el temporizador al cambiar de fragmento
                isCanceled = true; // Indicar que se ha cancelado el temporizador

                //obtengo el status del boton
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    //configuro el texto a leer
                    ttsManager.initQueue(ejercicioName);
                }

                // Cargar el fragmento del siguiente ejercicio
                loadFragment(new M14());
            }
        });

        //progreso dependiendo el tiempo restante
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                //obtengo el status del boton
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    //configuro el texto a leer
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false; // Continuar el temporizador
                isCanceled = false; // Reiniciar la bandera de cancelación

                // Reconfigurar el temporizador con el tiempo restante y continuar

                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Solo actualizar si el temporizador no está en pausa ni cancelado
                            // Convertir milisegundos a segundos
                            long secondsRemaining = millisUntilFinished / 1000;
                            // Actualizar el TextView con los segundos restantes
                            textView.setText(String.valueOf(secondsRemaining));

                            // Calcular el progreso correspondiente al tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // duration * 10 is the total milliseconds divided by 100, so this runs
                            // from 100 down to 0. Example: duration 30 with 15000 ms left gives
                            // 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa o se ha cancelado
                        }
                    }

                    // Unlike the first timer, finishing after a resume plays no whistle and speaks
                    // nothing before moving on.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Al terminar, cargar el siguiente ejercicio
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        //temporizador to finish
        CountDownTimer countDownTimer = new CountDownTimer(iniTimer, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because pausing never calls cancel()
                // directly; the timer stops itself here.
                if (!isPaused && !isCanceled) { // Solo actualizar si el temporizador no está en pausa ni cancelado
                    // Convertir milisegundos a segundos
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Actualizar el TextView con los segundos restantes
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calcular el progreso correspondiente al tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o se ha cancelado
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Suena el pito al finalizar si está configurado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Verificar si el TTS está habilitado en las preferencias y leer el texto
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reiniciar el progreso de la barra
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };
// Iniciar el temporizador
        activeTimer = countDownTimer.start();

        return rootView;

    }//OnCreateView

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
        // onResume never sets isPaused back, so after returning to the app the countdown stays
        // stopped until continue is pressed.
        isPaused = true; // Detener el temporizador al pausar la actividad
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // Obtenemos el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Iniciamos una transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Insertamos el fragmento que queremos mostrar
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Realizamos los cambios y los mostramos
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
