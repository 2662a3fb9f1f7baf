/*
 * Runs the rest countdown shown before the exercise stored in Dia07 as ejercicio03, with its
 * title, looping GIF and a detail link on screen. A timer of Dia07.timePause seconds drives the
 * seconds label and the progress bar; if it finishes untouched, it whistles and speaks per the
 * preferences and loads M3. The listeners and timers share the isPaused and isCanceled flags.
 * Pause, detail and onPause stop the running timer at its next tick, and continuar builds a new
 * timer from timeRemaining. Left returns to M2 and right skips ahead to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, serving as both the timer length and the divisor of the progress
     * value, so it must be non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo;
    /**
     * Name of the previous exercise, announced when the left button returns to M2.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Checked together with isCanceled on every tick; if either is true, the timer cancels itself
     * and its onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; continuar restarts from here, and it is
     * still 0 if no tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer; continuar cancels it before starting another so that two countdowns do
     * not update the view together.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista=inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Loads the prior exercise's name and this exercise's name, description, GIF asset path
        // and video from Dia07's static fields.
        ejercicio0Name=Dia07.ejercicio02;
        ejercicioName=Dia07.ejercicio03;
        ejercicioDesc=Dia07.desc03;
        ejercicioGif=Dia07.gif03;
        ejercicioVideo=Dia07.video03;
        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);

        // The GIF asset is read fully into memory; an IOException is ignored and leaves the view
        // without an image.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights the ejer3 icon by tinting it with colorRojo and setting its layout height to
        // 100 pixels.
        ImageView Ejercicio3 =  vista.findViewById(R.id.ejer3);
        Ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        Ejercicio3.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        Ejercicio3.getLayoutParams().height=100;


        // exercise detail click
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout detalleDeEjercBtn = vista.findViewById(R.id.info);
        detalleDeEjercBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the countdown until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        //textView Pausa
        TextView TextPausa = vista.findViewById(R.id.textPausa);
        TextPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration =  Integer.parseInt(Dia07.timePause);
        progressBar = vista.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as its value drops.
        progressBar.setRotation(180);  // posicion inicial de progressbar
        textView = vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());   // init TTS
        // For example, a timePause of 20 yields 20000 ms; the multiplication happens in int before
        // widening to long.
        long millisInFuture = duration * 1000;
        // Tick spacing of 100 ms requested from both timers.
        long countDownInterval = 100;
        // pausa bton click
        final ImageView pausaBtn = vista.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets only the flag; the timer cancels itself on its next tick, keeping the last
                // timeRemaining.
                isPaused=true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //left
        final ImageView leftBtn = vista.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags ends the current timer at its next tick and blocks its
                // onFinish, so it cannot load M3 once M2 is showing.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                M2 fragment=new M2();
                loadFragment(fragment);
            }
        });
        //right
        final ImageView rightBtn = vista.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)){
                    // Skipping the rest announces this exercise and loads M3 immediately, without
                    // the whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                M3 fragment=new M3();
                loadFragment(fragment);
            }
        });
        // continuar
        final ImageView continuarBtn = vista.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps taps during a running countdown from
                // starting extra timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Continues from timeRemaining; for example, after a pause at 8700 ms, it runs for
                // 8700 ms more.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining,countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&&!isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the full rest left: with duration 20, 8700 / 200 = 43.
                            int progress1=(int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress1);
                            timeRemaining=millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes loads M3 directly, without the whistle
                        // or speech of the first timer.
                        if (isPaused || isCanceled) return;
                        M3 fragment=new M3();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        //Temporador
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused&&!isCanceled){
                    // Whole seconds, truncated, so 19950 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, 19900 ms gives 19900 / 200 = 99, dropping toward 0 as the
                    // rest ends.
                    int progress=(int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Leaves the fragment in place if paused or cancelled; otherwise the whistle and
                // voice depend on the pito and voz preferences, both on by default.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the swap in case the last tick left a small value.
                progressBar.setProgress(0);
                M3 fragment=new M3();
                loadFragment(fragment);
            }
        };
        activeTimer = countDownTimer.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes GIF playback whenever the fragment becomes visible, while the countdown stays
        // paused until continuar is pressed.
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
        // Any departure from the screen, such as opening the detail activity, pauses the
        // countdown.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; commit queues the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
