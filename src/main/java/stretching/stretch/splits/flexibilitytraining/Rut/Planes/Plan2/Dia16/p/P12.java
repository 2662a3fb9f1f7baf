/*
 * Runs a timed rest screen before an exercise, then replaces itself with the M12 fragment. The
 * exercise's name, description, GIF and video come from Dia16's ejercicio12, desc12, gif12 and
 * video12 fields. A CountDownTimer ticking every 100 ms updates a seconds label and a progress
 * bar, and records the time left in timeRemaining. The pause and info buttons and onPause only set
 * isPaused; the next tick then cancels the timer, and the continue button starts a new one from
 * timeRemaining. The left and right arrows jump straight to M11 or M12, speaking a name when the
 * "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M12;

public class P12 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by the pause button, the info button and onPause. Every running timer checks it on each
     * tick and cancels itself once it is true, so setting it is how the countdown stops.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow button navigates away, so a timer still pending cannot also load a
     * fragment from onFinish. Only the continue button clears it again.
     */
    private boolean isCanceled = false;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so the continue button can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is kept only to be spoken when the left arrow goes back to
        // M11.
        ejercicio0Name = Dia16.ejercicio11;
        ejercicioName = Dia16.ejercicio12;
        ejercicioDesc = Dia16.desc12;
        ejercicioGif = Dia16.gif12;
        ejercicioVideo = Dia16.video12;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the asset can't be opened, the exception
            // is swallowed and the screen shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        // Tints the ejer12 image red and sets its layout height to 100 pixels.
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer12.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Final copies that the info click listener puts into the Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown the same way the pause button
                // does; only the continue button resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in whole seconds, parsed from the string in Dia16.timePause.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the falling progress value shrinks the bar from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms for the first timer.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced. The current timer then
                // cancels on its next tick, and its onFinish returns without loading another
                // fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes to M12 at once, speaking the upcoming
                // exercise name first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView initBtn = view.findViewById(R.id.continuar);
        initBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the countdown is paused, so pressing continue while it runs
                // cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The resumed timer runs for what was left. Its onFinish only loads M12, without
                // the whistle, spoken name or progress reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the time left divided by one hundredth of the full
                            // duration, running from 100 down to 0. With duration 30 the divisor
                            // is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and covers the full rest
        // length.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Returns early when paused or canceled, so a stopped or abandoned timer never
                // triggers navigation.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the next exercise are each gated by their own
                // preference, both defaulting to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, since onStop halts it.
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
        // Leaving the fragment also pauses the countdown, so after returning the user must press
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in the content_main container for the given one. It relies on the
     * fragment still being attached to an activity.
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
        // Releases the text-to-speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
