/*
 * Runs the pause screen before exercise 9 of Dia28. It reads that exercise's title, GIF and detail
 * strings from Dia28 statics and counts down Dia28.timePause seconds on a timer label and progress
 * bar, then whistles, announces the exercise and replaces itself with M9. Control flows through
 * two flags: the buttons and onPause set isPaused or isCanceled, each tick checks them and cancels
 * its own timer, and both finish handlers check them again before navigating. Continue starts a
 * new timer from the stored remaining time. Left goes to M8 and right to M9 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M9;

public class P9 extends Fragment {
    /**
     * Pause length in seconds from Dia28.timePause. The progress formula divides by ten times this
     * value, so zero would throw in onTick.
     */
    private int duration;
    /**
     * ejercicio0Name is Dia28.ejercicio08, spoken when going back with the left button; the rest
     * belong to exercise 9.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Cleared only by continue and set by every control that stops or leaves the pause, including
     * onPause.
     */
    private boolean isPaused = false;
    /**
     * Marks that left or right already navigated, so the running timer must neither update views
     * nor load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, the start value for a resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * The timer continue must cancel before creating its replacement.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName=Dia28.ejercicio09;
        ejercicioDesc=Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset only leaves the GIF view empty, because the IOException is
        // ignored.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        // Captured by the info listener to fill the detail intent's extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isPaused, so the countdown stops at its next tick while the detail activity
                // is shown. It does not resume on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here if Dia28.timePause is not an integer string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar); // Initialize the ProgressBar
        // With the bar turned 180 degrees, the falling progress value empties it from the other
        // side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // Initialize the countdown timer for the pause
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly: it sees the flag on its next tick and
                // cancels itself, leaving timeRemaining at the last shown value. The pause phrase
                // is spoken unless "voz" is false.
                gifImageView.stopAnimation();
                isPaused = true; // Pause the countdown timer
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes any later tick or finish of the current timer a
                // no-op. It then announces ejercicio0Name and swaps in M8.
                isPaused = true; // Pause the countdown timer
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early: announces exercise 9 and loads M9 straight away.
                isPaused = true; // Pause the countdown timer
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the timer is running, so repeated presses can't create extra
                // timers.
                if (!isPaused) return;
                // The old timer is cancelled so it cannot tick or finish alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed countdown starts from the last ticked remaining time. This is 0 if
                // continue is pressed before the first tick.
                // Start the countdown timer after the pause
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Still a share of the full pause. Resuming at 9000 ms of a 30 s pause
                            // shows 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer here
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

        // Only continue cancels this timer from outside, and every other stop goes through the
        // flags checked in onTick.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Percent of the pause left. For a 20 s pause with 5000 ms remaining, 5000 /
                    // 200 = 25, and the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer here
                }
            }

            @Override
            public void onFinish() {
                // Without this guard a timer that was paused or left could still reach its end and
                // navigate, replacing the screen a second time.
                if (isPaused || isCanceled) return;
                // Both preferences default to true, so the whistle and announcement play unless
                // turned off.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle( getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may leave a value above 0, so the bar is cleared before leaving.
                progressBar.setProgress(0);
                // Load the next fragment here
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation when the fragment becomes visible, paired with onStop. The
        // timer is left as it is.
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
        // Backgrounding stops the countdown at its next tick, and it stays stopped until continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without a back stack entry. It requires an attached
     * fragment, since getActivity() is null when detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS manager made for this view.
        ttsManager.shutDown();
    }
}
