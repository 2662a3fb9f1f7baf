/*
 * Runs one timed exercise screen. onCreateView loads exercise 06's title, asset GIF and details
 * from Dia27, wires the buttons, and starts a countdown of Dia27.timeSerie seconds that updates
 * the timer text and progress bar every 100 ms. The flags isPaused and isCanceled are shared by
 * the listeners, the lifecycle callbacks and the timers. Setting either flag makes the running
 * timer cancel itself on its next tick, and timeRemaining keeps the point to resume from. When the
 * countdown ends or the right button is tapped, it announces the next exercise if voice is enabled
 * and replaces itself with P7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.p.P7;

/**
 * Exercise 6 of Plan4 Dia27. It counts down Dia27.timeSerie seconds, then hands over to P7.
 */
public class M6 extends Fragment{

    /**
     * Filled from Dia27's exercise-06 statics in onCreateView; ejercicioNext is exercise 07's
     * title, spoken before moving on.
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
     * Either flag makes the active timer cancel itself on its next tick and makes onFinish do
     * nothing; only the continuar listener clears them.
     */
    private boolean isPaused= false;
    private boolean isCanceled= false;

    /**
     * Milliseconds left as of the last unpaused tick; continuar starts a fresh timer from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia27.ejercicio06;
        desc = Dia27.desc06;
        gif=Dia27.gif06;
        video=Dia27.video06;
        ejercicioNext = Dia27.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset throws IOException, which is swallowed, so the screen
        // still builds but shows no animation.
        try {
            byte[] gifBytes = IOUtils.toByteArray(
                    getContext().getAssets().open(gif));

            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();

        } catch (IOException es) {
        }

        // Captured by the info listener below, so its extras carry the values assigned just above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView  ejer1 = view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is fixed at 100 px tall.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pausing here makes the timer cancel itself on its next tick while the detail
                // screen is open; the user resumes with continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia27.timeSerie must be a plain integer count of seconds, or parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia27.timeSerie);
        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a tap while running never starts a second timer.
                if (!isPaused) return;
                // The old timer only stops on its next tick, so if continuar comes within 100 ms
                // of pausing it is still alive and must be cancelled before the field is reused.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from timeRemaining; for example, pausing with 12400 ms left gives a new
                // 12.4-second countdown with the same tick handling as the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                    // The "voz" preference counts as on when it has never been set.
                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
            }
        });

        ImageView paus = view.findViewById(R.id.pausa);
        paus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pause only stops the GIF and sets the flag; the timer notices on its next tick
                // and cancels, keeping timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;

            }
        });

        ImageView lef = view.findViewById(R.id.left);
        lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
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
                // Both flags are set before leaving so the running timer stops itself and its
                // onFinish cannot load P7 a second time.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String siguienteEjercicio = pausa + ejercicioNext;
                    ttsManager.initQueue(siguienteEjercicio);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Turns the bar by 180 degrees, so it is drawn mirrored as progress counts down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned after the listeners that use it, which works because clicks arrive only after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long; a timeSerie of 30 gives 30000 ms.
        long startTime = duration*1000;
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Whole seconds left, rounded down: 15999 ms shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to 0..100: with duration 30, 15000 ms left gives
                    // 15000 / 300 = 50, and the start value of 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }else{
                    // Cancelling from inside onTick is how pause, info, onPause and skip stop the
                    // countdown.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Keeps a paused or skipped screen from whistling and loading P7.
                if (isPaused || isCanceled) return;
                onCountdownFinish();

            }
        }.start();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continuar is tapped.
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
        // Leaving the screen pauses the countdown, so it does not keep running in the background.
        isPaused = true;
    }

    /**
     * Resets the bar, whistles when "pito" is on (default true), announces the next exercise when
     * "voz" is on, then swaps in P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);
            // The pausa string and the next title are joined with no separator added.
            String siguienteEjercicio = pausa + ejercicioNext;
            ttsManager.initQueue(siguienteEjercicio);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() returns null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Swaps out whatever fragment is in R.id.content_main, which ends this screen and leads to
        // onDestroyView.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
