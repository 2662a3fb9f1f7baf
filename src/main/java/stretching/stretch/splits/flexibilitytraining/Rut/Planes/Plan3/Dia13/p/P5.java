/*
 * Runs the get-ready countdown before the exercise stored in Dia13's 05 fields, then moves on to
 * M5. A 100 ms CountDownTimer drives a seconds label and a flipped progress bar while the upcoming
 * exercise's title and GIF are shown. Every control and onPause signal the timer only through the
 * isPaused and isCanceled flags, which each tick reads before touching views. Resume replaces the
 * timer with a new one started from timeRemaining, and the back and forward buttons leave for M4
 * and M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M5;

public class P5 extends Fragment {

    /**
     * Whole seconds parsed from Dia13.timePause, used both for the first timer's length and for
     * scaling progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel, onPause and the skip buttons; a running timer notices it on
     * the next tick and cancels itself, and resume does nothing unless it is set.
     */
    private boolean isPaused = false;
    /**
     * Stops a timer that outlives a skip from updating views or loading M5 after this fragment has
     * been replaced; resume resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, the starting length for the timer that resume
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so resume can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is 04 here, announced on skip back; the rest describe exercise 05.
        ejercicio0Name = Dia13.ejercicio04;
        ejercicioName = Dia13.ejercicio05;
        ejercicioDesc = Dia13.desc05;
        ejercicioGif = Dia13.gif05;
        ejercicioVideo = Dia13.video05;

        TextView nameTextView = root.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Loads gif05 from the assets into memory for the GIF view; an unreadable asset only
        // leaves the view blank, because the IOException is ignored.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights the fifth icon in the exercise strip in red and fixes its height at 100
        // pixels.
        ImageView ejer = root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals for the info listener to capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String        g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoA = root.findViewById(R.id.info);
        // The countdown is paused before DetailActCls opens, so it can't finish and navigate away
        // while that screen is up.
        infoA.setOnClickListener(new View.OnClickListener() {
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

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties the other way from its default fill.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        // Per-view TTS instance, shut down in onDestroyView; each cue below runs only when "voz"
        // is true, its default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "15" becomes 15000 ms, multiplied in int before widening to long.
        long millisInFuture = duration * 1000;

        ImageView buttonPause = root.findViewById(R.id.pausa);
        // Only flags the pause and freezes the GIF; the timer stops itself within 100 ms, keeping
        // the last timeRemaining.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        ImageView buttonLeft = root.findViewById(R.id.left);
        // Skipping back stops the countdown through both flags, speaks the previous exercise's
        // name and shows M4.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        // Skipping forward announces exercise 05 and opens M5 at once, with no whistle.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView buttonPlay = root.findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the timer is running does nothing, so a second timer can't be
                // started.
                if (!isPaused) return;
                // Covers a timer that hasn't ticked since the pause and so hasn't cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Its onFinish only opens M5; unlike the initial timer, it plays no whistle,
                // speaks no name and doesn't zero the bar.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // With duration 15 the divisor is 150, so 9000 ms left gives 60 and
                            // the full 15000 gives 100.
                            int res = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(res);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The first countdown starts right away over the full pause and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int res = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(res);
                    timeRemaining = millisUntilFinished;
                }
            }

            // A pause or skip after the final tick still blocks navigation here; the whistle
            // follows "pito", which defaults to true.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M5());

            }
        };

        // Saved so a later resume can cancel this timer.
        countDownTimer = timer.start();


        return root;
    }

    /**
     * Restarts the GIF on becoming visible, whether or not the countdown is paused.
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
     * Going to the background pauses the countdown as well as the GIF; play must be pressed to
     * continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of the current one in content_main; commit only schedules
     * the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shuts down the TTS engine together with the view that created it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
