/*
 * Shows the rest countdown that leads into exercise 11 of the Dia23 plan, with back and forward
 * arrows to the surrounding exercise fragments. Exercise text, GIF and video names come from
 * static Dia23 fields; the GIF is read from assets and a countdown of Dia23.timePause seconds
 * ticks every 100 ms. All handlers, onPause and both timers coordinate through isPaused and
 * isCanceled: once either is set, the next tick cancels the timer and onFinish does nothing. Only
 * a countdown that runs to zero while unflagged moves on to M11 by itself.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M11;

public class P11 extends Fragment {
    String ejercicioName;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, back, forward or onPause; the continue handler is the only place
     * that clears it and starts a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set once the user navigates away by arrow, so neither a leftover tick nor onFinish acts on
     * this screen again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every running tick and used as the length of the timer continue creates; still 0
     * if paused before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioDesc;
    String ejercicioGif;

    String ejercicio0Name;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 10's name, announced when the left arrow returns to M10.
        ejercicio0Name = Dia23.ejercicio10;
        ejercicioName = Dia23.ejercicio11;
        ejercicioDesc = Dia23.desc11;
        ejercicioGif = Dia23.gif11;
        ejercicioVideo = Dia23.video11;

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        /***********GIF*********/
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset is read into a byte array for GifImageView; an IOException is caught and
            // ignored, leaving the view without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }



        /********BOTON DESCRIPCIÃ“N*******/
        ImageView imgEjer = view.findViewById(R.id.ejer11);
        // Puts the red-tinted exercise icon on ejer11 and sets its height to 100 pixels.
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;
        // Local final copies are what the info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused while DetailActCls is shown and waits for continue when
                // the user comes back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length in seconds; parseInt throws on a non-numeric string, and a value of 0
        // would make the progress divisor zero.
        duration = Integer.parseInt(Dia23.timePause); // Timer Pause Exercise
        progressBar = view.findViewById(R.id.progressBar);
        // The flipped bar drains its fill toward the other end as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the timer, e.g. "20" seconds gives 20000.
        long timer = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only flips the flag, so the current timer stops at its next tick with
                // timeRemaining from the previous one.
                gifImageView.stopAnimation();
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting both flags keeps the running timer from later loading M11 on top of M10.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves straight to M11, which the countdown would also reach, but skips the
                // whistle.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With the countdown still running there is nothing to resume, and starting
                // another timer would drive the same views twice.
                if (!isPaused) return;
                // The previous timer is cancelled before its reference is replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown from the time left when it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Runs the same display and flag checks as the first timer, starting from
                    // timeRemaining; e.g. paused at 8350 ms, the display continues from 8.
                    public void onTick(long millisUntilFinished) {
                        // Update the same progress bar
                        if (!isPaused && !isCanceled) { // Continue Exercise
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // calculate progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // show progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When this resumed timer ends it only loads M11; there is no whistle,
                        // voice or bar reset here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }

                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                // Update the same progress bar
                if (!isPaused && !isCanceled) { // Continue Exercise
                    // The label shows whole seconds left, rounded down; progress divides by
                    // duration * 10 to give percent remaining, e.g. duration 20 with 5000 ms left
                    // gives 5000 / 200 = 25.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // calculate progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // show progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled this timer never restarts; continue creates a fresh one.
                    cancel();
                }
            }

            public void onFinish() {
                // Skipped when the flags show the user paused or left, so navigation happens only
                // from an uninterrupted countdown.
                if (isPaused || isCanceled) return;

                // "pito" and "voz" are independent preferences, both treated as on when missing.
                boolean pito = sharedPref.getBoolean("pito",true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility restarts the animation only; a countdown halted by onPause still needs
        // continue.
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
        // Backgrounding the fragment halts the countdown through the flag, so it will not open M11
        // while away.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content_main fragment; this relies on getActivity() being non-null, i.e.
        // the fragment still attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view shuts down its own TTSManager.
        ttsManager.shutDown();
    }
}
