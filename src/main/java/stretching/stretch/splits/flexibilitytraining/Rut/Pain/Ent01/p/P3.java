/*
 * Runs the countdown screen shown before the third exercise of the PainEnt01 routine. The screen
 * shows that exercise's name and looping GIF, counts down PainEnt01.timePause seconds, and then
 * moves to M3. All timers share two flags. isPaused makes a running timer cancel itself on its
 * next tick, and continue then starts a replacement from timeRemaining. isCanceled marks that the
 * left or right arrow already navigated away. An undisturbed finish plays the whistle and speaks
 * the exercise name when the "pito" and "voz" preferences allow; both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.PainEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.M3;

/**
 * The fragment keeps its view, speech manager and timer in fields so that the click listeners and
 * lifecycle callbacks can reach them.
 */
public class P3 extends Fragment {

    /**
     * Previous exercise's name, announced by the left arrow; the other four fields belong to the
     * exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest taken from PainEnt01.timePause; it sets the starting time and divides
     * the progress on every tick.
     */
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remainder stored by an unpaused tick, in milliseconds; it becomes the start value of
     * the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Continue overwrites this field with the new timer it starts.
     */
    private CountDownTimer countDownTimer;


    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 02 name is the exercise before this pause; the 03 name, description, GIF and video
        // describe the one after it.
        ejercicio0Name = PainEnt01.ejercicio02;
        ejercicioName = PainEnt01.ejercicio03;
        ejercicioDesc = PainEnt01.desc03;
        ejercicioGif = PainEnt01.gif03;
        ejercicioVideo = PainEnt01.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // GifImageView needs the raw bytes, so the asset file is loaded completely before the
            // animation starts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Unreadable asset: the view simply stays without animation
        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the third step indicator in red at 100 pixels tall, set on the layout params
        // while the view is still unlaid.
        ejer3.getLayoutParams().height = 100;

        // The anonymous info listener below reads these fixed copies.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Tapping info stops the GIF and the countdown before opening DetailActCls; the countdown
        // only restarts through continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pause the animation
                gifImageView.stopAnimation();
                // Set isPaused to true to stop the timer
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(PainEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward the other end as the countdown runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // Total in milliseconds, for example 15 seconds gives 15000; the product is computed as
        // int and then widened.
        long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the animation
                gifImageView.stopAnimation();
                // Set isPaused to true to stop the timer
                isPaused = true;

                // Each spoken cue checks "voz", with true used when the preference has never been
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to M2: both flags are set so no pending tick or finish can also switch
        // screens, and the previous exercise's name is announced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set isPaused to true to stop the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps ahead to M3 immediately and announces the upcoming exercise, ending this pause
        // early.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set isPaused to true to stop the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts on a paused timer, which prevents a second tap from running two
                // countdowns at once.
                if (!isPaused) return;
                // Stops the previous instance even if it has not yet cancelled itself on a tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Resume the animation
                gifImageView.startAnimation();
                // Set isPaused to false to play the timer
                isPaused = false;
                isCanceled = false;
                // Picks up from timeRemaining at 100 ms steps; its finish opens M3 directly,
                // without the whistle and announcement of the first countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress in hundredths of the whole pause: duration 15 with 6000 ms
                            // left gives 6000 / 150 = 40.
                            int progress = (int) ( millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Only continue cancels this countdown from outside. Pause, info, onPause and both arrows
        // only set flags, and the timer cancels itself on its next tick, up to 100 ms later.
        // timeRemaining keeps the last shown value so that continue can start from it.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 6000 ms shows 6 and 5999 ms shows 5.
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) ( millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update time remaining for pause functionality
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, then M3 takes the content_main container.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to visibility restarts the GIF, even when the countdown itself is still
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pausing the fragment halts the countdown through the flag; nothing in this class
        // restarts it automatically.
        super.onPause();
        // Pause the animation
        gifImageView.stopAnimation();
        // Set isPaused to true to stop the timer
        isPaused = true;
    }
    /**
     * Replaces the fragment in content_main of the host activity; this needs an attached activity,
     * and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager created with this view; the next onCreateView creates a
        // fresh one.
        ttsManager.shutDown();
    }
}
