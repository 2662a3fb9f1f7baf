/*
 * Runs one timed exercise screen. onCreateView reads exercise 09's name, description, GIF and
 * video path from static fields of Dia10 and starts a countdown of Dia10.timeSerie seconds; on
 * finish, or on the right button, the fragment replaces itself in R.id.content_main with a P10.
 * Pause, left, info and onPause only set isPaused, and the running timer sees that flag on its
 * next 100 ms tick, cancels itself and leaves the last remaining milliseconds in timeRemaining.
 * Only the continue button restarts counting, by building a fresh timer from timeRemaining.
 * isCanceled marks that the screen is being left, so a late tick or finish does nothing.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.p.P10;

/**
 * Exercise 9 of Plan4 Dia10. It counts down Dia10.timeSerie seconds, then hands over to P10.
 */
public class M9 extends Fragment {

    /**
     * Whole seconds parsed from Dia10.timeSerie. It must be positive, because every tick divides
     * by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    String video;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause. Each tick checks it and cancels the timer, so
     * counting stops within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when the right button leaves for P10, so a timer still alive after navigation
     * neither updates views nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts from this value, and it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting. Continue cancels it before replacing it, so the old one does not
     * keep ticking alongside the new one.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio09;
        desc = Dia10.desc09;
        gif = Dia10.gif09;
        video = Dia10.video09;
        ejercicioNext = Dia10.ejercicio10;

        TextView mTitulo = rootView.findViewById(R.id.titulo);
        mTitulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset throws IOException, which is ignored, and setup continues
        // without starting the animation.
        try {
            byte[] gifBytes = IOUtils.toByteArray(
                    getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView img = rootView.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        LinearLayout mInfo = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. Nothing resumes it on return; the user
        // must press continue.
        mInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a decimal integer.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView mContinuar =  rootView.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Resuming is allowed only from a paused state, so pressing continue while
                // counting does not start a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down only the saved remainder. For example, pausing at 12400 ms resumes
                // showing 12 seconds. It ends through onCountdownFinish, just like the first
                // timer.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the remaining time to 0–100: with duration 30, 30000 ms gives 100
                        // and 15000 ms gives 50.
                        int progresss = (int) (millisUntilFinished / ((duration) * 10));
                        progressBar.setProgress(progresss);

                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }

        });

        ImageView mPause = rootView.findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Left does not navigate on this screen; it acts exactly like the pause button.
        ImageView mLeft = rootView.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView mRight = rootView.findViewById( R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before navigating, so the running timer cancels on its next
                // tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) +  ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        progressBar =  rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress value is drawn from the opposite end of
        // the bar.
        progressBar.setRotation(180f);
        textView =  rootView.findViewById(R.id.timer);
        // Created for each new view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration seconds in milliseconds; for example, 30 gives 30000.
        long millisInFuture = duration*1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division floors the value, so 2900 ms shows 2.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progresss = (int) (millisUntilFinished / ((duration) * 10));
                progressBar.setProgress(progresss);

                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        // Kept in activeTimer so that continue can cancel it before starting a replacement.
        activeTimer = countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF. If the countdown was paused, it stays paused until continue.
        gifImageView.startAnimation();

    }
    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Whenever the fragment leaves the foreground, the countdown stops at its next tick and
        // waits for continue.
        isPaused = true;
    }
    /**
     * Shared by the first and the resumed timers. It zeroes the bar, because the last tick can
     * leave a small value, then plays the whistle if "pito" is true (the default when unset). If
     * "voz" is true, it queues the pausa string followed by the next exercise name, then loads
     * P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) +  ejercicioNext);
        }
        loadFragment(new P10());
    }

    /**
     * Swaps the fragment in the host activity's R.id.content_main container. getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit schedules the change
     * rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that onCreateView initialised.
        ttsManager.shutDown();
    }

}
