/*
 * Runs the timed rest before the third exercise of the Dia28 routine, then swaps in M3 through the
 * host activity's content_main container. onCreateView pulls names, description, GIF and video
 * from static Dia28 fields, starts the animation and a countdown of Dia28.timePause seconds, and
 * hooks up pause, continue, back, forward and info. Click handlers and timers talk only through
 * isPaused, isCanceled and timeRemaining: a timer cancels itself on its next tick after either
 * flag is set, and continue builds a new timer from the saved time. The voz and pito preferences,
 * true by default, gate speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is the second exercise's name, spoken when the left control returns to M2.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;

    /**
     * Raised by pause, info, left, right and onPause; each tick of a running timer reads it and
     * cancels on true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right just before they replace the fragment, so a live timer neither
     * touches the views nor navigates again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, the starting point for continue; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is running so continue can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;

    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //GET INFO EJERCICIO
        ejercicio0Name = Dia28.ejercicio02;
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;

        //SET NOMBRE EJERCICIO
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //REPRODUCIR GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read fully into a byte array; an IOException is swallowed and
            // leaves the animation blank without stopping the countdown.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer3 icon in red and sets its height to 100 pixels through its layout
        // params.
        imageView.getLayoutParams().height = 100;

        // Captured as finals for the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //IR A LA ACTIVITY DETALLE EJERCICIO
        LinearLayout goTo = view.findViewById(R.id.info);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown while the detail activity is open; only
                // continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalleActIntent = new Intent(getContext(), DetailActCls.class);
                detalleActIntent.putExtra("titulo", titu);
                detalleActIntent.putExtra("desc", des);
                detalleActIntent.putExtra("gif", g);
                detalleActIntent.putExtra("video", v);
                startActivity(detalleActIntent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //HABILITAR SONIDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; a non-numeric string throws NumberFormatException.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example 20 seconds of pause gives 20000 milliseconds.
        long valorTest = duration * 1000;

        //PAUSAR
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the flag only; the timer halts on its next tick, keeping the last remaining
                // time for continue.
                gifImageView.stopAnimation();
                isPaused = true; // Pause the progress bar

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the progress bar
                // With isCanceled set, the live timer stops and its onFinish returns early, so
                // only this click replaces the fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before returning to M2.
                    final String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the progress bar
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so continue cannot start a second timer over a running
                // one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remainder; this timer's onFinish moves to M3 without
                // the whistle or spoken name the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining milliseconds divided by duration*10 gives the percentage
                            // left: with duration 20, 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Initial countdown, started right away when the view is created, with 100 as the tick
        // interval.
        countDownTimer = new CountDownTimer(valorTest, 100) {
            @Override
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

            // Runs its body only when the countdown ended uninterrupted; it then whistles, speaks
            // the exercise name and moves to M3.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Also called on return from the detail activity: the GIF restarts, but the countdown
        // stays paused until continue.
        super.onStart();
        // Start or resume the GifImageView animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GifImageView animation
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown too, stopping the timer on its next tick.
        isPaused = true; // Pause the progress bar
    }

    /**
     * Requires an attached fragment because getActivity() provides the FragmentManager; the
     * replacement in content_main is committed without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // Get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Complete the changes added above
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine made in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
