/*
 * Runs the get-ready countdown shown before the third exercise of this routine, with that
 * exercise's title and GIF. The countdown length comes from PainEnt03.timePause. Button handlers
 * and timer callbacks talk only through isPaused, isCanceled and timeRemaining: setting a flag
 * makes the running timer cancel itself on its next tick, and play starts a new timer from the
 * saved remainder. The left arrow loads M2, while the right arrow and either timer's end load M3
 * via loadFragment. Voice prompts depend on the "voz" preference and the finishing whistle on
 * "pito", and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.PainEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M3;

public class P3 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager =null;
    private GifImageView gifImageView;
    /**
     * Cleared only by the play button, so once anything pauses the countdown, play is the only way
     * to restart it.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow navigates away, and it keeps later callbacks from loading a second
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last unpaused tick, and starts at 0 until a tick
     * runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 2's name is announced by the left arrow, while the rest describe exercise 3,
        // which this pause precedes.
        ejercicio0Name = PainEnt03.ejercicio02;
        ejercicioName = PainEnt03.ejercicio03;
        ejercicioDesc = PainEnt03.desc03;
        ejercicioGif = PainEnt03.gif03;
        ejercicioVideo = PainEnt03.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored here, leaving the GIF view without data.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {}

        ImageView img3 = rootView.findViewById(R.id.ejer3);
        img3.setImageResource(R.drawable.ic_ejercicios);
        img3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in raw pixels, not density-independent units.
        img3.getLayoutParams().height = 100;

        // Captured by the info listener below and sent as extras to DetailActCls.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open, and returning needs a
                // press of play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException unless timePause holds a decimal
        // integer.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Mirrors the bar so its fill runs from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds, for example "20" becomes 20000.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer isn't cancelled directly, and its next tick sees the flag and cancels
                // itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the countdown abandoned so a late onFinish returns without navigating.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents stacking a second timer over a running
                // one.
                if (!isPaused) return;
                // Cancels explicitly because the old timer may not yet have ticked since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only timeRemaining, and its onFinish loads M3 with no whistle or
                // spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full pause still left, so with duration 20, 5000 ms
                            // remaining gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while running, which is what makes resume start where the
                            // pause happened.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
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

        // Starts at once when the view is built, using the full pause length.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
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
                // Skips the whistle, the prompt and the transition if the countdown was paused or
                // abandoned after its last tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar because the final tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here, and the countdown restarts solely through the play
        // button.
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
        // Stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container, and requires the fragment
     * to be attached since getActivity() isn't checked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the per-view text-to-speech engine made in onCreateView.
        ttsManager.shutDown();
    }
}
