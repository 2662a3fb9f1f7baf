/*
 * Runs the day's first timed exercise: it shows the exercise title, its GIF from assets and a
 * countdown of Dia02.timeSerie seconds with a progress bar. When time runs out or the right button
 * is pressed, it replaces itself with P2 in the activity's content_main. The isPaused and
 * isCanceled flags are the shared state, and the running timer checks them on its next tick and
 * cancels itself, so timeRemaining keeps the last tick's value. Continue starts a new timer from
 * that value. Voice prompts and the whistle depend on the "voz" and "pito" preferences, and both
 * are on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.workout;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.pause.P2;

//Fragment
public class M1 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Series length in seconds, parsed once from Dia02.timeSerie; both timers scale their progress
     * by it.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first tick
     * records it, and it sets the length of the timer that Continue builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to exercise 01; exercise 02's name is kept for the announcement made on the way to
        // the pause screen.
        ejercicio = Dia02.ejercicio01;
        desc = Dia02.desc01;
        gif = Dia02.gif01;
        video = Dia02.video01;
        ejercicioNext = Dia02.ejercicio02;

        TextView recordTitle = view.findViewById(R.id.titulo);
        recordTitle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        String filename = gif ;
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(filename));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Copied into final locals so the detail listener captures the values as they were when
        // the view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifFile = gif;
        final String videoFile = video;

        ImageView tools;

        tools = (ImageView) view.findViewById(R.id.ejer1);
        tools.setImageResource(R.drawable.ic_tool_8);
        tools.getLayoutParams().height = 100;
        tools.getLayoutParams().height = 100;

        //Detail
        LinearLayout detail;
        detail = (LinearLayout) view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marking paused before opening DetailActCls stops the countdown at its next tick,
                // so no time runs while the details are shown; the user resumes with Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifFile);
                intent.putExtra("video", videoFile);
                startActivity(intent);
            }
        });

        //Pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Convertir Time to clase entera
        String timeString = Dia02.timeSerie;
        // This runs while the view is built, so if timeSerie is not a plain integer, parseInt
        // throws NumberFormatException here.
        duration = Integer.parseInt(timeString);

        //Continuar: resume the countdown from the remaining time
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something set isPaused, and it cancels any old
                // timer first, so two timers never tick together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownInterval = 100;
                // The new timer runs only for timeRemaining, but progress is still divided by the
                // full duration, so the bar continues from where it stopped instead of refilling.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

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
                        // onFinish advances only when the timer ran out without being paused or
                        // skipped; after the right button has already loaded P2, it does nothing.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        //Pausa
        ImageView otrofragment = (ImageView) view.findViewById(R.id.pausa);
        // Pause and the left button do the same thing: stop the GIF, say the pause prompt, and let
        // the timer cancel itself on its next tick.
        otrofragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //LEFT
        final ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //RIGHT
        final ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick and makes its
                // onFinish do nothing, so a skip loads P2 only once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        //Progreso bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as its progress falls.
        progressBar.setRotation(180);

        // Countdown
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Created after the listeners above, which is still in time because none of them can be
        // clicked before onCreateView returns.
        ttsManager.init(getContext());

        // Countdown
        long millisInFuture = duration * 1000 ;
        long countDownInterval = 100;
        // textView and progressBar are assigned above because this timer starts at once and its
        // ticks use them; 100 ms ticks keep the bar smooth, while the text changes only once per
        // second.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left, because duration is in seconds and millisUntilFinished is in
                    // milliseconds: with duration 30, 15000 ms left gives 15000 / 300 = 50, and
                    // the start gives 100. Integer division truncates, as in the seconds text,
                    // where 14999 ms shows 14.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays as onPause left it, so when the fragment comes
        // back the countdown waits for Continue.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown the same way the
        // pause button does, but without the voice prompt.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called only from an unpaused onFinish; it empties the bar, plays the whistle and
        // announces the next exercise before moving to P2.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Goes through the host activity's fragment manager, so the fragment must be attached;
     * replacing this fragment in content_main then runs its onPause, onStop and onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine is created with each view and released with it, so each view of M1 has
        // its own instance.
        ttsManager.shutDown();
    }
}
