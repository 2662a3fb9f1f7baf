package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M9;

public class P10 extends Fragment {

    //variables globales
    private TTSManager ttsManager = null;

    //Variables para controlar el progreso de la cuenta
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    //configuracion de los sonidos o voz
    private SharedPreferences sharedPref;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    //inicio del fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //cargar el layout para este fragmento
        View layoutClaseEjercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obteniendo los datos del dia
        //ejercicio anterior
        ejercicio0Name = Dia07.ejercicio09;
        //ejercicio actual
        ejercicioName = Dia07.ejercicio10;
        ejercicioDesc = Dia07.desc10;
        ejercicioGif = Dia07.gif10;
        ejercicioVideo = Dia07.video10;

        //setTitulo
        TextView titulo = (TextView) layoutClaseEjercicio.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //agregando gif animado
        gifImageView = (GifImageView) layoutClaseEjercicio.findViewById(R.id.gifImageView);


        // If the GIF asset can't be read, the image stays empty and the rest of the screen still
        // works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        //dar formato a los logos
        ImageView imagen2 = (ImageView) layoutClaseEjercicio.findViewById(R.id.ejer10);
        imagen2.setImageResource(R.drawable.ic_ejercicios);
        imagen2.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this height does not scale with screen density.
        imagen2.getLayoutParams().height = 100;

        final String  titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ///funcion al presionar el logo de info
        LinearLayout btn = (LinearLayout) layoutClaseEjercicio.findViewById(R.id.info);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //detener el gif
                gifImageView.stopAnimation();
                // The details screen opens on top, so the countdown is paused and only resumes
                // through the continue button.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        //////////nombre del ejercicio
        TextView nombreEjercicio = (TextView) layoutClaseEjercicio.findViewById(R.id.textPausa);
        nombreEjercicio.setText(R.string.preparate);

        //obteniendo el sonido y la voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //activando el tiempo
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) layoutClaseEjercicio.findViewById(R.id.progressBar);
        // Turned half around, so the bar shrinks from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) layoutClaseEjercicio.findViewById(R.id.timer);

        //obteniendo el sonido y la voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duracion de la pausa en milisegundos
        final long totalTime = duration * 1000;

        //funciones cuando presiona sobre el boton

        //del boton pausar
        ImageView boton1 = (ImageView) layoutClaseEjercicio.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //funciones cuando presiona sobre el boton

        //del boton retroceder
        ImageView boton2 = (ImageView) layoutClaseEjercicio.findViewById(R.id.left);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching, so the countdown cancels itself instead of
                // later calling loadFragment on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The back button speaks the previous exercise name, because M9 is the screen
                    // it opens.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());

            }
        });

        //funciones cuando presiona sobre el boton

        //del boton Adelantar
        ImageView boton3 = (ImageView) layoutClaseEjercicio.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags stop the running countdown so its onFinish never loads M10 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());

            }
        });

        //funciones cuando presiona sobre el boton

        //del boton continuar
        ImageView boton4 = (ImageView) layoutClaseEjercicio.findViewById(R.id.continuar);
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //Reanudamos el contador con el tiempo restante en intervalos de 100 milisegundos
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are checked on every 100 ms tick, so setting isPaused or
                        // isCanceled stops this timer on its next tick while timeRemaining keeps
                        // the last value.
                        if (!isPaused && !isCanceled) {
                            //Actualizamos el TextView cada segundo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10 gives the percentage of the
                            // pause still left; with duration 10, 4300 ms left gives 4300 / 100 =
                            // 43. Duration must be above zero for this division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //Even though TextView changes his value every second,
                            // I will upgrade the ProgressBar every 100 milliseconds in order to make it litte bit smoothly
                            //Cada 100 milisegundos actualizaremos la barra de progreso
                            //para que tenga un movimiento suave
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // After a resume, reaching zero moves on to M10 without the whistle or
                        // voice the first countdown plays.
                        loadFragment(new M10());
                    }
                }
                        .start();
            }
        });



        //iniciar el contador
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same stop rule as the resumed timer: any pause or cancel makes the next tick
                // cancel this countdown.
                if (!isPaused && !isCanceled) {
                    //Actualizamos el TextView cada segundo
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same mapping as the resumed timer: duration 30 and 15000 ms left gives 15000
                    // / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //Even though TextView changes his value every second,
                    // I will upgrade the ProgressBar every 100 milliseconds in order to make it litte bit smoothly
                    //Cada 100 milisegundos actualizaremos la barra de progreso
                    //para que tenga un movimiento suave
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and voice each play only when their preference is on, and both
                // default to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before switching, since the last tick leaves it just above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }
                .start();

        return layoutClaseEjercicio;
    }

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
        // Leaving the screen pauses the countdown; onStart only restarts the GIF, and counting
        // resumes only through continue.
        isPaused = true;
    }

    /**
     * Swaps the whole content_main container; it needs the fragment to still be attached, because
     * it reaches the manager through getActivity().
     */
    public void loadFragment(Fragment fragment) {

        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a Fragment Transaction
        FragmentTransaction transaction = fm.beginTransaction();
        //replace the main content view with the new fragment
        transaction.replace(R.id.content_main, fragment); //el fragement del main
        //commit the changes
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
