/*
 * Runs the get-ready countdown shown before the second exercise of this routine, with that
 * exercise's title and animated GIF. onCreateView builds the screen, wires the buttons and starts
 * a countdown whose length comes from PainEnt03.timePause. The timers and the click handlers share
 * the isPaused and isCanceled flags, and a timer that sees either flag set cancels itself on its
 * next tick. The play button resumes from the time saved in timeRemaining. The arrows and the end
 * of the countdown replace this fragment through loadFragment, with spoken prompts and a whistle
 * switched by shared preferences.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M2;

public class P2 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager =null;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, by onPause and by both arrows, and cleared only by the
     * play button, which is the only way to restart a stopped countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so timer callbacks still pending after navigation do nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, kept so the play button can resume
     * from that point.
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

        // The previous exercise's name is kept for the left arrow's spoken prompt, while the other
        // fields describe the exercise this pause leads into.
        ejercicio0Name = PainEnt03.ejercicio01;
        ejercicioName = PainEnt03.ejercicio02;
        ejercicioDesc = PainEnt03.desc02;
        ejercicioGif = PainEnt03.gif02;
        ejercicioVideo = PainEnt03.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the IOException is ignored and the screen
            // continues without GIF data.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {}

        ImageView img2 = rootView.findViewById(R.id.ejer2);
        img2.setImageResource(R.drawable.ic_ejercicios);
        img2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the step icon is 100 px tall whatever the screen
        // density.
        img2.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener capture the values as they are now.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before leaving for the detail screen, and the user must
                // press play on return to resume it.
                gifImageView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException if timePause isn't a decimal integer
        // string.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A half-turn rotation draws the bar mirrored from its usual direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a timePause of "30" gives 30000.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here, and the running timer notices it on its next 100 ms
                // tick and cancels itself.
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
                // isCanceled also keeps onFinish from loading another fragment after this one has
                // been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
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
                loadFragment(new M2());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play does nothing while the countdown is running, so two timers never run at
                // once from this button.
                if (!isPaused) return;
                // Cancels the old timer explicitly in case it hasn't yet reached a tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining rather than the full duration, and its onFinish
                // moves on to M2 without the whistle or voice prompt of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full pause, so with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on unpaused ticks, so a pause keeps the last shown
                            // value for resuming.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, without waiting for the play
        // button.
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
                // If a pause or navigation happened after the last tick, this returns early and
                // skips the whistle, the prompt and the move to the next screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, and the countdown stays stopped after onPause until play is
        // pressed.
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
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main in the host activity, and needs the fragment to still
     * be attached because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView, one for each view.
        ttsManager.shutDown();
    }
}
