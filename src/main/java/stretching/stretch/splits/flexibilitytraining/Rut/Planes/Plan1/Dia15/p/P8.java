/*
 * Runs the rest countdown shown before exercise 8 of Dia15, taking the exercise names,
 * description, GIF asset and video from static Dia15 fields. onCreateView builds the whole screen
 * and starts a countdown of Dia15.timePause seconds that ticks every 100 ms, updating the number
 * and a progress bar and saving timeRemaining. The pause, info, left and right buttons and onPause
 * set the shared isPaused and isCanceled flags; these make the next tick cancel the timer and make
 * onFinish do nothing. Continue starts a fresh timer from timeRemaining, and a finished countdown
 * replaces this fragment with M8 through loadFragment.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia15.timePause; it sets the first timer's start value
     * and scales the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    // Add a flag to keep track of whether the timer is paused
    private boolean isPaused = false;
    // Add a flag to keep track of whether the timer is canceled
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran while neither flag was set; continue restarts
     * from this value, so it is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * The live timer; continue replaces it, so the old one has to be canceled first or two timers
     * would tick at once.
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

        // Name of the previous exercise, spoken when the left button goes back to M7.
        ejercicio0Name = Dia15.ejercicio07;
        ejercicioName = Dia15.ejercicio08;
        ejercicioDesc = Dia15.desc08;
        ejercicioGif = Dia15.gif08;
        ejercicioVideo = Dia15.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory and starts it; an IOException is swallowed,
        // leaving the view without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks the ejer8 indicator with a red tint and a height of 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer8);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int size = 100;
        ejer1.getLayoutParams().height = size;


        // Local copies, so the info listener captures the values as they stand when the view is
        // built.
        String titu=ejercicioName;  String des=ejercicioDesc ; String g=ejercicioGif ; String v = ejercicioVideo ;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; on return the user has to press
                // continue, since onPause also sets this flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia15.timePause); // seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite side, so it visibly drains
        // as the time left falls.
        progressBar.setRotation(180);
        // Find the TextView
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the rest length to milliseconds for the first timer, e.g. 30 seconds gives
        // 30000.
        long milliseconds = duration * 1000;

        // Add an onClickListener to the pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last value shown.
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
                // Setting both flags makes the running timer cancel on its next tick and makes its
                // onFinish return early, so it cannot load M8 after M7 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Same guard as the left button, so the old timer cannot load M8 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });
        // Add an onClickListener to the continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does nothing unless the countdown was paused, so repeated presses
                // cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Resume the timer when the button is clicked
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed; the earlier one is cancelled above. It starts from
                // the saved timeRemaining.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by duration*10 gives the share of the rest length still
                            // left, as a percentage: with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // One of the flags was set, so the countdown stops here and
                            // timeRemaining keeps its last value for a later continue.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, a resumed countdown moves to M8 without the
                        // whistle, without speaking the name and without emptying the progress
                        // bar.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, not in onStart.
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
                // Returns without moving on if the countdown was paused or a left/right press
                // already navigated, so a late finish cannot load M8 twice.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name are each on unless the "pito" or "voz"
                // preference is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown is not resumed.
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
        // Stops the countdown when the fragment leaves the foreground; nothing clears this flag on
        // return, so the user has to press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main in the host activity; it goes through
        // getActivity(), so the fragment has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; each rebuild of the view creates a new
        // one.
        ttsManager.shutDown();
    }
}
