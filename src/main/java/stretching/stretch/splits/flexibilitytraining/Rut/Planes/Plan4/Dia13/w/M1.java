package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.p.P2;

/**
 * First exercise of the day: shows entry 01 of Dia13, counts down Dia13.timeSerie seconds, then
 * replaces itself with the rest fragment P2.
 */
public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    //Para la voz
    private TTSManager ttsManager = null;
    //Declaramos las variables strings
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    //Referencia al gif
    private GifImageView gifImageView;

    /**
     * isPaused and isCanceled make a running timer cancel itself on its next tick. timeRemaining
     * keeps the milliseconds left at the last tick so continuar can restart from there; before the
     * first tick it is 0.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Referenciamos el Layout
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // ejercicioNext is spoken when moving to the rest screen.
        ejercicio = Dia13.ejercicio01;
        desc = Dia13.desc01;
        gif = Dia13.gif01;
        video = Dia13.video01;
        ejercicioNext = Dia13.ejercicio02;
        //Referenciamos el Views
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        //1. Open inputstream to read the gif from the assets
        try {
            //2. From the InputStream, we create byte array to be placed onto the UI
            byte[] gifImage = IOUtils.toByteArray(getContext().getAssets().open(gif));

            //3. Set bytes to the GifImageView
            gifImageView.setBytes(gifImage);

            //4. Start the GIF file to animate
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String title = ejercicio;
        final String description =  desc;
        final String gifPath =  gif;
        final String videoPath =  video;


        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height is in raw pixels, not dp. It is set before the first layout pass, so no
        // requestLayout is needed.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoDialog = (LinearLayout) view.findViewById(R.id.info);
        infoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the countdown paused so it stops while the detail screen is open. It only
                // restarts from the continuar button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Enviar variables String
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);

                //Abrir el detalle del ejercicio
                startActivity(intent);
            }
        });

        //Obtener preferencias Voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds, e.g. "30"; anything else throws
        // NumberFormatException here. It must also be above 0, since progress divides by duration
        // * 10.
        duration = Integer.parseInt(Dia13.timeSerie);

        //Boton de reanudar cuenta atrás - contador
        ImageView continuarInicio = (ImageView) view.findViewById(R.id.continuar);
        continuarInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The earlier timer is cancelled above, and a fresh one starts from timeRemaining,
                // ticking every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives a 0-100 scale: with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //Ir al fragment de Pause
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    //Obtener el string sn_weiter y enviarlo al TTSManager
                    String data_sn_continuar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created below, before the view is returned, so it exists by
                    // the time any click arrives.
                    ttsManager.initQueue(data_sn_continuar);
                }
            }
        });

        //Boton Pausar el tiempo
        ImageView pauseInicio = (ImageView) view.findViewById(R.id.pausa);
        pauseInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    //Obtener el string sn_pause y enviarlo al TTSManager
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //Icono izquierdo, igual que el pause
        ImageView continuar = (ImageView) view.findViewById(R.id.left);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    //Obtener el string sn_pause y enviarlo al TTSManager
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //Siguiente ejercicio
        ImageView nextEjer = (ImageView) view.findViewById(R.id.right);
        nextEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the timer, so onCountdownFinish never runs for a skip and
                // no whistle plays.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    //Obtener el string pausa y concaterlo con el nombre del siguiente ejercicio y enviarlo al TTSManager

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                //cargar el descanso antes del siguiente ejercicio
                loadFragment(new P2());
            }
        });

        //Barra de progreso rotada 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress empties from the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        //Inicializar la voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Iniciar temporizador al arrancar el fragment
        countDownTimer = new CountDownTimer(duration * 1000, 100) {

            // The first run uses the full duration, e.g. 30 s gives 30000 ms.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                //Ir al fragment de Pause
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        //Arrancar la animación del gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Detener la animación del gif
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        //Detener la animación del gif
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, so the timer
        // waits for continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);
        // "pito" and "voz" default to true, so the whistle and voice are on until they are turned
        // off in the preferences.
        if (sharedPref.getBoolean("pito", true)) {
            //reproducir sonido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            //Obtener el string pausa y concaterlo con el nombre del siguiente ejercicio y enviarlo al TTSManager

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        //Ir al fragment de descanso
        loadFragment(new P2());
    }

    // Método encargado de cargar el nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to its activity. The new fragment goes into the same
        // content_main that holds this one.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
