/*
 * Shows the rest countdown before the third exercise of this day. It takes the coming exercise's
 * name, description, GIF and video path from Dia02's static fields, animates the GIF, and counts
 * down Dia02.timePause seconds on a label and a progress bar. The isPaused and isCanceled flags
 * are shared by the click handlers, the lifecycle callbacks and the timers: each timer tick
 * cancels the timer once either flag is set, and onFinish checks them again. When the countdown
 * ends, or the right arrow is tapped, M3 replaces this fragment, while the left arrow returns to
 * M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M3;

/** @noinspection ALL*/
public class P3 extends Fragment {

    /**
     * Rest length in seconds from Dia02.timePause; every tick also divides by it to compute the
     * progress value.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Built in onCreateView and shut down in onDestroyView; it only speaks while the "voz"
     * preference is true, which is its default.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise, spoken on going back; the rest describe the
     * exercise after this pause.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Raised by the pause button, the info area, onPause and the arrows, and lowered only by
     * continue; a running timer cancels itself on the first tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so that a timer left running after the fragment is swapped does
     * not load M3 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from here.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the current timer so continue can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values come from Dia02 at view creation, so Dia02 must have been filled before
        // this fragment appears.
        ejercicio0Name = Dia02.ejercicio02;
        ejercicioName = Dia02.ejercicio03;
        ejercicioDesc = Dia02.desc03;
        ejercicioGif = Dia02.gif03;
        ejercicioVideo = Dia02.video03;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is ignored, which leaves the GIF area blank without
        // affecting the countdown.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch(IOException ignored) { }

        // Highlights the third step in the exercise icon row in red and gives it a height of 100
        // pixels.
        final ImageView icon = (ImageView) rootView.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_ejercicios);
        int colorFife = ContextCompat.getColor(getContext(), R.color.colorRojo);
        icon.setColorFilter(colorFife, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.height = 100;

        // Captured as finals for use inside the anonymous info listener.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Viewing details pauses the countdown; it is resumed with the continue
                        // button afterwards.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titleText);
                        intent.putExtra("desc", descText);
                        intent.putExtra("gif", gifPath);
                        intent.putExtra("video", videoPath);
                        startActivity(intent);
                    }
                });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timePause does not hold an integer.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned around so that the bar empties from the other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, 20 seconds becomes 20000.
        final long timer = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // The timer is not cancelled here; its next tick sees the flag and cancels
                        // itself.
                        isPaused = true;

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                    }
                });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting both flags stops the current timer and makes its onFinish
                        // return, so it cannot load M3 over M2.
                        isPaused = true;
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(ejercicio0Name);
                        }

                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        // Cuts the rest short and moves on to M3, speaking the next exercise's
                        // name first.
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(ejercicioName);
                        }

                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing unless paused, so that two timers never run at once.
                        if (!isPaused) return;
                        // Cancels the old timer directly, since it may not have ticked since the
                        // pause.
                        if (countDownTimer != null) countDownTimer.cancel();

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }

                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // Continues from the saved time, while progress is still scaled by the
                        // full duration, so the bar resumes at the same level. This timer's
                        // onFinish goes straight to M3 without a whistle or speech.
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText("" + (millisUntilFinished / 1000));
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }

                            public void onFinish(){
                                if (isPaused || isCanceled) return;
                                Fragment fragment = new M3();
                                loadFragment(fragment);
                            }
                        }.start();
                    }
                });

        // Initial countdown over the whole rest, started immediately.
        countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Shows seconds rounded down; for example, 9990 ms displays 9.
                    textView.setText("" + (millisUntilFinished / 1000));
                    // Progress goes from 100 down to 0: with a duration of 20, 20000 ms gives
                    // 20000 / 200 = 100, and 5000 ms gives 25.
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // Rechecked so that a paused or abandoned rest produces no whistle and no fragment
                // change.
                if (isPaused || isCanceled) return;

                // The whistle plays unless "pito" has been turned off; it defaults to true.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the final tick need not have reached 0.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here; because onPause set isPaused, the countdown waits for
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, such as opening the detail activity, pauses the countdown until
        // continue is tapped.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one, with no back stack entry.
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that onCreateView started.
        ttsManager.shutDown();
    }
}
