/*
 * Runs the rest countdown shown before exercise 12 of Dia18. It reads that exercise's name,
 * description, GIF asset and video from static fields of Dia18, plays the GIF, and counts
 * Dia18.timePause seconds down on a text view and a progress bar. The buttons, lifecycle callbacks
 * and timers share the isPaused and isCanceled flags: setting either makes a running timer cancel
 * itself on its next tick, and timeRemaining keeps the last tick so Continue can start a fresh
 * timer from there. When a timer ends unpaused, or Next is pressed, M12 replaces this fragment;
 * Back loads M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M12;

public class P12 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia18.timePause; it is also the divisor that turns
     * remaining milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Back, Next and onPause, and cleared only by Continue; every tick checks
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through Back or Next, so a timer that is still running never loads a second
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; it is the start length of the timer that Continue
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so Continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio11 is the previous exercise, spoken on Back; ejercicio12 is the exercise this
        // rest leads into.
        ejercicio0Name = Dia18.ejercicio11;
        ejercicioName = Dia18.ejercicio12;
        ejercicioDesc = Dia18.desc12;
        ejercicioGif = Dia18.gif12;
        ejercicioVideo = Dia18.video12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the IOException is dropped and no animation
            // shows, but the countdown still runs.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException error) {
        }

        // The ejer12 indicator is tinted red and given a layout height of 100 pixels.
        ImageView ejerciciosPendientes = (ImageView) view.findViewById(R.id.ejer12);
        ejerciciosPendientes.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosPendientes.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerciciosPendientes.getLayoutParams().height = 100;

        // Copied into effectively final locals so the anonymous listener can capture them; they
        // hold the values read when the view was created.
        String title = this.ejercicioName;
        String desc = this.ejercicioDesc;
        String gif = this.ejercicioGif;
        String video = this.ejercicioVideo;
        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; the user resumes it with
                // Continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Get Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set counter start
        duration = Integer.parseInt(Dia18.timePause);

        // Progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so it drains from the other end as the progress
        // value falls.
        progressBar.setRotation(180);

        // Get pause time text
        textView = (TextView) view.findViewById(R.id.timer);

        // Init tts
        ttsManager = new TTSManager();
        // A new TTSManager is made for each view, and onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Countdown length in milliseconds
        long milis = duration * 1000;

        // Pause button
        ImageView pauseBtn = (ImageView) view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Button back
        ImageView leftBtn = (ImageView) view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself instead of loading another fragment later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the previous exercise's name and returns to M11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        // Next button
        ImageView rightBtn = (ImageView) view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Next skips the rest of the pause and goes straight to M12, speaking the
                // exercise's name.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        // Continue button
        ImageView playBtn = (ImageView) view.findViewById(R.id.continuar);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps don't start parallel timers.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached the tick where it would
                // cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick, not the full length; progress keeps the
                // same scale because duration is unchanged.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Set progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 30,
                            // 30000 ms gives 100, 15000 gives 50 and 400 gives 1.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one moves on to M12 without the
                        // whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the full rest length
        // and ticking every 100 ms.
        countDownTimer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Set progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage scale as in the resumed timer.
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns without moving on if a pause or exit came after the last tick.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless the user turned it off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown waits for Continue.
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
        // Leaving the foreground pauses the countdown, which resumes only through Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; commit schedules the swap and
        // does not run it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
