/*
 * Runs the countdown screen for Dia12's third exercise, reading its name, description, GIF asset
 * and video from static fields of Dia12 and the countdown length in seconds from Dia12.timePause.
 * onCreateView sets up the view, the button listeners and a first timer that refreshes the seconds
 * label and progress bar on each tick. When that timer finishes uninterrupted, it may whistle and
 * speak the exercise name, depending on the "pito" and "voz" preferences, and then replaces itself
 * with M3. Pause, info, left and right stop the timer only through the shared flags isPaused and
 * isCanceled. Continue builds a new timer from timeRemaining, left returns to M2 and right skips
 * ahead to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is the second exercise's name, spoken when going back to M2; the rest
     * describe the third exercise that this countdown introduces.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The timer tests both flags on every tick and cancels itself if either is true; its onFinish
     * also returns early on either one. Only continue resets them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest active tick, the starting point for a resumed timer; 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is counting, so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored, so the screen still appears, just without
        // the animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the ejer3 icon in red and fixes its height at 100 pixels.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        int myColor = ContextCompat.getColor(this.getContext(), R.color.colorRojo);
        img.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Copies of the exercise data passed to DetailActCls as intent extras by the info
        // listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the countdown, and it does not resume by itself on
                // return; continue is needed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get sharedPref etc...
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(Dia12.timePause);

        // Get UI etc...
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each onCreateView creates its own TTSManager, released again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, e.g. a timePause of "20" yields 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is changed; the timer cancels itself at its next tick, so
                // timeRemaining keeps the value last displayed.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the old timer, which would otherwise finish later and load M3 on
                // top of the M2 that is already shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is announced here because isCanceled suppresses the timer's onFinish,
                // which normally announces it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect while the countdown runs; cancelling the previous timer before
                // building a new one keeps two timers from both calling loadFragment.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Restart the timer with the remaining time
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining rather than the full duration; its onFinish goes to
                // M3 with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the countdown remaining as a percentage: with duration 20
                            // and 5000 ms left, 5000 / 200 = 25, with the remainder dropped by
                            // integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the timer when paused or canceled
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
        // Start the initial timer
        CountDownTimer mCountDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label value is truncated to whole seconds, so it reads 0 for the final
                // second.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the timer when paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early after a pause or cancel, so a stopped timer neither sounds nor
                // navigates.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        // The CountDownTimer returned by start() is stored so continue can cancel it.
        countDownTimer = mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment is visible again, matching the stop in onStop; the
        // countdown is left as it is.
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
        // Going to the background halts the countdown through the flag, and only continue starts
        // it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() is dereferenced; the swap into
        // content_main is carried out after commit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
