/*
 * Runs the first exercise of the session. It shows the title and GIF, then counts down
 * Dia27.timeSerie seconds on a text view and a reversed progress bar. When the countdown finishes
 * it optionally whistles and speaks the next exercise name, then replaces itself with P2. Pause,
 * left, the info row and the lifecycle onPause set isPaused; the running CountDownTimer sees this
 * on its next 100 ms tick, cancels itself and keeps timeRemaining from its last tick. Continuar
 * then starts a new timer from that value, and right skips straight to P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.p.P2;

public class M1 extends Fragment{

    /**
     * Data for the exercise shown, copied from Dia27 in onCreateView; ejercicioNext is used only
     * in the speech when moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;


    /**
     * isPaused halts the running timer at its next tick and unlocks continuar. isCanceled marks a
     * skip, so neither timer callback reaches onCountdownFinish.
     */
    private boolean isPaused= false;
    private boolean isCanceled= false;

    /**
     * Milliseconds left at the last unpaused tick, which continuar resumes from. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia27.ejercicio01;
        desc = Dia27.desc01;
        gif=Dia27.gif01;
        video=Dia27.video01;
        ejercicioNext = Dia27.ejercicio02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the exception is swallowed and the view stays without
        // animation while the timer still runs.
        try {
            //Usamos Apache Commons IO para Acceder al objeto GIF
            byte[] gifBytes = IOUtils.toByteArray(
                    getContext().getAssets().open(gif));

            //Establecer los datos de GIF como una matriz de bytes GifImageView Objeto
            gifImageView.setBytes(gifBytes);
            //Ejecutar
            gifImageView.startAnimation();

        } catch (IOException es) {
        }

        // Local copies captured by the info click handler.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // RESTO DE IMAGENES
        ImageView  ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pausing first stops the countdown while the detail screen is open; the user
                // resumes with continuar on return.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" (speech) and "pito" (whistle) flags, and both
        // count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia27.timeSerie must be whole seconds. parseInt throws on any other text, and the value
        // also divides the progress, so it must not be zero.
        duration = Integer.parseInt(Dia27.timeSerie);
        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless paused, so repeated taps cannot run two timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // A new timer is started each time. The previous one is cancelled above, as it may
                // not have seen isPaused on a tick yet.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage left. For example, with a duration of 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards an old timer whose last tick came before the flag was set, so it
                        // cannot load P2.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                    // Hablar
                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
            }
        });

        ImageView paus = view.findViewById(R.id.pausa);
        paus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Hablar
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The left button below does exactly the same.
                isPaused=true;

            }
        });

        ImageView lef = view.findViewById(R.id.left);
        lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Hablar
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        ImageView rig = view.findViewById(R.id.right);
        rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Both flags are set before loadFragment so the running timer cannot also move to
                // P2 on its own.
                isCanceled = true;
                // Hablar
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String siguienteEjercicio = pausa + ejercicioNext; // Siguiente ejercicio
                    ttsManager.initQueue(siguienteEjercicio);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);


        // Rotating the bar makes it drain from the other side as progress drops from 100 to 0.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a duration of 30 gives 30000 ms, ticking every 100 ms.
        long startTime = duration*1000;
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }else{
                    // Calling cancel() inside onTick stops further ticks, and the text and
                    // timeRemaining keep their last unpaused values.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();

            }
        }.start();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF whenever the fragment starts, regardless of isPaused.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown, and only continuar resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Sonido
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        // Hablar
        if (sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);
            String siguienteEjercicio = pausa + ejercicioNext; // Siguiente ejercicio
            ttsManager.initQueue(siguienteEjercicio);
        }
        // Runs only from an onFinish that was neither paused nor canceled.
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's FragmentManager, so P2 lands in the same content_main container
        // that ActivityFrags fills.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the TTSManager created in onCreateView, so each view creates its own speech
        // engine and releases it.
        ttsManager.shutDown();
    }
}
