/*
 * Runs the short rest screen shown before one exercise of a day's routine. It reads that
 * exercise's name, description, GIF asset and video from static Dia14 fields, shows the name and
 * animated GIF, and counts down Dia14.timePause seconds on a label and a progress bar. The Pause,
 * Info, Previous and Next controls and onPause only set the isPaused and isCanceled flags, and the
 * running timer sees them on its next tick and cancels itself. Continuar builds a fresh timer from
 * the stored timeRemaining. An unpaused finish moves on to M6; Previous loads M5 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the rest in whole seconds, parsed from Dia14.timePause; it is also the divisor in
     * the progress arithmetic, so it has to be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;

    //Logic Button
    private boolean isPaused = false;
    /**
     * Set by Previous and Next and cleared by Continuar; with isPaused it makes any live timer
     * cancel on its next tick and makes onFinish return early, so only one fragment swap happens.
     */
    private boolean isCanceled = false;

    //Pause - Continuar
    private long timeRemaining = 0;
    /**
     * Whichever timer is current: the one started in onCreateView, or the one most recently built
     * by Continuar, which cancels this reference before replacing it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the preceding exercise, spoken when Previous is pressed with voice enabled.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Previous exercise name
        ejercicio0Name = Dia14.ejercicio05;

        //Set Exercise Name
        ejercicioName = Dia14.ejercicio06;
        ejercicioDesc = Dia14.desc06;
        ejercicioGif = Dia14.gif06;
        ejercicioVideo = Dia14.video06;
        TextView ejer6 = view.findViewById(R.id.titulo);
        ejer6.setText(ejercicioName);

        //Set Exercise Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory; if it cannot be opened the IOException is
            // dropped, the view stays blank and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //Set Count - Step
        ImageView icon = (ImageView) view.findViewById(R.id.ejer6);
        // The step icon ejer6 is tinted red with SRC_IN and its layout height is set to 100
        // pixels.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        //Info Sheet complete
            //Set data
            final String titu = ejercicioName;
            final String des = ejercicioDesc;
            final String g = ejercicioGif;
            final String v = ejercicioVideo;

            LinearLayout l = view.findViewById(R.id.info);
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                    // cancels itself on its next tick and only Continuar resumes it; the four
                    // values travel as extras keyed titulo, desc, gif and video.
                    gifImageView.stopAnimation();
                    isPaused = true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video",v);
                    startActivity(intent);
                }
            });
        // End Info Sheet

        //Text Pause
        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //Pause & Set Voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer. Every preference read in this class defaults to true, so voice and whistle stay
        // on unless switched off.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar ) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips its fill direction on screen, so the falling progress
        // value shrinks it from the opposite end.
        progressBar.setRotation(180); // Set the rotation to 180 degrees
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new TTSManager is made for every view and released in onDestroyView.
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30 * 1000 = 30000 ms; the product is computed in int
        // and then widened to long.
        long millisInFuture = duration * 1000;
        final long countDownInterval = 100; // 100 milliseconds

        //Pausa: detiene el gif, cambia el estado pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops on its next tick, at most 100 ms
                // later, and timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Previous
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause Time
                isPaused = true;
                // Both flags are raised before the swap so a timer still running cannot reach
                // onFinish and load a second fragment.
                isCanceled = true;
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                //Load
                loadFragment(new M5());
            }
        });

        //Next
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause Time
                isPaused = true;
                // Next skips the rest at once: it speaks the coming exercise's name and loads M6
                // without waiting for the countdown.
                isCanceled = true;
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                //Load
                loadFragment(new M6());
            }
        });

        //Continuar: inicia el GIF cambia el estado pausa, inicio CountDown
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless something paused the screen, which keeps a second timer from
                // running alongside one that is still counting.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Each press after a pause builds a fresh timer. The earlier one is cancelled
                // above, as it may not have seen isPaused on a tick yet.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Update progress whenever tick is called
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // duration still holds the full rest length, so the bar resumes where
                            // it stopped instead of refilling; 12000 ms left of a 30 s rest gives
                            // 12000 / 300 = 40.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish after a resume only loads M6; unlike the first timer it plays
                        // no whistle and speaks nothing.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // New instance of Countdown Timer
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Ticks arrive every 100 ms and the label truncates to whole seconds, so 2900
                    // ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Update progress whitenever tick is called
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // Progress is a percentage of the full rest, millisUntilFinished / (duration *
                    // 10); with duration 30 and 15000 ms left that is 15000 / 300 = 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a pause or navigation stops this timer, leaving
                    // timeRemaining at its last unpaused value for Continuar.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Drops a finish that arrives after the screen was paused or left, so neither the
                // sounds nor the swap to M6 happen then.
                if (isPaused || isCanceled) return;
                //Voice - Pito - Next
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                //Progress bar return to 0
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start(); // Start Countdown Timer

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // stopped until Continuar is pressed.
        gifImageView.startAnimation(); // Iniciar el GIF automáticamente
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF cuando se sale de la vista
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF cuando se sale de la vista y se empieza a salir de la app (home)
        // Leaving the screen, whether for the detail activity or the home screen, pauses the
        // countdown through the shared flag.
        isPaused = true;//cambiar estado del GIF cuando se hace on Pause
    }

    // ********************** CARGAR LOS FRAGMENTS *****************************************
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in content_main of the host activity; the commit is
        // carried out asynchronously, after this method returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine built in onCreateView; a recreated view gets a fresh
        // one.
        ttsManager.shutDown();
    }
}
