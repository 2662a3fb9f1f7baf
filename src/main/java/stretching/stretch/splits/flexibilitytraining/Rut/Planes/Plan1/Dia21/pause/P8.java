/*
 * Runs the countdown pause shown before exercise 08 of Dia21. onCreateView fills the screen from
 * Dia21's static fields, wires the buttons and starts a timer that ticks every 100 ms, updating
 * the seconds text and the progress bar. The fields isPaused, isCanceled and timeRemaining are
 * shared by the buttons, the timers and onPause: setting a flag makes the running timer cancel
 * itself on its next tick, and continue starts a new timer from timeRemaining. When an
 * uninterrupted countdown ends, or left or right is pressed, loadFragment swaps in M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read on every tick and in onFinish. Pause, info and onPause set it so the running timer
     * cancels itself; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen, so that no timer still running
     * afterwards updates views or loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, used as the length of the resumed timer; it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer continue cancels before starting a replacement, so only the newest one keeps
     * counting.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Spoken when left is pressed, just before M7 loads.
        ejercicio0Name = Dia21.ejercicio07;
        ejercicioName = Dia21.ejercicio08;
        ejercicioDesc = Dia21.desc08;
        ejercicioGif = Dia21.gif08;
        ejercicioVideo = Dia21.video08;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored, leaving the title and timer working
            // without an animation.
            byte[] gifData = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer = rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A raw layout height, which Android reads as pixels, set after inflation to resize this
        // fragment's marker icon.
        ejer.getLayoutParams().height = 100;

        // The values are copied into final locals so the anonymous listener below can capture
        // them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and the user must press continue after
                // returning.
                isPaused = true;
                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timePause is the pause length in seconds as text; a non-numeric value throws here.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar visibly drains in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;
        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken feedback is on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the timer's later ticks
                // cancel it and its onFinish returns early.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment((new M7()));
            }
        });

        ImageView rightImageView = rootView.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment((new M8()));
            }
        });

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so pressing it during a
                // running count cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long interval = 100;
                // Resumes from the last ticked value; for example, pausing at 12,340 ms restarts a
                // countdown of 12,340 ms.
                CountDownTimer continuarTimer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Progress is a percentage of the full pause: with duration 30, 15,000
                            // ms gives 15000 / 300 = 50 and 30,000 ms gives 100.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown goes straight to M8, without the whistle, the spoken
                        // name or the reset of the bar done by the first timer.
                        loadFragment(new M8());
                    }
                };

                countDownTimer = continuarTimer.start();
            }
        });

        long interval = 100;
        CountDownTimer timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels it, this timer can only stop itself when it
                // sees a flag here.
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                // Integer division truncates, so 2,999 ms shows 2.
                int seconds = (int) (millisUntilFinished / 1000);
                textView.setText(String.valueOf(seconds));
                int progres = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progres);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        countDownTimer = timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible again, after onStop
        // stopped it.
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
        // Leaving the foreground pauses the countdown, so returning shows the frozen count until
        // continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main with the given fragment, ending this screen; it
        // relies on getActivity() still being attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView when the view is destroyed.
        ttsManager.shutDown();
    }
}
