/*
 * Runs the countdown rest screen before the third exercise of the day, taking the previous and
 * upcoming exercise details and the rest length from static fields of Dia14. onCreateView inflates
 * the layout, loads the exercise GIF and wires the buttons. It then starts a 100 ms countdown that
 * drives a text counter and a progress bar and finally whistles, speaks the exercise name and
 * swaps in M3. The click handlers, lifecycle callbacks and timers coordinate through isPaused and
 * isCanceled, which make a live timer cancel itself and skip its finish step. The continue button
 * restarts counting from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M3;

public class P3 extends Fragment  {

    /**
     * Name of the exercise before this one, announced when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Set up in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from Dia14.timePause; it also scales the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, next and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and next so that a still-running timer stops ticking and does not navigate
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the last accepted tick, 0 before any tick; continue
     * restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, so continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The second exercise is the previous one here, and the third is the one being prepared.
        ejercicio0Name = Dia14.ejercicio02;
        ejercicioName = Dia14.ejercicio03;
        ejercicioDesc = Dia14.desc03;
        ejercicioGif = Dia14.gif03;
        ejercicioVideo = Dia14.video03;

        TextView textElement = v.findViewById(R.id.titulo);
        textElement.setText(ejercicioName);

        //region IMAGEN
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF asset into a byte array for the view. A missing or unreadable file
            // raises an IOException that is ignored, so the screen shows no animation but still
            // works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {
        }

        ImageView ejerImage = v.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the icon red while keeping its shape, and the height value is in pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;
        //endregion

        //region CLICKS
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout linearLayoutInfo = v.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the detail screen pauses the countdown; continue must be pressed to
                // resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });
        //endregion

        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // The "voz" and "pito" flags are read on each use and default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second rest gives 20000 ms for the first timer.
        long number = duration * 1000;

//BotonPausa
        ImageView img = v.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag, cancels, and
                // leaves timeRemaining at the previous tick's value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //BotonAtras
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first stops the running timer from also loading a fragment
                // when it finishes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        //BotonSiguiente
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        //BotonContinuar
        ImageView btContinuar = v.findViewById(R.id.continuar);
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second press from starting another timer.
                if (!isPaused) return;
                // Only one timer may update the shared fields at a time, so the old one is stopped
                // first.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remaining time. When it ends, it loads M3 directly,
                // with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of rest left: millis / (duration*10) = millis*100 /
                            // (duration*1000). With duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer from its own tick once either flag is up.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                       if (isPaused || isCanceled) return;
                       M3 fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, covering the whole rest in 100 ms steps.
        countDownTimer = new CountDownTimer(number, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Returns quietly if the screen was paused or navigation already happened.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the final tick may have left it above zero.
                progressBar.setProgress(0);
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart (){
        super.onStart();
        // Resumes only the animation; the countdown waits for continue.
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
        // Marks the screen paused when it loses focus, so the timer stops instead of finishing in
        // the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of the current one in content_main; the commit is queued,
     * not run at once.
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
        // Shuts down the text-to-speech manager along with the view.
        ttsManager.shutDown();
    }
}
