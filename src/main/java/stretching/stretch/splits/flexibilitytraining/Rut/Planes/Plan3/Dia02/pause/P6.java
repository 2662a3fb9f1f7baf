/*
 * Runs a timed rest screen shown before exercise six of day two in plan three. It reads names,
 * description, GIF path and rest length from static fields of Dia02, counts down with the helper
 * CountDownTimer, then replaces itself with the M6 fragment in the activity's content_main
 * container. The flags isPaused and isCanceled are shared by every click listener and every timer:
 * listeners only set them, and each timer tick checks them and cancels itself, so a stop takes
 * effect on the next 100 ms tick. Pause freezes the countdown, and continue starts a new timer
 * from timeRemaining. Previous and next jump straight to M5 or M6, with optional speech through
 * TTSManager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia02.timePause; also the divisor that scales remaining
     * milliseconds to bar progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by the continue button;
     * while it is true, a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by previous and next so that a timer still ticking cannot also reach loadFragment from
     * its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, starting at 0; continue builds its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer last started, kept so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when moving back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise five comes before this rest and exercise six after it; the rest of the screen
        // uses the 06 fields.
        ejercicio0Name = Dia02.ejercicio05;
        ejercicioName = Dia02.ejercicio06;
        ejercicioDesc = Dia02.desc06;
        ejercicioGif = Dia02.gif06;
        ejercicioVideo = Dia02.video06;

        TextView tituloView = (TextView) rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        //GIF
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the catch block below ignores the exception, the GIF
            // view stays empty and setup carries on.
            InputStream stream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Marks the sixth exercise's indicator with a red icon at a fixed height of 100 pixels.
        ImageView img = (ImageView) rootView.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; the user resumes with the
                // continue button after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Example: a timePause of "10" gives a duration of 10 and, below, 10000 ms; a non-numeric
        // value makes parseInt throw here.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite end as it empties.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech engine started here is released in onDestroyView.
        ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise's fragment.
                loadFragment(new M5());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and opens exercise six at once.
                loadFragment(new M6());
            }
        });

        ImageView forward = (ImageView) rootView.findViewById(R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer at once; a timer that has not ticked since the pause would
                // otherwise see the flags cleared below and keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time; for example, paused with 4300 ms left, the new
                // timer starts at 4300 and the display shows 4.
                countDownTimer = new CountDownTimer(P6.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            // With a duration of 10: 10000 ms gives 10000 / 100 = 100, and 5000 ms
                            // gives 50, so progress falls from 100 toward 0.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown that runs out opens M6 without the whistle or spoken
                        // name that the first timer's onFinish uses.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First countdown, started while the view is built; it ticks every 100 ms for the full
        // duration.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {

            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, truncated: 9950 ms shows 9.
                    textView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar at the end, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until the user
        // presses continue.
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
        // Leaving the foreground stops the countdown on its next tick, keeping timeRemaining for
        // continue.
        isPaused = true;
    }

    /**
     * The fragment must be attached when this runs, because the manager comes from getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
