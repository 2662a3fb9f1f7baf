/*
 * Runs the rest countdown between exercise 11 and exercise 12 of Dia10. onCreateView fills the
 * shared pause layout with exercise 12's title and GIF, wires the info, pause, back, forward and
 * continue controls, then starts a timer for Dia10.timePause seconds. The controls and onPause
 * write the isPaused and isCanceled flags, and the running timer reads them on each tick and in
 * onFinish. timeRemaining, saved on each live tick, is where continue resumes. Every exit ends in
 * loadFragment, which swaps this fragment for M11 or M12 in the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M12;

/**
 * Rest screen shown before exercise 12 of Dia10. It counts down Dia10.timePause seconds, then
 * replaces itself with M12. Only continue cancels a timer from outside; each tick checks isPaused
 * and isCanceled and stops its own timer.
 */
public class P12 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia10.timePause; it also sets the divisor used to
     * turn remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of exercise 11, spoken only when the back arrow returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Written by info, pause, both arrows, continue and onPause; a pause stops the timer only when
     * its next onTick runs, not at the moment of the click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave the screen, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; its value becomes the length of the
     * timer that continue builds.
     */
    private long timeRemaining = 0;
    /**
     * Reassigned by continue, so only the newest timer can be cancelled from here.
     */
    private CountDownTimer countDownTimer;

    public P12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied from static Dia10 fields once per view; later changes to those fields do not
        // reach this screen.
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        TextView titulo = (TextView) layout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) layout.findViewById(R.id.gifImageView);

// Load local GIF
        try {
            // Reads the whole GIF asset into memory; on IOException the view stays blank and the
            // rest of the setup still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer12 = (ImageView) layout.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in the red color; the height of 100
        // is in pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height=100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) layout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // only continue does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) layout.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string, which
        // aborts building the view.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains visually from the opposite side.
        progressBar.setRotation(180);
        textView = layout.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A fresh TTSManager is made for each view and released in onDestroyView.
        ttsManager.init(getContext());

        long Milli = duration * 1000; //1min = 60000 ms

        ImageView pausa = (ImageView) layout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; timeRemaining keeps the last live tick's value for
                // continue to resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) layout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer at its next tick and make its onFinish return,
                // so it cannot navigate a second time after this replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) layout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Skipping ahead announces exercise 12 as the natural end does, but without
                    // the whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView continuar=(ImageView) layout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Presses while the countdown is running are ignored, so continue cannot start a
                // second timer alongside the first.
                if (!isPaused) return;
                // The old timer must be cancelled here because isPaused is about to turn false,
                // and its own tick check would then let it run on.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // restart timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int remaining = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(remaining);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer, finishing this one goes straight to M12 with no
                        // whistle, no voice and no progress reset.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with 100 passed as the tick
        // interval.
        countDownTimer = new CountDownTimer(Milli, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share of the pause left on a 0 to 100 scale: with duration 10 the
                    // divisor is 100, and 5000 ms left gives 50.
                    int remaining = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(remaining);
                    // Saved only on unpaused ticks, so the tick that cancels the timer does not
                    // overwrite it.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer stopped by pause or an arrow does nothing at its end, which prevents a
                // second navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 explicitly, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return layout;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen becomes visible again, even though the countdown stays
        // paused until continue.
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
        // Leaving the screen pauses the countdown, and nothing restarts it automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached because it uses getActivity(); commit only schedules
        // the replace instead of running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is made if the view is built
        // again.
        ttsManager.shutDown();
    }
}
