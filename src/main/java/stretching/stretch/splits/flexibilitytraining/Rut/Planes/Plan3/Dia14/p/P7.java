/*
 * Drives the rest countdown that precedes the exercise described by Dia14's ejercicio07, desc07,
 * gif07 and video07 fields. It shows that name and GIF and ticks down Dia14.timePause seconds on a
 * label and a progress bar. Buttons and lifecycle callbacks reach the timer only through the
 * isPaused and isCanceled flags, which it checks on each tick before cancelling itself. Continuar
 * restarts counting from timeRemaining with a new timer. An unpaused finish whistles, speaks the
 * name and moves to M7, while Previous returns to M6.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;


    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia14.timePause; the progress formula divides by ten times this
     * value, so zero cannot work here.
     */
    private int duration;
    private SharedPreferences sharedPref;

    //Logic Button
    private boolean isPaused = false;
    /**
     * Raised by Previous and Next, cleared by Continuar; while set, any tick cancels the timer and
     * any onFinish returns early, so a navigation is never followed by a second timed swap.
     */
    private boolean isCanceled = false;

    //Pause - Continuar
    private long timeRemaining = 0;
    /**
     * Reference to the live timer, replaced by each Continuar press after the earlier one is
     * cancelled.
     */
    private CountDownTimer countDownTimer;

    /**
     * Previous exercise's name, announced when the user steps back to M6.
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
        ejercicio0Name = Dia14.ejercicio06;

        //Set Exercise Name
        ejercicioName = Dia14.ejercicio07;
        ejercicioDesc = Dia14.desc07;
        ejercicioGif = Dia14.gif07;
        ejercicioVideo = Dia14.video07;
        TextView ejer7 = view.findViewById(R.id.titulo);
        ejer7.setText(ejercicioName);

        //Set Exercise Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the full GIF asset into a byte array; a failed open is ignored, leaving the
            // image empty while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e){

        }

        //Set Count - Step
        ImageView icon = (ImageView) view.findViewById(R.id.ejer7);
        // Marks step icon ejer7 by tinting it red with SRC_IN and setting its layout height to 100
        // pixels.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;
        // End Count - Step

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
                    // Stopping the GIF and raising isPaused before leaving for DetailActCls makes
                    // the countdown cancel itself on the next tick; the extras keyed titulo, desc,
                    // gif and video carry this exercise's data.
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
        // A timePause that is not a plain decimal integer makes parseInt throw
        // NumberFormatException. The voz and pito preferences both default to true when unset.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar ) view.findViewById(R.id.progressBar);
        // With the 180-degree turn the bar's fill runs from the opposite side, so it drains that
        // way as progress falls.
        progressBar.setRotation(180); // Set the rotation to 180 degrees
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each onCreateView builds its own TTSManager; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // With timePause "20", 20 * 1000 = 20000 ms; the multiply happens in int before widening
        // to long.
        long millisInFuture = duration *1000;
        final long countDownInterval = 100; // 100 milliseconds

        //Pausa: detiene el gif, cambia el estado pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not touched directly; it notices the flag within one 100 ms tick
                // and cancels, and timeRemaining stays at the last value stored before the pause.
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
                // Setting both flags first keeps a running timer from finishing later and loading
                // another fragment over M6.
                isCanceled = true;
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                //Load
                loadFragment(new M6());
            }
        });

        //Next
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause Time
                isPaused = true;
                // Jumps ahead without waiting for the countdown, announcing this exercise's name
                // and loading M7.
                isCanceled = true;
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                //Load
                loadFragment(new M7());
            }
        });

        //Continuar: inicia el GIF cambia el estado pausa, inicio CountDown
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts after a pause, so pressing it while counting does not start a second
                // concurrent timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //Voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A new timer is built on every press after a pause. The previous one is cancelled
                // above, as it may not have seen isPaused on a tick yet.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Update progress whenever tick is called
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // Because duration keeps the full rest length, a resumed bar continues
                            // from its old level: 8000 ms left of a 20 s rest is 8000 / 200 = 40.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out only loads M7, with no whistle or spoken
                        // name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        // New instance of Countdown Timer
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Called every 100 ms; integer division truncates, so 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Update progress whitenever tick is called
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // Progress is a 0 to 100 share of the full rest; duration 20 with 10000 ms
                    // left gives 10000 / (20 * 10) = 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or cancelled, the next tick ends this timer, leaving
                    // timeRemaining at its last unpaused value for Continuar.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish after pausing or navigating away is dropped, so the whistle, voice and
                // swap to M7 happen only for an uninterrupted countdown.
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

                loadFragment(new M7());
            }
        }.start(); // Start Countdown Timer
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF comes back on start; counting resumes solely through Continuar.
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
        // Any pause of the fragment, such as opening the detail screen or going home, halts the
        // countdown via the shared flag.
        isPaused = true; //cambiar estado del GIF cuando se hace on Pause
    }

    // ********************** CARGAR LOS FRAGMENTS *****************************************
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in content_main of the host activity; commit schedules the
        // replacement, which takes effect after this call returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine created with this view.
        ttsManager.shutDown();
    }
}
