/*
 * Holds a rest screen between exercises with a countdown. onCreateView reads the names,
 * description, GIF and video for this step from static Dia14 fields, shows them, and starts a
 * timer of Dia14.timePause seconds. Buttons pause, resume, or jump back or forward, and they reach
 * the running timer only by setting the flags isPaused and isCanceled, which each tick checks
 * before cancelling itself. A resume builds a new timer from timeRemaining, the value the last
 * live tick stored. Every screen change uses loadFragment to replace the content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.exercise.Exercise6Fragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M7;

/**
 * Countdown screen shown before exercise 7 of Dia14. When it reaches zero, or the right arrow is
 * pressed, M7 replaces it. The left arrow goes back to Exercise6Fragment.
 */
public class PauseExercise7Fragment extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. While it is
     * raised, a live timer cancels itself on its next tick and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows right before they navigate, so a timer still pending cannot load
     * another screen.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 until the first tick and sets the
     * length of the timer continue creates.
     */
    private long timeRemaining = 0;
    /**
     * The latest started timer, kept so continue can cancel it before building its replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name (ejercicio06) and is announced only by the
     * left arrow.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The screen's content comes from static Dia14 fields, which must be filled before this
        // view is created.
        ejercicio0Name = Dia14.ejercicio06;
        ejercicioName = Dia14.ejercicio07;
        ejercicioDesc = Dia14.desc07;
        ejercicioGif = Dia14.gif07;
        ejercicioVideo = Dia14.video07;

        TextView ejercicio = fragmentView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = fragmentView.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is loaded into a byte array for the view. An IOException while
            // opening or reading is caught, and setup goes on with the view left without frames.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejerImage = fragmentView.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // 100 here is raw pixels, not dp, and takes effect at the next layout.
        ejerImage.getLayoutParams().height = 100;

        // Values are captured now into final locals for use by the anonymous listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown is held while the detail activity is shown, and only continue
                // resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = fragmentView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds. A non-numeric value throws NumberFormatException, and 0 would
        // leave the progress divisor at zero.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the opposite side.
        progressBar.setRotation(180);
        textView = fragmentView.findViewById(R.id.timer);
        // Each view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timeToSeconds;
        // Seconds become milliseconds for the timer, so a pause of 15 gives 15000.
        timeToSeconds = duration * 1000;

        ImageView imageViewPause = fragmentView.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so announcements play unless it was stored as false.
                // Every spoken line here uses this check.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = fragmentView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before leaving so the live timer stops touching the views and
                // its onFinish cannot navigate as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Exercise6Fragment());
            }
        });

        ImageView right = fragmentView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise this screen precedes, matching the title.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView imageViewReanudar = fragmentView.findViewById(R.id.continuar);
        imageViewReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the countdown is still running is ignored, which keeps a second
                // timer from running alongside it.
                if (!isPaused) return;
                // Cancels the stored timer even if it already stopped itself on a paused tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Cleared before the new timer starts, otherwise its first tick would cancel it
                // straight away.
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the time saved on the last tick. The paused timer is
                // cancelled above and cannot be restarted.
                CountDownTimer cT = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue, which cancels it, this timer stops only by checking
                        // these flags on each 100 ms tick and cancelling itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled against the full pause, not the resumed span, so the bar
                            // continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed finish opens M7 directly, skipping the whistle, the spoken
                        // name and the progress reset done by the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                countDownTimer = cT.start();

            }
        });

        // The initial countdown begins as soon as the view exists, with a tick every 100 ms.
        CountDownTimer cT = new CountDownTimer(timeToSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 4999 ms shows "4", and "0" covers the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 15 the divisor is 150, so 7500 ms left gives 50, halfway
                    // through the pause.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on each live tick so a resume restarts within about one tick of the
                    // pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // This handles a pause or arrow press arriving between the last tick and finish.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroed explicitly since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer = cT.start();
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown held by onPause waits for continue.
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
        // Any loss of the foreground, the detail activity included, holds the countdown, and
        // continue alone restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so this must run while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing destroys this fragment's view, which leads to onDestroyView and the TTS
        // shutdown.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager made in onCreateView. Recreating the view builds a new one.
        ttsManager.shutDown();
    }
}
