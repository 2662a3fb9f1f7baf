/*
 * Runs the rest countdown shown before the third exercise of Dia19. It reads that exercise's
 * title, description, GIF and video from Dia19's static fields, shows the GIF, and starts a timer
 * of Dia19.timePause seconds that drives a seconds counter and a progress bar. Buttons and
 * lifecycle callbacks talk to the timer only through the isPaused and isCanceled flags, which each
 * tick checks before cancelling itself. Continue replaces the stopped timer with one that starts
 * from timeRemaining. When time runs out, or on the right button, M3 takes over the screen; the
 * left button returns to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M3;

public class P3 extends Fragment {
    /**
     * Seconds of rest from Dia19.timePause, also used to turn remaining milliseconds into a
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Any pausing action sets this; the next tick of a running timer sees it and cancels.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, so a timer that outlives the navigation cannot
     * update views or load a second fragment; continue resets it.
     */
    private boolean isCanceled = false;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Remainder from the most recent tick, which is where continue restarts. A pause before the
     * first tick leaves it at 0.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the live timer, so continue can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is kept for the left button's announcement; the rest
        // describe exercise three.
        ejercicio0Name = Dia19.ejercicio02;
        ejercicioName = Dia19.ejercicio03;
        ejercicioDesc = Dia19.desc03;
        ejercicioGif = Dia19.gif03;
        ejercicioVideo = Dia19.video03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)v.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF bytes from assets. An IOException is caught and ignored, leaving the
            // view without animation while the timer carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // The ejer3 icon is tinted red and given a height of 100 pixels.
        ImageView ejer = v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The listener below captures these final copies for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the rest, so it does not expire behind the detail
                // activity; continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v0);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not an integer string, and then
        // the view is not created.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its falling value empty it from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Obtener instancia de TTS para lectura voz
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView; each created view gets a new TTS instance.
        ttsManager.init(getContext());

        // 1000 milliseconds in one second
        long millisInFuture = duration * 1000;

        //pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so prompts are spoken until the user turns
                // them off.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Raising both flags first makes the old timer cancel on its next tick and keeps
                // its onFinish from replacing M2 with M3.
                loadFragment(new M2());
            }

        });

        //right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        //continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless something paused the countdown.
                if (!isPaused) return;
                // The earlier timer is cancelled so only one can reach onFinish.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Starts from timeRemaining at 100 ms steps. Its onFinish loads M3 directly, with
                // no whistle or voice, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as below, so the bar resumes at the level where it
                            // stopped.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        //pito
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Yields 100 down to 0 whatever the duration: for timePause "20", 20000 ms
                    // gives 20000 / 200 = 100 and 7000 ms gives 35. The text uses whole seconds,
                    // so 7000 ms shows 7.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that finishes after being paused or cancelled returns here, with no
                // sound and no navigation.
                if (isPaused || isCanceled) return;
                // Plays the whistle unless the pito preference has been set to false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty directly, not leaving it at the last tick's value.
                progressBar.setProgress(0);
                //mostrar fragment
                loadFragment(new M3());
            }

        }.start();

        return v;
    }

    //para gif resume
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause waits for continue.
        gifImageView.startAnimation();
    }

    //para gif stop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //para gif pause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag makes the running timer cancel on its next tick while the fragment is not in
        // front.
        isPaused = true;
    }

    //custom loadFragment
    public void loadFragment(Fragment fragment) {
        // Relies on getActivity(), so this must run while attached; the target fragment replaces
        // whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        //replace framelayout con el fragment
        fragTransaction.replace(R.id.content_main, fragment);
        fragTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS instance that onCreateView set up.
        ttsManager.shutDown();
    }

}
