/*
 * Runs the rest countdown before exercise 9 of Dia15, reading the current and previous exercise
 * data from static Dia15 fields. onCreateView sets up the screen and starts a countdown of
 * Dia15.timePause seconds with 100 ms ticks that update a seconds label and a progress bar and
 * record timeRemaining. The pause, info, left and right buttons and onPause only set the shared
 * isPaused and isCanceled flags; the next tick then cancels the timer, and onFinish skips
 * navigation. Continue replaces the timer with one starting from timeRemaining, and the end of the
 * countdown swaps in M9 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia15.timePause, used for the first timer's length and as the
     * progress bar scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    // Add a flag to keep track of whether the timer is paused
    private boolean isPaused = false;
    // Add a flag to keep track of whether the timer is canceled
    private boolean isCanceled = false;

    /**
     * Time left as of the last tick that ran while neither flag was set; a continue restarts from
     * it, so it is still 0 if no such tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * The current timer; continue cancels it before assigning a new one, so only one timer keeps
     * running.
     */
    private CountDownTimer countDownTimer;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left button returns to M8.
        ejercicio0Name = Dia15.ejercicio08;
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the full GIF asset as bytes and starts it; on IOException the screen simply shows
        // no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer9 indicator with a red tint and sets its height to 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer9);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int size = 100;
        ejer1.getLayoutParams().height = size;

        // Locals captured by the info listener below, fixed at the time the view is built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Going to the detail screen pauses the countdown; continue is needed afterwards,
                // since onPause also sets this flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia15.timePause); // seconds
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's direction, so it drains as time runs out.
        progressBar.setRotation(180);
        // Find the TextView
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the first timer, e.g. 20 seconds gives 20000.
        long milliseconds = duration * 1000;

        // Add an onClickListener to the pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it cancels itself on its next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // returns early, so it cannot also load M9 after M8 appears.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The same two flags keep the old timer from loading M9 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        // Add an onClickListener to the continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue only acts after a pause, so pressing it twice cannot start two timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Resume the timer when the button is clicked
                isPaused = false;
                isCanceled = false;
                // The earlier timer is cancelled above, and a new one carries on from
                // timeRemaining.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value above is a percentage of the rest length: with duration 20
                            // the divisor is 200, so 5000 ms left gives 25.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag is set, so ticking ends here; timeRemaining keeps the last
                            // value for a later continue.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown goes to M9 with no whistle, no spoken name and no
                        // progress reset, unlike the first timer.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created, not in onStart.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            public void onFinish() {
                // Skips moving on when the countdown was paused or a left/right press already
                // navigated, so a late finish cannot load a second fragment.
                if (isPaused || isCanceled) return;
                // Check if the sound or voice preferences are set to true and play the whistle or the voice text
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        // Only the animation resumes here; a paused countdown stays paused.
        super.onStart();
        // Resume playing the animation when the fragment starts
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground; nothing clears the flag
        // when it returns, so continue must be pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container; it goes through
        // getActivity(), so the fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made whenever the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
