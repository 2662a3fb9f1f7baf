/*
 * Shows a countdown pause built from Dia21's ejercicio09, desc09, gif09 and video09 fields, then
 * replaces itself with M9 once Dia21.timePause seconds have run out. onCreateView fills the views,
 * attaches the button handlers and starts the first CountDownTimer. The timers and handlers share
 * isPaused, isCanceled and timeRemaining: a set flag makes a timer cancel at its next tick, and
 * continuar restarts counting from timeRemaining. The "voz" preference gates speech and "pito"
 * gates the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Taken from Dia21.ejercicio08 and spoken when the left button returns to M8.
     */
    String ejercicio0Name;

    String ejercicioName;

    /**
     * Asset path that is opened for the GIF and also sent to the details screen.
     */
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Dia21.timePause. It is also the divisor in the progress
     * percentage, so it must not be zero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pausa, info, left, right and onPause, and is cleared only by continuar.
     * isCanceled records leaving through left or right. onFinish checks both flags, so a stopped
     * timer loads nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, used as the start of a resumed timer. It
     * stays 0 if a pause happens before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so that continuar can cancel it before making another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view  =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Re-read from Dia21's static fields on every view creation.
        ejercicio0Name = Dia21.ejercicio08;
        ejercicioName = Dia21.ejercicio09;
        ejercicioDesc = Dia21.desc09;
        ejercicioGif = Dia21.gif09;
        ejercicioVideo = Dia21.video09;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // A missing or unreadable asset leaves the view without an animation, because the
        // IOException is swallowed.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int red = ContextCompat.getColor(getContext(),R.color.colorRojo);
        imageView.setColorFilter(red , PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the view's existing layout params.
        imageView.getLayoutParams().height = 100;

        // Final copies of the fields as they are now, captured by the listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        // Opening details sets isPaused, so the countdown stops at its next tick and stays stopped
        // until continuar is tapped.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the shrinking progress value is drawn from the other end of
        // the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "45" gives 45000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only the flag changes here. The timer cancels itself on its next tick and leaves
        // timeRemaining at its last recorded value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when the preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the running timer cancels at its next tick and its onFinish
                // returns early, so only this handler navigates.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so extra taps cannot start a second timer.
                if (!isPaused) return;
                // Cancels the old timer first so that only one timer updates the shared views and
                // timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts down from timeRemaining in 100 ms ticks. Its onFinish only loads M9,
                // without the whistle, the announcement or the progress reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first timer starts immediately and covers the full pause. A tick at 44950 ms shows
        // 44 and stores that value in timeRemaining.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true as well.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment starts, even if isPaused is still set.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Marks the countdown paused when the fragment leaves the foreground; continuar is needed to
     * resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main. getActivity() must be non-null, so this
     * works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Shuts down the TTSManager that onCreateView created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
