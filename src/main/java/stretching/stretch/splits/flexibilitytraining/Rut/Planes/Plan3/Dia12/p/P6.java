/*
 * Shows the rest countdown that comes before one exercise of a daily routine. onCreateView reads
 * the exercise's name, description, gif and video from static fields of Dia12, plays the gif from
 * the app assets, and starts a timer of Dia12.timePause seconds that drives the timer text and the
 * progress bar. Pausing is cooperative: the buttons and onPause only set isPaused or isCanceled,
 * and each timer cancels itself on its next tick, leaving the last remaining time in timeRemaining
 * for the continue button to restart from. When time runs out, or the forward button is pressed,
 * the fragment replaces itself with M6; the back button goes to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. Every tick and onFinish checks
     * it, so a timer stops within one 100 ms tick instead of being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still running after navigation neither
     * updates the screen nor loads another fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button builds its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken when the user goes back to M5.
        ejercicio0Name = Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;
        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;

        // Set the exercise name
        TextView tituloEx = view.findViewById(R.id.titulo);
        tituloEx.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the screen works
        // without an animation.
        try {
            // Load gif file from assets folder
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        // Effectively final local copies, captured by the anonymous info listener below and sent
        // to DetailActCls.
        String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        // Marks this exercise's position icon in red; the height is written in pixels straight
        // into its existing layout params.
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejer6.getLayoutParams();
        lp.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; coming back does not resume it, so the
        // user must press continue.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia12.timePause must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());


        // For example, a timePause of "10" gives 10 * 1000 = 10000 ms.
        long timeLeftInMillis = duration * 1000;


        ImageView ptimer = view.findViewById(R.id.pausa);


        // Only raises the flag; the running timer sees isPaused on its next tick and cancels
        // itself, keeping timeRemaining from the tick before.
        ptimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                // Both flags are set so the running timer stops and its onFinish returns early,
                // rather than also loading M6 over M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());

            }
        });

        ImageView right = view.findViewById(R.id.right);


        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and goes straight to M6; the spoken text is the
                // upcoming exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());

            }
        });


        ImageView continuarImage = view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while the timer is running are ignored, so this path never starts a
                // second timer alongside a live one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time, e.g. 6300 ms if the pause came after
                // the tick at 6300. Unlike the first timer, its onFinish loads M6 without a
                // whistle or voice cue.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 gives the percentage of time left: with
                            // duration 10, 6300 / 100 = 63.
                            int progressPorcent = (int) (millisUntilFinished / (duration * 10));


                            progressBar.setProgress(progressPorcent);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M6());

                    }
                }.start();

            }
        });


        // The first timer starts as soon as the view is created, ticking every 100 ms.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // For duration 10 and 7450 ms left this is 7450 / 100 = 74, falling toward 0
                    // as time runs out, while the text shows 7.
                    int progressPorcent = (int) (millisUntilFinished / (duration * 10));


                    progressBar.setProgress(progressPorcent);

                    // Keep the remaining time for pausing and resuming
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both cues are on by default when the "pito" and "voz" preferences have never
                // been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared here because the last tick may have left a small nonzero value on the
                // bar.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown stays stopped
        // if onPause paused it.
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
        // Leaving the foreground pauses the countdown through the flag, so the user must press
        // continue on return.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack, so back does not
        // return to this rest screen. getActivity() requires the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //replacing the fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
