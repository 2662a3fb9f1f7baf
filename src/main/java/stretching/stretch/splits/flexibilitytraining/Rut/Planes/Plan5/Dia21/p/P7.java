/*
 * Shows the rest countdown before the seventh exercise of this day's plan, using the name,
 * description, GIF and video that Dia21 holds in static fields for that exercise. onCreateView
 * loads the GIF, wires the controls and starts a countdown of Dia21.timePause seconds whose end
 * replaces this fragment with M7. Buttons only raise the isPaused and isCanceled flags; the timer
 * cancels itself on its next tick when either is set. Every unpaused tick saves the time left in
 * timeRemaining, which the continue button uses to start a new timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M7;

public class P7 extends Fragment {
    /**
     * Built in onCreateView and shut down in onDestroyView, one engine per inflated view.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, reused as the divisor for the progress value.
     */
    private int duration;
    /**
     * True after pause, info, either arrow or onPause; each tick reads it and cancels the timer
     * when set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows so a later onFinish cannot load a second fragment.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Time left in milliseconds at the last unpaused tick, 0 before the first one.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, announced when the left arrow returns to it.
     */
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia21.ejercicio06;
        ejercicioName = Dia21.ejercicio07;
        ejercicioDesc = Dia21.desc07;
        ejercicioGif = Dia21.gif07;
        ejercicioVideo = Dia21.video07;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset ends in the empty catch, leaving the view blank while
            // the rest of setup runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}
        ImageView ejer = (ImageView) v.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the seventh step of the progress row: red icon, 100 pixels high.
        ejer.getLayoutParams().height = 100;
        // Final locals captured by the info listener for the detail screen extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vi = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail activity is shown and waits for the
                // continue button.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",vi);
                startActivity(i);
            }
        });
        TextView pausa = (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia21.timePause);
        final int tiempo = duration*1000;
        progressBar=(ProgressBar)v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView)v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                };
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // With cancel flagged the running timer stops on its next tick and its onFinish
                // bails out, so M6 alone is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Jumps ahead to the exercise screen before the pause ends, with no whistle.
                loadFragment(new M7());
            }
        });
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume works only from a paused state; a tap while counting is ignored.
                if (!isPaused) return;
                // Cancels the previous timer if it has not yet stopped itself, keeping a single
                // timer alive.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                };
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // New timer over the saved timeRemaining, ticking each 100 ms; paused with 8300 ms
                // left, it continues from 8300.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer reaches M7 without the whistle, voice or zeroed bar
                        // that the first timer's onFinish adds.
                        loadFragment(new M7());
                    }}.start();
            }
        });
        // Full-length countdown: a timePause of "20" means 20000 ms, ticking every 100 ms.
        countDownTimer = new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 19900 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // share of the pause still left, in percent
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For duration 20 the divisor is 200, so 20000 ms left gives 100 and 5000 ms
                    // gives 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Any flag set by pause, info, an arrow or onPause stops the timer here,
                    // leaving timeRemaining as of the last valid tick.
                    cancel();
                }
            }
            public void onFinish() {
                // Keeps a paused or cancelled timer from moving the screen on after the user
                // paused or an arrow already navigated.
                if (isPaused || isCanceled) return;
                // Without braces only the whistle depends on this preference; both preferences
                // default to on when unset.
                if (sharedPref.getBoolean("pito", true))
                SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }}.start();
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused until continue is tapped.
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
        // Stops the countdown whenever the fragment leaves the foreground, such as when
        // DetailActCls opens.
        isPaused = true;
    }
    /**
     * Replaces the contents of content_main with the given fragment; getActivity is dereferenced,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
