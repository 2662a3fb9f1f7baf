/*
 * Runs the countdown shown before the exercise held in Dia03's 09 fields. It displays that
 * exercise's title and looping GIF, counts down Dia03.timePause seconds, and then whistles, speaks
 * the name and replaces itself with M9. The click handlers, onPause and both timers share isPaused
 * and isCanceled. Each timer checks these flags on every tick and cancels itself once either is
 * set. timeRemaining keeps the last live remainder so continue can start a new timer from it, and
 * back and next set both flags before loadFragment swaps in M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M9;

/**
 * Flags and timeRemaining start fresh in each instance, and savedInstanceState is unused, so
 * recreation restarts the full countdown.
 */
public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds from Dia03.timePause. It sets the first timer's length and scales milliseconds left
     * into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
private TTSManager ttsManager = null;
/**
 * Only continue cancels a timer directly. Each tick (every 100 ms) reads these flags, and the timer
 * cancels itself when either is true.
 */
private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last tick that ran while unpaused. It is 0 before any
     * such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set in onCreateView. ejercicio0Name holds Dia03.ejercicio08 and is spoken on the way back to
     * M8.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Inflates and wires the screen. It starts the first timer before returning, so counting
     * begins at creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // AQUI SE ASEGURAN LOS EJERCICIOS

        ejercicio0Name = Dia03.ejercicio08;
        // These are copied once from Dia03's static fields, so this instance won't see later
        // changes there.
        ejercicioName = Dia03.ejercicio09;
        ejercicioDesc = Dia03.desc09;
        ejercicioGif = Dia03.gif09;
        ejercicioVideo = Dia03.video09;
        // FIN DE EJERCICIO

        final TextView tim = view.findViewById(R.id.titulo);
        tim.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {

            // The GIF comes from assets by its path. If opening or reading fails, the empty catch
            // leaves the image blank while the rest of the screen loads.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights this exercise's slot (ejer9) in red at a height of 100 pixels.
        final ImageView imgProgram = view.findViewById(R.id.ejer9);
        imgProgram.setImageResource(R.drawable.ic_ejercicios);
        imgProgram.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imgProgram.getLayoutParams().height = (100);

        // Final locals, so the info listener can capture them for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info_ejercicio = (LinearLayout) view.findViewById(R.id.info);
        // Showing details pauses the countdown, and coming back does not resume it. Only continue
        // does.
        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        final TextView sp = view.findViewById(R.id.textPausa);
        sp.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException on anything but a plain integer. For
        // example, "20" gives 20.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A TTS helper for this view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms for the first timer.
        long durationMillis = duration * 1000;
        final ImageView imgPausa = view.findViewById(R.id.pausa);
        // Pausing just raises the flag. Within 100 ms the timer's tick sees it and cancels, and
        // timeRemaining keeps the last live value.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView btBack = view.findViewById(R.id.left);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the timer at its next tick and make onFinish return early, so
                // this click is the only navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                // Steps back after queueing the previous exercise's name.
                loadFragment(new M8());
            }
        });

        final ImageView btNext = view.findViewById(R.id.right);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining countdown and goes to M9.
                loadFragment(new M9());
            }
        });

        final ImageView bt_continuar = view.findViewById(R.id.continuar);
        bt_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which prevents two live timers.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue builds a new timer from timeRemaining after cancelling the paused
                // one above.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Same checks as the first timer. While either flag is set, nothing is updated
                    // and the timer cancels.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives
                            // 25, so progress falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Updated only on live ticks, so a second pause resumes from the
                            // latest remainder.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When a resumed countdown ends, it moves to M9 with no whistle or speech.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Initial full-length countdown with 100 ms ticks.
        final CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Fractions are dropped by the integer division, so 4990 ms with duration 20
                    // gives 24.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that finishes while paused or cancelled leaves navigation to the
                // buttons.
                if (isPaused || isCanceled) return;
                // Whistle ("pito") and speech ("voz") both count as on when the preference is
                // missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Reaching zero moves on to M9.
                loadFragment(new M9());
            }
        };
        // Kept so continue can cancel it.
        countDownTimer = timer.start();

        return view;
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

    /**
     * Going to the background pauses the countdown, and only continue restarts it afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The running timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // commit queues the transaction to run on the main thread rather than immediately.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper made in onCreateView.
        ttsManager.shutDown();
    }
}
