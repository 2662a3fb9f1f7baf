/*
 * Runs the timed rest screen before exercise 15 of this day's routine, showing that exercise's
 * name and looping GIF while a countdown drains. Pause, info and navigation taps set the shared
 * isPaused and isCanceled flags. Every timer checks those flags on each tick, stops itself once
 * either is set, and then skips its finish step. Continue builds a fresh timer from timeRemaining,
 * the last value an unflagged tick saved. An unflagged finish or a Right tap swaps in M15, and
 * Left goes back to M14; spoken cues go through one TTSManager, gated by the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, Left, Right and onPause; only Continue clears it. Each running timer
     * tests it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, so a timer still running cannot load a second fragment after
     * navigation has already replaced this one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unflagged tick, and the starting point for Continue. It stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer Continue cancels before starting its own, so two timers never drive the same
     * views.
     */
    private CountDownTimer activeTimer;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when Left returns to it; the others
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;



    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // All texts and asset names are read from static fields of Dia21 each time the view is
        // created.
        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if opening or reading fails, the exception is
            // swallowed and no bytes are set.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
        }
        ImageView ejer15Image = view.findViewById(R.id.ejer15);
        ejer15Image.setImageResource(R.drawable.ic_ejercicios);
        ejer15Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the marker's height to 100 pixels by editing the layout params it got from
        // inflation.
        ejer15Image.getLayoutParams().height = 100;
        // detalles
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout mov = view.findViewById(R.id.info);
        mov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details counts as a pause: the running timer stops on its next tick, and
                // Continue is needed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalles = new Intent(getContext(), DetailActCls.class);
                detalles.putExtra("titulo", titu);
                detalles.putExtra("desc", des);
                detalles.putExtra("gif", g);
                detalles.putExtra("video", v);
                startActivity(detalles);
            }
        });


        TextView textoAbajo = (TextView) view.findViewById(R.id.textPausa);
        textoAbajo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal string of whole seconds; anything else throws
        // NumberFormatException here and the view is never returned.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the shrinking progress drains from the
        // opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer stops on its next tick, leaving timeRemaining at
                // the last shown value.
                isPaused = true;
                //txt a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = P15.this.getResources().getString(R.string.sn_pause);
                    // A missing "voz" key counts as true, so speech is on by default.
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replace so the old timer cancels on its next tick
                // and its onFinish returns early instead of loading another fragment.
                isPaused = true;
                isCanceled = true;
                // text a voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M14 ex14 = new M14();
                loadFragment(ex14);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flag handling as Left, but moves ahead to exercise 15 and announces its
                // name.
                isPaused = true;
                isCanceled = true;
                //text a voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M15 ex15 = new M15();
                loadFragment(ex15);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignores taps while a countdown is already running, which keeps only one timer
                // live.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // txt a voz
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = P15.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false here, or the new timer would cancel itself on its first
                // tick.
                isCanceled = false;
                // Resumes from the last value saved by a tick rather than the full duration.
                // Unlike the first timer, its onFinish plays no whistle and speaks nothing.
                activeTimer = new CountDownTimer(P15.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, measured against the
                            // full duration so the bar continues where it stopped.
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
                        M15 ef15 = new M15();
                        loadFragment(ef15);
                    }
                }.start();
            }
        });

        // Ticks every 100 ms; the seconds text is truncated, so 29999 ms left shows 29.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar temporizador en segundos

                    // Turns remaining milliseconds into a 0–100 share of the full duration: with
                    // duration 30, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar ProgressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The pause button and onPause never cancel the timer directly; this branch is
                    // where a flagged timer stops itself.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Blocks a finish that arrives after a pause or navigation, which would otherwise
                // move on to M15 anyway.
                if (isPaused || isCanceled) return;
                // silbato y txt a voz
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                // Like "voz", a missing "pito" key counts as true, so the whistle is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly rather than relying on the value the last tick left.
                progressBar.setProgress(0);
                M15 ef15 = new M15();
                loadFragment(ef15);
            }
        };
        // Stores what start() returns so Continue can cancel it later.
        activeTimer = countDownTimer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while isPaused is still set
        // and the countdown stays stopped.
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
        // Leaving the screen pauses the countdown through the flag; returning does not resume it,
        // so Continue is needed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity, since it goes through the host's support
        // fragment manager to replace whatever fills content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView; a new one is made each time the
        // view is recreated.
        ttsManager.shutDown();
    }
}
