/*
 * Shows the rest countdown that comes before the sixth exercise of the Dia15 routine. It titles
 * and animates that exercise from an asset GIF, counts Dia15.timePause seconds down into a text
 * view and a reversed progress bar, then replaces itself with M6. The click listeners and both
 * timers share isPaused, isCanceled and timeRemaining: a pause only sets a flag, and the running
 * timer cancels itself on its next tick, while continuar builds a fresh timer from timeRemaining.
 * The left and right buttons abandon the count and jump to M5 or M6, and spoken cues follow the
 * "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel and onPause; every tick reads it and the timer stops
     * itself once it is true, and continuar does nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set only when the left or right button leaves the screen, so a timer that finishes
     * afterwards does not load M6 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its replacement
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise, spoken when the left button goes back to M5.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 05 entry names the exercise reached by the left button; the 06 entries describe the
        // exercise this rest prepares for.
        ejercicio0Name = Dia15.ejercicio05;
        ejercicioName = Dia15.ejercicio06;
        ejercicioDesc = Dia15.desc06;
        ejercicioGif = Dia15.gif06;
        ejercicioVideo = Dia15.video06;

        TextView titulo =  (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // ejercicioGif is a path inside the app's assets; the whole file is read into memory
            // and passed to the GIF view as bytes. If opening or reading throws IOException, the
            // empty catch leaves the view without an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer =  (ImageView) root.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels and is set before the first layout pass, so the marker
        // is drawn at that size.
        ejer.getLayoutParams().height = 100;

        //evento clic en información
        final String titu = ejercicioName;
        // Copied into final locals so the anonymous listener below can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details stops the GIF and sets isPaused, so the countdown halts on
                // its next tick; after returning it only resumes through continuar.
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


        TextView textPausa =  (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a string of whole seconds; parseInt throws NumberFormatException if it is
        // not numeric.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite side, so it drains that way
        // as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives a limit of 30000 ms.
        final long timeLimit = duration * 1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausing only flags the state; the current timer stops itself when its next tick
                // sees isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Both flags are set before the transaction, so the running timer cancels on its
                // next tick and its onFinish loads nothing further.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Only a paused screen can be resumed, so a tap during an active count does not
                // start a second timer.
                if (!isPaused) return;
                // Stops the previous timer in case it has not yet reached a tick that would cancel
                // it, so it no longer drives the views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // This resumes from the last ticked value. Before the first tick it is still 0.
                // Pausing discards a timer rather than suspending it, so each resume builds a new
                // one over the remaining time.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ((!isPaused) && (!isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, now applied to the
                            // resumed remainder.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed timer ends without the whistle or the spoken name and goes
                        // straight to M6.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // timer
        countDownTimer = new CountDownTimer(timeLimit, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only an active count updates the views and timeRemaining; otherwise the timer
                // cancels itself and the last shown value stays.
                if ((!isPaused) && (!isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds over duration*10 gives the percentage still left:
                    // with duration 30, 30000 ms gives 100, 15000 gives 50 and 300 gives 1.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Does nothing if the count was paused or left; otherwise the whistle follows
                // "pito" and the name follows "voz", both defaulting to true.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even if the count is still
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
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for instance for the details activity, pauses the count as well as
        // the animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main with the given one; the flags set by callers are
        // what keep this fragment's timers from acting afterwards.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that onCreateView created.
        ttsManager.shutDown();
    }

}
