/*
 * Runs the rest period before exercise 10. It shows that exercise's title and GIF, a seconds
 * counter and a reversed progress bar, and it has arrows to step back to M9 or skip ahead to M10.
 * A CountDownTimer drives the display. The pause, info and arrow handlers and onPause never call
 * the timer directly: they set isPaused or isCanceled, and the next onTick sees the flag and
 * cancels itself. Each tick stores the milliseconds left in timeRemaining, so the continue button
 * can start a new timer from that point. All navigation goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M9;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M10;

/**
 * Pause before exercise 10 of Dia01: counts down Dia01.timePause seconds, then loads M10;
 * the left arrow goes back to M9.
 */
public class P10 extends Fragment {
    /**
     * Created in onCreateView and shut down in onDestroyView. The click handlers only run after
     * onCreateView has returned, so they always find it set.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia01.timePause. It also scales the progress value computed on
     * each tick.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow handlers and by onPause, and cleared only by continue. Both
     * timers read it on every tick and again at finish.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another exercise. It stops the old timer's onFinish from loading
     * M10 after the screen has already moved on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continue starts the resumed timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Name of exercise 9, spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia01.ejercicio09;
        ejercicioName = Dia01.ejercicio10;
        ejercicioDesc = Dia01.desc10;
        ejercicioGif = Dia01.gif10;
        ejercicioVideo = Dia01.video10;
        ((TextView) fView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) fView.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // A missing or unreadable asset falls into the empty catch, so the screen still builds,
        // just without animation.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks position 10 in the exercise icon row with a red tint. The height is set in pixels
        // on the existing layout params.
        ImageView img = (ImageView) fView.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height=100;
        // Copied into final locals so the anonymous listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif =  ejercicioGif;
        final String video =  ejercicioVideo;

        LinearLayout linearLayout = ((LinearLayout) fView.findViewById(R.id.info));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and after returning it stays paused
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView txtPause = (TextView) fView.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // If Integer.parseInt cannot read the string, NumberFormatException is thrown here, before
        // any timer exists.
        this.duration = Integer.parseInt(Dia01.timePause);
        this.progressBar = (ProgressBar) fView.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the shrinking progress value empties the bar from the
        // opposite side.
        this.progressBar.setRotation(180);
        this.textView = (TextView) fView.findViewById(R.id.timer);

        // Must exist before the first timer starts, because its onFinish may speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, 10 s gives 10000.
        int counter = (this.duration * 1000);

        ((ImageView) fView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The running timer cancels itself on its next tick, and
                // timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ((ImageView) fView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set as well, so the old timer cannot finish and load M10 after M9
                // is shown.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());

            }
        });

        ((ImageView) fView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ((ImageView) fView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue while the timer runs never starts a
                // second timer.
                if (!isPaused) return;
                // Cancels the previous timer before it is replaced; otherwise two timers could
                // both update the display and both navigate.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer counts only the saved remaining time. Its finish goes straight to
                // M10, without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a progress value falling from 100 toward 0. With duration 10
                            // the divisor is 100, so 6500 ms left gives 65.
                            int millisecond = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(millisecond);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(counter, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling itself here is how pause and navigation actually stop this timer.
                if(isPaused || isCanceled){
                    cancel();
                }
                else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int millisecond =  (int)((millisUntilFinished / (duration*10))) ;
                    progressBar.setProgress(millisecond);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Skipped if the screen was paused or left, so a stopped timer never navigates.
                if (isPaused || isCanceled) return;

                // The whistle and the speech each follow their own preference, and both are on
                // when the preference is unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);


                loadFragment(new M10());

            }
        }.start();
        return fView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown. onStart restarts only the GIF, so the user
        // resumes the timer with continue.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main. This needs the fragment to still be
     * attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Releases this view's speech engine; a new one is created if the view is built again.
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
