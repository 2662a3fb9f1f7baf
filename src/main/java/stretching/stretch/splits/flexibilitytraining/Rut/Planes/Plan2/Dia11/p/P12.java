/*
 * Shows a rest countdown before one exercise of a workout day. The exercise's name, description,
 * GIF asset and video come from static fields of Dia11, and the rest length in seconds comes from
 * Dia11.timePause. onCreateView fills the screen, wires the buttons and starts a CountDownTimer
 * that ticks every 100 ms. The click handlers and lifecycle callbacks steer that timer only
 * through the shared isPaused and isCanceled flags and the timeRemaining field. If the countdown
 * ends uninterrupted, the fragment replaces itself with M12. The left and right buttons jump to
 * M11 or M12 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager;
    /**
     * The constructor only clears ttsManager; the real instance is made in onCreateView, so
     * ttsManager is non-null only once a view exists.
     */
    public P12() {
        ttsManager = null;
    }
    /**
     * Set by the pause button, the info panel and onPause. A running timer cancels itself on its
     * next tick once this is true, and Continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right navigation; it stops the timers and keeps their onFinish from
     * loading a fragment after the user has already moved on.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, starting at 0; Continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so Continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name spoken when the left button leads to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These Dia11 fields are read once per view creation; later changes reach this screen only
        // when it is recreated.
        ejercicio0Name = Dia11.ejercicio11;
        ejercicioName = Dia11.ejercicio12;
        ejercicioDesc = Dia11.desc12;
        ejercicioGif = Dia11.gif12;
        ejercicioVideo = Dia11.video12;

        //Titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the asset cannot be opened, the
            // IOException skips setBytes and startAnimation and is swallowed, leaving the image
            // empty.
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Ejercicio imgView12
        ImageView imgView = view.findViewById(R.id.ejer12);
        // Marks this exercise's icon, ejer12, in red.
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are raw pixels, so this is 100 px regardless of screen density.
        imgView.getLayoutParams().height = 100;

        // copying into final variables
        final String titu   = ejercicioName;
        final String des    = ejercicioDesc;
        final String g      = ejercicioGif;
        final String v      = ejercicioVideo;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown first, so the rest time does not run
        // out while the user reads; Continue is needed to resume afterwards.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info;
                info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titu);
                info.putExtra("desc",   des);
                info.putExtra("gif",    g);
                info.putExtra("video",  v);
                startActivity(info);
            }
        });

        TextView tvPause = (TextView) view.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        // Load the preferences from the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is in seconds, since it is later multiplied by 1000; a non-integer string
        // throws NumberFormatException here.
        duration = Integer.parseInt(Dia11.timePause);

        // Set up the circular progress drawable
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A fresh TTS engine is made for each view and released in onDestroyView.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; with timePause "30" the first timer runs 30000 ms. The
        // product is computed as an int before widening to long.
        long duracion = duration * 1000;

        //Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises the flag; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                //sound bips and voice
                if (sharedPref.getBoolean("voz", true)) {
                    // "voz" defaults to true, so voice prompts play unless turned off.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before navigating makes the running timer cancel on its next
                // tick and makes its onFinish return early, so it cannot load M12 after M11 is
                // shown.
                isPaused = true;
                isCanceled = true;
                //sound bips and voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause: speaks the coming exercise's name and loads M12 at
                // once, with the same flag guard against the timer loading it again.
                isCanceled = true;
                //sound bips and voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause, so pressing Continue while the countdown runs cannot
                // start a second timer.
                if (!isPaused) return;
                // The old timer may not yet have seen the pause flag, so it is cancelled
                // explicitly.
                if (countDownTimer != null) countDownTimer.cancel();
                //sound bips and voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time: if the pause came at 12400 ms left, the new timer
                // counts those 12400 ms, while progress stays scaled to the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the progress bar and the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the full length in ms. With duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 30000 gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Duration has been paused or canceled, stop the countdown timer
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one loads M12 with no whistle, no
                    // spoken name and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Duration is finished
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Start the countdown timer for seconds
        countDownTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the progress bar and the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every unpaused tick so that a later Continue can resume from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Duration has been paused or canceled, stop the countdown timer
                    cancel();
                }
            }

            // Reached only when the countdown ran out with no pause or navigation in between.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //sound bips and voice
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" defaults to true, so the whistle sounds unless turned off.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Duration is finished
                // Reset the progress bar
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible again; the countdown stays paused
     * until Continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the Gif Animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the Gif Animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example to the detail activity, pauses the countdown just as
        // the pause button does.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's content_main container. getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine built in onCreateView; the next view creation builds a new one.
        ttsManager.shutDown();
    }
}
