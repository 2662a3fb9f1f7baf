/*
 * Runs the rest countdown between exercise 12 and exercise 13 of Dia10. onCreateView loads
 * exercise 13's title and GIF into the shared pause layout, wires the info, pause, back, forward
 * and continue controls, and starts a timer for Dia10.timePause seconds. Pausing and navigating
 * only flip the shared isPaused and isCanceled flags, and each timer checks them on every tick and
 * again in onFinish. continue cancels the current timer and starts a new one from timeRemaining.
 * Every exit runs through loadFragment, which replaces this fragment with M12 or M13 in
 * content_main.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M13;

public class P13 extends Fragment {
    /**
     * Rest length in seconds from Dia10.timePause; duration * 10 is the divisor that turns
     * milliseconds left into the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise 12's name, announced only when the back arrow goes to M12.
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
     * Checked by both timers on each tick, so a pause takes hold at the next onTick rather than at
     * the click itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows when leaving; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick; continue uses it as the new
     * timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was created last; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    public P13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static Dia10 values are read once here, so this screen does not see later changes to
        // them.
        ejercicio0Name = Dia10.ejercicio12;
        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView titulo = (TextView) layout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) layout.findViewById(R.id.gifImageView);

// Load local GIF
        try {
            // Buffers the entire GIF asset as bytes; if opening or reading it fails, the GIF is
            // simply not shown.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer13 = (ImageView) layout.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer13 icon red with SRC_IN, which keeps its outline and replaces its colors;
        // 100 is a pixel height.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height=100;

        // Final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) layout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown, and the user must press continue on return
                // to resume it.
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
        // A non-numeric timePause makes parseInt throw NumberFormatException, and the view is
        // never returned.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the other side.
        progressBar.setRotation(180);
        textView = layout.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised once per view; shutDown in onDestroyView releases it.
        ttsManager.init(getContext());

        long Milli = duration * 1000; //1min = 60000 ms

        ImageView pausa = (ImageView) layout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices this flag on its next tick and cancels itself there, leaving
                // timeRemaining at the last live value.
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
                // Setting both flags makes the running timer cancel itself and makes its onFinish
                // return, so only this replace happens.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) layout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Skipping ahead speaks exercise 13's name, as the natural end of the pause
                    // does.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });
        ImageView continuar=(ImageView) layout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores presses while not paused, so a second timer never runs next to the
                // first.
                if (!isPaused) return;
                // Needed because isPaused turns false just below, and the old timer's own check
                // would then keep it running.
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
                            // With duration 20 the divisor is 200, so 10000 ms left gives 50, half
                            // of the 0 to 100 range.
                            int remaining = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(remaining);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // This resumed timer's end skips the whistle, the voice and the progress
                        // reset that the first timer's end performs.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown starts at once, with a tick interval argument of 100.
        countDownTimer = new CountDownTimer(Milli, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int remaining = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(remaining);
                    // Updated only on live ticks, so the tick that cancels keeps the previous
                    // value.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returns when a pause or an arrow already stopped the timer, so finishing never
                // triggers a second navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the final tick may not have brought it down to 0.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return layout;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on becoming visible, though the countdown stays paused until continue.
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
        // Backgrounding the screen pauses the countdown, and only continue restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; commit queues the
        // replace rather than applying it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView created; rebuilding the view creates a fresh one.
        ttsManager.shutDown();
    }
}
