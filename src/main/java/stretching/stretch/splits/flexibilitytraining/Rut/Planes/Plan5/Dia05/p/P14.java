/*
 * Shows a timed get-ready pause before the exercise held in Dia05's ejercicio14, desc14, gif14 and
 * video14 fields, with its GIF, a seconds counter and a progress bar. onCreateView reads that
 * data, wires the buttons and starts a CountDownTimer. The timers, click handlers and lifecycle
 * methods coordinate only through the shared isPaused, isCanceled and timeRemaining fields. When
 * the countdown ends, or the right arrow is pressed, loadFragment swaps in M14, and the left arrow
 * swaps in M13. Speech through TTSManager depends on the "voz" preference and the end whistle on
 * "pito", both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M14;

public class P14 extends Fragment {
    /**
     * Rest length in seconds, parsed from Dia05.timePause; it is also the divisor that turns
     * milliseconds left into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name spoken when the left arrow goes back to M13.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, either arrow and onPause. A tick that sees it true
     * cancels its own timer, so stopping takes effect on the next tick rather than at once. The
     * continue button resumes only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that a timer still running after navigation neither updates the UI nor
     * fires its onFinish; the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the UI; the continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened or read, the
            // IOException is dropped and the screen carries on with no animation.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 marker red and sets its height to 100 pixels, changing the params in
        // place before the view is first laid out.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous listener below read the exercise data as it was when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ll = rootView.findViewById(R.id.info);

        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown while DetailActCls is in front, so the rest time is not used
                // up; the user resumes it with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //get ready
        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //duration of time pause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer. It must not be 0,
        // because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped so that the bar drains from the other end as the progress value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds: for example, 10 seconds gives 10000.
        long msInFuture = duration * 1000;

        ImageView continuar = rootView.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag: the running timer cancels itself on its next tick, about
                // 100 ms later, and timeRemaining keeps the last ticked value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the abandoned timer from loading M14 over M13 in its onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips what is left of the rest and goes straight to M14, announcing the exercise
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });
        ImageView continuar2 = rootView.findViewById(R.id.continuar);
        continuar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while a countdown is running, so two timers never update the
                // screen at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value. If no tick has happened yet, this is 0.
                // Unlike the first timer, this one's onFinish moves on without a whistle or voice
                // prompt.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // 100 means, onTick function will be called at every 100 milliseconds

                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                            int roundProgress = (int) (leftTimeInMilliseconds / (duration * 10));
                            progressBar.setProgress(roundProgress);
                            timeRemaining = leftTimeInMilliseconds;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(msInFuture, 100) {
            // 100 means, onTick function will be called at every 100 milliseconds

            @Override
            public void onTick(long leftTimeInMilliseconds) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                    // Gives the percent of rest still left. With a duration of 10, 7300 ms left
                    // gives 7300 / 100 = 73, and the value falls to 0 at the end.
                    int roundProgress = (int) (leftTimeInMilliseconds / (duration * 10));
                    progressBar.setProgress(roundProgress);
                    timeRemaining = leftTimeInMilliseconds;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and spoken name mark the switch to the exercise; only this first timer
                // plays them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last tick left on the bar before the screen is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the countdown
        // stays paused until the continue button is pressed.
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
        // Leaving the screen, for example for DetailActCls or the background, halts the countdown
        // on its next tick. It never resumes by itself.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the contents of content_main with the given fragment; commit schedules the
        // change rather than applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView, keeping init and shutdown paired
        // with the view's lifetime.
        ttsManager.shutDown();
    }

}
