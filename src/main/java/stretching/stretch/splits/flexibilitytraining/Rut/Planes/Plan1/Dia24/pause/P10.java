/*
 * Runs a timed rest screen before the Dia24 exercise held in its "10" fields. It shows that
 * exercise's title and GIF, and runs a CountDownTimer that ticks every 100 ms to update a seconds
 * label and a progress bar. When the time runs out it whistles, speaks the exercise name and swaps
 * in M10. The isPaused and isCanceled flags are shared by the click handlers, lifecycle callbacks
 * and timers: handlers set them, and a running timer checks them on each tick and cancels itself,
 * keeping the last remaining time in timeRemaining. The continue button starts a new timer from
 * that value. Back and next raise both flags before replacing the fragment with M9 or M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M9;

public class P10 extends Fragment {

    /**
     * Name of the preceding exercise (Dia24.ejercicio09), spoken only when the back button is
     * pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Both flags are read by every timer tick and onFinish; setting either one stops the countdown
     * at its next tick and blocks the automatic move to M10.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, used as the start value of a resumed timer; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Always holds the most recently started timer, so the continue handler can cancel it before
     * starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read once from Dia24's static fields when the view is built, so later changes
        // to those fields do not reach this screen.
        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF name is an asset path, and the whole file is read into memory; on
            // IOException nothing is shown and the screen works without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejericioImage = (ImageView) view.findViewById(R.id.ejer10);
        ejericioImage.setImageResource(R.drawable.ic_ejercicios);
        ejericioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejericioImage.getLayoutParams();
        // Sets the height to 100 pixels by changing the existing LayoutParams object in place.
        params.height=100;

        // Final copies, so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here makes the timer cancel itself on its next tick, so the countdown
                // holds while the detail screen is open; it resumes only through the continue
                // button.
                isPaused = true;

                // Show details
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);

                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtain the shared Preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar by 180 degrees, so its filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 → 30000; the int product is widened to long only
        // after multiplying.
        long tiempoTotal = duration * 1000;

        // Pause
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick, leaving timeRemaining at the
                // last shown value for the continue button.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Back
        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so neither the old timer's tick nor its onFinish acts once
                // the fragment is replaced; the previous exercise's name is spoken.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        // Next
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the countdown, setting the same flags as back so the pending
                // timer cannot also load M10.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        // Continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so pressing it during a running countdown never
                // starts a second timer; any earlier timer is cancelled first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, because its ticks stop at
                // once if either flag is still set.
                isCanceled = false;

                // The resumed timer starts from timeRemaining; unlike the first timer, its
                // onFinish goes straight to M10 without whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage mapping as the first timer, relative to the full
                            // duration and not to timeRemaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Timer
        countDownTimer = new CountDownTimer(tiempoTotal, 100) {
            // Runs every 100 ms; the label shows whole seconds by truncation, so 4900 ms displays
            // "4".
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Remaining ms / (duration × 10) gives a percentage; with duration 30 the
                    // divisor is 300, so 30000 → 100, 15000 → 50, 0 → 0. Duration must be above
                    // zero for this division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // The timer stops itself instead of ending early; timeRemaining keeps the
                    // value from the last live tick.
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled screen must not navigate on its own.
                if (isPaused || isCanceled) return;
                boolean pito = sharedPref.getBoolean("pito",true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before the fragment is replaced, since a final tick may not reach
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    // Start the gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown that was paused stays paused until the continue
        // button is pressed.
        gifImageView.startAnimation();
    }

    // Stop the gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, so returning to the screen needs the
        // continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the new
        // fragment takes the place of this one in content_main.
        FragmentManager fM = getActivity().getSupportFragmentManager();
        FragmentTransaction fT = fM.beginTransaction();
        fT.replace(R.id.content_main, fragment);
        fT.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created in onCreateView, so each view's init is matched by one
        // shutdown.
        ttsManager.shutDown();
    }
}
