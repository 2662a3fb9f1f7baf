package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M9;

/**
 * Rest countdown shown before the exercise held in Dia22's *09 fields. It counts down
 * Dia22.timePause seconds and then replaces itself with M9. The left and right buttons leave early
 * for M8 or M9.
 */
public class P9 extends Fragment {

    String ejercicioName; //nombre del ejercicio actual
    String ejercicio0Name; //nombre del ejercicio anterior
    String ejercicioDesc; //descripción del ejercicio actual
    String ejercicioGif; //nombre del gif del ejercicio actual
    String ejercicioVideo; //nombre del video del ejercicio actual

    private TTSManager ttsManager = null; //para convertir texto en voz
    private ProgressBar progressBar; //barra de progreso
    private TextView textView; //podremos modificar valor timer
    private SharedPreferences sharedPref; //para leer opcion usuario desde preferencias
    private int duration; //duración del contador
    private boolean isPaused = false; // Variable para verificar si el contador está pausado
    private boolean isCanceled = false; // Variable para verificar si el contador ha sido cancelado al cambiar de ejercicio
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el contador
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is used only for the voice announcement when going back.
        ejercicio0Name = Dia22.ejercicio08;
        ejercicioName = Dia22.ejercicio09;
        ejercicioDesc = Dia22.desc09;
        ejercicioGif = Dia22.gif09;
        ejercicioVideo = Dia22.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // Obtener referencias a GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try{
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // si el gif no se puede cargar se continúa sin animación
        }

        // Obtener el ImageView donde quieres mostrar la imagen
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer9);

        // Cargar la imagen
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Obtener el color rojo
        int primaryColor = ContextCompat.getColor(getContext(), R.color.colorRojo);

        // Establecer el filtro de color
        imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        //Cambiar tamaño imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This is in raw pixels, not dp, so the icon's on-screen height varies with screen
        // density. The object is the view's own params, so the change applies at the first layout.
        params.height = 100; // tamaño en píxeles

        //BOTÓN PARA VER VIDEO TUTORUAL
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout botonVideo = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail screen pauses the countdown. It resumes only when continue is
        // pressed, because onStart restarts the gif but not the timer.
        botonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }

        });

        //definimos el textview mensaje
        TextView textMessage = (TextView) view.findViewById(R.id.textPausa); //accedemos al control
        textMessage.setText(R.string.preparate); //actualizamos

        //definimos las preferencias globales
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duración
        // timePause must hold whole seconds above zero. parseInt throws NumberFormatException on
        // other text, and the progress formulas divide by duration*10.
        duration= Integer.parseInt(Dia22.timePause);

        // Crear progressbar notificando el progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that, as it shrinks with the time left, it drains
        // toward the opposite end.
        progressBar.setRotation(180);
        /* Crear TextView notificando el tiempo  */
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializa TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //ejecutar ejercicio anterior al dar click en botón
        final String ejercicio0 = ejercicio0Name;
        ImageView b1 = (ImageView) view.findViewById(R.id.left);

        // isCanceled makes the running timer stop itself at its next tick, so it cannot call
        // loadFragment again after this switch.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Voice is on unless the user has turned "voz" off.
                if(sharedPref.getBoolean( "voz",true )){
                    ttsManager.initQueue(ejercicio0);
                }

                loadFragment( new M8() );
            }

        });

        //ejecutar ejercicio siguiente al dar click en botón
        final String ejercicioN = ejercicioName;

        ImageView b2 = (ImageView) view.findViewById(R.id.right);

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // The voice names this screen's exercise before M9 is loaded.
                if(sharedPref.getBoolean( "voz",true )){
                    ttsManager.initQueue(ejercicioN);
                }

                loadFragment( new M9() );
            }

        });

        //pausar ejercicio
        ImageView b3 = (ImageView) view.findViewById(R.id.pausa);

        // Only the flag is set here. The timer stops itself at its next tick, and timeRemaining
        // keeps the count from its last live tick.
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean( "voz",true )){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //continuar con el ejercicio
        ImageView b4 = (ImageView) view.findViewById(R.id.continuar);

        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean( "voz",true )){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once. The old timer was cancelled above, so resuming builds a fresh
                // one from timeRemaining, which can be up to one 100 ms tick stale.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el contador está pausado
                        if (!isPaused && !isCanceled) {
                            // Establecer el texto de TextView para mostrar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el valor del progressbar
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // progress is the share left out of 100. With duration 20, 20000 ms /
                            // 200 = 100, and 5000 ms gives 25.
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is stopped from inside its own tick, since nothing else
                            // holds a reference to it.
                            cancel(); // Detener el contador si está pausado
                        }

                    }

                    // Unlike the main timer, finishing after a resume plays no whistle or voice
                    // and goes straight to M9.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment( new M9() );
                    }

                }.start();

            }

        });

        //temporizador principal
        long durationTime = duration*1000;
        countDownTimer = new CountDownTimer(durationTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Establecer el texto de TextView para mostrar el tiempo restante
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 9999 ms left shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el valor del progressbar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // After any pause this timer is gone for good. Only the one started by
                    // continue carries on.
                    cancel(); // Detener el contador si está pausado
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice each default to on.
                if(sharedPref.getBoolean( "pito",true )){
                    SoundPool.playWhistle( getContext() );
                }
                if(sharedPref.getBoolean( "voz",true )){
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar at a small positive value, so it is zeroed here.
                progressBar.setProgress(0);
                loadFragment( new M9() );
            }

        }.start();

        return view;
    }

    /**
     * Only the gif restarts here. A countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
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
        // Leaving the screen stops the running timer at its next tick. timeRemaining keeps the
        // count for continue.
        isPaused = true;
    }

    //función para cargar visualmente el siguiente fragment
    public void loadFragment(Fragment fragment) {
        // This must run while the fragment is attached, since getActivity() is null otherwise.
        // commit() is applied asynchronously and throws if the activity state has already been
        // saved.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager(); //administra los fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); //empieza transaccion
        fragmentTransaction.replace(R.id.content_main, fragment); ///reemplaza el fragment actual
        fragmentTransaction.commit(); //ejecuta la transaccion
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
