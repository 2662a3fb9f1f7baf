/*
 * Runs the rest countdown before exercise 15 of day 16, with its name, description, GIF, video and
 * rest length taken from Dia16. onCreateView shows the exercise, wires the buttons and starts a
 * timer whose ticks write the seconds left, the progress bar and timeRemaining. The buttons, the
 * lifecycle callbacks and both timers share the isPaused and isCanceled flags: any tick that finds
 * a flag set cancels its timer, and onFinish returns without acting. Continue restarts counting
 * from timeRemaining, while expiry, the right button and the left button each replace this
 * fragment through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from Dia16.timePause; it sets both the initial timer length and the
     * divisor used for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an active tick; continue resumes from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is exercise 14's name, announced when going back; the rest describe exercise
     * 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio14;
        ejercicioName = Dia16.ejercicio15;
        ejercicioDesc = Dia16.desc15;
        ejercicioGif = Dia16.gif15;
        ejercicioVideo = Dia16.video15;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        /* GIF */
        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable asset only leaves the GIF blank, because the IOException is
        // ignored.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        /* ICON */
        ImageView img = root.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        // The icon height is set in pixels on the layout params the view already has.
        img.getLayoutParams().height = 100;

        /* INFO BTN */
        final String name = ejercicioName;
        // Final copies that the click listener's anonymous class captures.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag freezes the countdown, whose next tick cancels the timer, while the
                // detail activity is shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",name);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here, ending view
        // creation.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long; 30 seconds becomes 30000 ms.
        long mils = 1000 * duration;

        /* Btn pausa */
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Nothing is cancelled here directly; the running timer stops itself on its next
                // tick after reading isPaused.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /* Btns left */
        ImageView close = root.findViewById(R.id.left);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that neither the ticks nor onFinish act once navigation
                // has begun.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M14 immediately, abandoning the countdown.
                loadFragment(new M14());
            }
        });

        /* Btn right */
        ImageView end = root.findViewById(R.id.right);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Moves straight on to M15 without finishing the rest.
                loadFragment(new M15());
            }
        });

        /* Btn continuar */
        ImageView next = root.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed, which keeps two timers from running at
                // once.
                if (!isPaused) return;
                // Makes sure the old timer is stopped even if no tick has cancelled it yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counting resumes from timeRemaining, the time saved at the last active tick, not
                // from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by one hundredth of the total ms, giving 100 at the start
                            // and 0 at the end; with a duration of 30, 9000 ms left yields
                            // 9000/300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer opens M15 without the whistle or spoken name that the
                        // first timer produces.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Begins immediately when the view is built, with 100 as the tick interval.
        countDownTimer = new CountDownTimer(mils, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Any set flag ends this timer from within its own tick.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Returning early stops a stale timer from replacing a screen the user navigated
                // to.
                if (isPaused || isCanceled) return;
                // Both sounds follow preferences that are treated as enabled when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar, since the final tick can leave a value above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer still waits for continue.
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
        // Backgrounding the fragment freezes the countdown through the same flag the pause button
        // sets.
        isPaused = true;
    }

    /**
     * Puts the given fragment in R.id.content_main in place of this one; the commit is queued
     * rather than executed at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper created in onCreateView.
        ttsManager.shutDown();
    }

}
