/*
 * Runs the rest countdown shown before the eighth exercise of the Dia25 plan. It reads that
 * exercise's name, description, GIF and video from static fields of Dia25, plays the GIF, and
 * counts down Dia25.timePause seconds on a text view and a progress bar. The buttons and onPause
 * set the shared flags isPaused and isCanceled, and each timer tick checks them and cancels its
 * own timer once either is set. Continue restarts counting from the last ticked timeRemaining. The
 * left button, the right button or the end of the countdown replaces this fragment with M7 or M8
 * in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M8;

public class P8 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause. A running timer cancels itself on its
     * next tick once this is true, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when the user navigates away with left or right, so neither timer's onFinish loads a
     * second fragment after the replacement.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; continue starts a new timer from this value, so it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio07;
        ejercicioName = Dia25.ejercicio08;
        ejercicioDesc = Dia25.desc08;
        ejercicioGif = Dia25.gif08;
        ejercicioVideo = Dia25.video08;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is ignored and the view has
            // no animation while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView iv = v.findViewById(R.id.ejer8);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Marks this exercise's position by tinting the ejer8 icon red and setting its height to
        // 100 pixels.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int pixel = 100;
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = pixel;

        // Copied into final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String va = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stopping the GIF and setting isPaused freezes the countdown while the detail
                // screen is open; the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", va);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia25.timePause must hold a decimal integer of seconds, otherwise parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(Dia25.timePause);

        // Get views
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Invert the progress bar
        textView = v.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // Number of milliseconds
        long mils = duration * 1000;

        // Define action for pause button
        ImageView pauseButton = (ImageView) v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here; it sees the flag on its next tick, up to 100 ms
                // later, and cancels itself, leaving timeRemaining at that tick's value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Define action for left button
        ImageView pausaPrevButton = (ImageView) v.findViewById(R.id.left);
        pausaPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well as isPaused stops the timer and keeps its onFinish
                // from loading M8 after M7 has replaced this fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        // Define action for right button
        ImageView pausaNextButton = (ImageView) v.findViewById(R.id.right);
        pausaNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces the upcoming exercise the same way the end of the
                    // countdown does.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        // Define action for continue button
        ImageView continueButton = (ImageView) v.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing while the countdown is already running, so a second timer
                // is never started beside a live one.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet ticked and cancelled itself since
                // the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Define counter
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    //Counter every 100ms.
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Scales the remaining milliseconds to 0–100. With duration 30, l =
                            // 15000 gives 15000 / 300 = 50, and a tick near 30000 gives 100.
                            int p = (int) (l / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = l;
                        } else
                            this.cancel();
                    }

                    //Once the countdown is complete
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, reaching zero here loads M8 with no whistle and
                        // no spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Define counter
        countDownTimer = new CountDownTimer(mils, 100) {

            //Counter every 100ms.
            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    // Same 0–100 scaling as in the resumed timer. For example, with duration 10
                    // and l = 2500, the result is 2500 / 100 = 25.
                    int p = (int) (l / (duration * 10));
                    progressBar.setProgress(p);
                    // Stored so a resumed timer continues from this tick instead of restarting the
                    // full duration.
                    timeRemaining = l;
                }
            }

            //Once the countdown is complete
            @Override
            public void onFinish() {
                // A pause or navigation that happened after the last tick still blocks the
                // whistle, the speech and the fragment change.
                if (isPaused || isCanceled) return;
                // Play whistle if enabled
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Speak out exercise name if enabled
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reset and load next exercise
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, balancing the stop in
        // onStop.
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
        // Leaving the screen also pauses the countdown, so on return it stays stopped until
        // continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity returns null otherwise; the new
        // fragment takes the place of this one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each view's speech engine is shut down when
        // that view goes away.
        ttsManager.shutDown();
    }

}
