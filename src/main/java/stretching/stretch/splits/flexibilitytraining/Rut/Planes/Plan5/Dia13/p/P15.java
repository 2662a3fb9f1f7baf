/*
 * Counts down the rest before exercise 15 of day 13 and then moves on to that exercise's screen.
 * onCreateView takes the exercise data and rest length from static fields of Dia13, loads the GIF
 * from assets, and starts a timer with a 100 ms tick that drives a seconds label and a progress
 * bar. Click handlers, lifecycle callbacks and both timers share the isPaused and isCanceled
 * flags. A timer stops only by reading these flags on a tick or in onFinish. When the count ends,
 * or on a skip forward or back, loadFragment puts M15 or M14 into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest from Dia13.timePause; it is also used to scale remaining milliseconds into a
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Raised by pause, info, the skip buttons and onPause; cleared only in the continue handler.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons, so onFinish can ignore a timer whose screen has been left;
     * continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the previous exercise's name, which is spoken on the back button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Remaining milliseconds recorded on the last running tick, used as the start value when
     * continuing.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the latest timer, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia13.ejercicio14;
        ejercicioName = Dia13.ejercicio15;
        ejercicioDesc = Dia13.desc15;
        ejercicioGif = Dia13.gif15;
        ejercicioVideo = Dia13.video15;


        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)root.findViewById(R.id.gifImageView);
        InputStream inputStream;

        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the GIF view
            // stays blank; everything else still runs.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();


        } catch (IOException e) {

        }

        ImageView ejer15 = (ImageView) root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the icon's shape in colorRojo; the height is then set in pixels on its
        // current layout params.
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final  String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Showing details pauses the countdown too; continue is needed to restart it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        final TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia13.timePause);



        progressBar = root.findViewById(R.id.progressBar);
        // With a 180 degree rotation, the bar empties toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

         ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 yields 20000 ms.
        long millisInFuture = duration*1000;

        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not stopped here; it sees this flag on its next tick and cancels
                // itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // does nothing, so it cannot navigate after this handler does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);


            }
        });

        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning while the count is running keeps a second timer from being started
                // next to the first.
                if (!isPaused) return;
                // Handles an old timer that has not yet reached the tick on which it would cancel
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Clearing the flags before start matters, since the new timer would otherwise
                // cancel on its first tick.
                isPaused = false;
                isCanceled = false;


                // This resumed countdown loads M15 on finishing without playing the whistle or
                // speaking the exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            // Display the remaining seconds to app interface
                            // 1000 means 1 second
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Returns the current progress status
                            int currentProgress = (int) (millisUntilFinished / (duration*10));

                            // Update the progressbar
                            progressBar.setProgress(currentProgress);
                            // Updated only on running ticks, so the value left at a pause is where
                            // continue picks up.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M15();
                        loadFragment(fragment);

                    }
                }.start();



            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // A running tick shows whole seconds left, and progress is remaining ms over
            // duration*10, the percentage remaining: with duration 20 and 5000 ms left, the label
            // shows 5 and progress is 5000 / 200 = 25.
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Display the remaining seconds to app interface
                    // 1000 means 1 second
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Returns the current progress status
                    int currentProgress = (int) (millisUntilFinished / (duration*10));

                    // Update the progressbar
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Keeps a paused or skipped timer that still finishes from changing screens.
                if (isPaused || isCanceled) return;

                // The whistle depends on "pito" and the spoken name on "voz"; each is on when
                // never saved.
                if (sharedPref.getBoolean("pito", true)) { // En caso de ser true
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown halted in onPause stays halted until continue.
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
        // Going into the background pauses the countdown through the flag, and it does not resume
        // automatically.
        isPaused = true;


    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main; no back stack entry is recorded.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager set up in onCreateView.
        ttsManager.shutDown();
    }
}
