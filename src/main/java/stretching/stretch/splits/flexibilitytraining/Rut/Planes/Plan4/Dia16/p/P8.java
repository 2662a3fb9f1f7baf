/*
 * Runs the rest screen that precedes the eighth exercise of this day. The title, GIF and detail
 * extras come from Dia16's 08 fields, and a countdown of Dia16.timePause seconds replaces this
 * fragment with M8 when it ends. The buttons and the timers share the isPaused and isCanceled
 * flags. Pause and the info link raise isPaused, so the running timer cancels itself on its next
 * tick; continue starts a new timer from timeRemaining. Left and right raise both flags before
 * swapping in M7 or M8. The TTS manager is created in onCreateView and released in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w.M8;

/**
 * Rest before exercise 8 of Plan4 Dia16. It counts down Dia16.timePause seconds, then loads M8;
 * left goes back to M7.
 */
public class P8 extends Fragment  {

    /**
     * Rotated 180 degrees at setup and fed a value that falls from 100 toward 0 as the rest runs
     * out.
     */
    private ProgressBar progressBar;

    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info link, left, right and onPause, and cleared only by continue; while it
     * is true each tick cancels its timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so neither timer's onFinish loads another fragment after the
     * user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue restarts from this value, and it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that continue cancels before it starts a replacement; it is first set from
     * the initial countdown's start().
     */
    private CountDownTimer activeTimer;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise, spoken when going left; the other four describe the
     * upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio07;
        ejercicioName = Dia16.ejercicio08;
        ejercicioDesc = Dia16.desc08;
        ejercicioGif = Dia16.gif08;
        ejercicioVideo = Dia16.video08;

        final TextView next = rootView.findViewById(R.id.titulo);
        next.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened, the
            // IOException is ignored and the view shows no animation.
            byte[] file = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(file);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the existing layout params, which marks the ejer8 indicator
        // in red.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Leaves the countdown paused while the detail screen is open; onStart does not
                // clear isPaused, so the user must press continue on return.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened, so a timePause of 10 gives 10000 ms.
        long mill = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Does not cancel the timer directly; the timer's next tick sees the flag and
                // cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so that the running timer stops and its onFinish does not
                // replace the fragment loaded below.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a second timer never runs alongside the current one.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down from timeRemaining with 100 ms ticks; unlike the first timer, its
                // onFinish plays no whistle or voice cue before loading M8.
                activeTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Yields a percentage of the full rest. With duration 10 the divisor
                            // is 100, so 7500 ms left gives 75, and the text shows 7500/1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());

                    }
                }.start();
            }
        });

        // Starts the rest at the full duration in milliseconds with 100 ms ticks, using the same
        // tick logic as the resumed timer.
        CountDownTimer countDownTimer =  new CountDownTimer(mill, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Skips the cue and the navigation if the user paused or left just before the end.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        activeTimer = countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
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
        // Pauses the countdown whenever the fragment leaves the foreground; it resumes only
        // through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the activity's content_main container; getActivity() must still
        // return the host.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine started in onCreateView.
        ttsManager.shutDown();
    }

}
