/*
 * Runs a rest countdown before the exercise whose name, description, GIF and video come from
 * PainEnt01's 04 fields, with the rest length in seconds taken from PainEnt01.timePause.
 * onCreateView fills the screen, wires the buttons and starts a timer that ticks every 100 ms; if
 * it ends undisturbed, the fragment whistles, speaks the exercise name and replaces itself with
 * M4. Pausing, opening details, leaving the screen or navigating only set the shared isPaused and
 * isCanceled flags, which every timer checks on each tick and in onFinish. Continue is the only
 * way to count again, and it does so with a new timer built from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.PainEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.M4;

public class P4 extends Fragment {
    /**
     * Created in onCreateView and shut down in onDestroyView; every spoken cue goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, the navigation buttons and onPause, and cleared only by continue; while
     * it is true, a running timer cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before they switch fragments, so a timer that
     * is still ticking cannot trigger a second fragment change.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from here, so up to one 100
     * ms interval can be counted again after a pause.
     */
    private long timeRemaining = 0;
    /**
     * Holds the first timer, then whichever timer continue started last, so continue can cancel it
     * before starting another.
     */
    private CountDownTimer countDownTimer;
    private int duration;

    String ejercicioName;
    /**
     * Name of the previous exercise, announced when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt01.ejercicio03;
        ejercicioName = PainEnt01.ejercicio04;
        ejercicioDesc = PainEnt01.desc04;
        ejercicioGif = PainEnt01.gif04;
        ejercicioVideo = PainEnt01.video04;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole asset named by gif04 is read into memory and handed to the GIF view; an
        // IOException is swallowed, so the screen is still built without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height is 100 px whatever the screen density.
        img.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture these values for the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds plain integer text.
        duration = Integer.parseInt(PainEnt01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms; the multiplication is done in int before
        // widening to long.
        long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag and stops the GIF; the running timer sees the flag on its next tick
        // and cancels itself, leaving timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if (sonidoVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView pauseInicio = view.findViewById(R.id.left);
        // Both flags are set before going back to M3, so the running timer cannot also load M4.
        pauseInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if (sonidoVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        ImageView pauseFin = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes to M4, announcing this exercise as a natural finish
        // does, but with no whistle.
        pauseFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if (sonidoVoz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the timer is counting is ignored, so a second timer is not started.
                if (!isPaused) return;
                // Without this, clearing the flags below would let an old timer that has not yet
                // ticked keep running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                // Obtén el valor del SharedPreferences
                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if (sonidoVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining; when it finishes it goes to M4 directly, with no
                // whistle, no voice cue and no progress reset, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue, which cancels the stored timer, these flags are the
                        // only way to stop a timer. A pause or a screen change stops this one on
                        // its next tick, at most 100 ms later.
                        if (!isPaused && !isCanceled) {
                            // Integer division gives whole seconds: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining time as a percentage of the full rest: with
                            // duration 30, 15000 ms gives 15000 / 300 = 50, and the start value
                            // gives 100.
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
                        loadFragment(new M4());
                    }

                }.start();
            }
        });

        // The first countdown covers the full rest and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(totalTime, 100) {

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

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle follows the key pito and the voice follows voz, and both default to
                // on when unset.
                boolean sonidoPito = sharedPref.getBoolean("pito", true);
                if (sonidoPito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sonidoVoz = sharedPref.getBoolean("voz", true);
                if (sonidoVoz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last 100 ms tick can leave a small value on the bar, so it is emptied before
                // the fragment leaves.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is shown again; the countdown stays paused until
        // continue is tapped.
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
        // Leaving the screen also pauses the countdown, so it does not move on to M4 in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is null once
     * this fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar fragmento que deseo desplegar
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine together with the view; each onCreateView makes a new
        // TTSManager.
        ttsManager.shutDown();
    }
}
