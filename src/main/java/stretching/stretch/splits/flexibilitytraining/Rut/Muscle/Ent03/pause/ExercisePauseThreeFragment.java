/*
 * Runs a rest countdown before exercise 02 of M03Act's routine, then moves on by replacing itself
 * in the host's content_main container. onCreateView reads the exercise's name, description, GIF
 * and video from M03Act's static fields, wires the info, pause, left, right and continue buttons,
 * and starts a countdown of M03Act.timePause seconds. The timers, button handlers and lifecycle
 * callbacks share isPaused, isCanceled and timeRemaining: setting either flag makes a running
 * timer cancel itself on its next tick, and continue starts a fresh timer from timeRemaining. The
 * TTSManager made in onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.M03Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.exercise.Exercise2Fragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.w.M3;

/**
 * Pause screen shown before exercise 03 of M03Act's routine. It counts down M03Act.timePause
 * seconds, then replaces itself with M3. The left and right buttons go to
 * Exercise2Fragment or M3.
 */
public class ExercisePauseThreeFragment extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, passed to ttsManager when stepping back; the
     * other four describe the exercise this pause leads to.
     */
    String ejercicio0Name , ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, info, left and right buttons and by onPause; isCanceled only
     * by left and right; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond value a tick accepted, so continue can restart the countdown from where it
     * stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M03Act.ejercicio02;
        ejercicioName = M03Act.ejercicio03;
        ejercicioDesc = M03Act.desc03;
        ejercicioGif = M03Act.gif03;
        ejercicioVideo = M03Act.video03;


        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // assets
        try{
            // Reads the asset named by gif03 into memory; if it can't be opened, the IOException
            // is swallowed and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored){
        }

        final ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this sets ejer3 to 100 px tall.
        ejer3.getLayoutParams().height = 100;

        // These final copies are what the info listener below captures, fixed at the values read
        // when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifduration = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before opening DetailActCls makes the timer cancel itself on its next
                // tick, so the countdown does not run out while the detail screen is shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo" , titu);
                intent.putExtra("desc" , des);
                intent.putExtra("gif" , gifduration);
                intent.putExtra("video" , video);
                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer, and the
        // value must be non-zero because every tick divides by duration*10.
        duration = Integer.parseInt(M03Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10 * 1000 = 10000 ms.
        final long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, true when unset, gates every ttsManager call in this
                // class.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replace, so the old timer's next tick cancels it
                // and its onFinish returns early instead of loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Exercise2Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause; without this check a tap would start a second timer
                // beside the one still running.
                if (!isPaused) return;
                // Cancelling first keeps a single timer alive, since the old one may still be
                // waiting for a tick to notice a flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; this timer's onFinish loads M3 directly, skipping
                // the "pito" and "voz" steps of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millis / 1000));
                            // millis never exceeds duration*1000, so this lies in 0..100; for
                            // duration 10 and millis 7500 it is 7500 / 100 = 75.
                            int progressValue = (int) (millis / (duration*10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millis;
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

        // Main countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millis) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millis / 1000));
                    int progressValue = (int) (millis / (duration*10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millis;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // A pause or cancel that lands between the last tick and finish still blocks
                // navigation here.
                if (isPaused || isCanceled) return;
                // The "pito" preference, true when unset, controls the whistle.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick usually leaves a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, though the countdown stays
        // stopped until continue is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Flags the countdown as paused when the fragment leaves the foreground, so the timer
        // cancels itself and waits for continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this may only run while the fragment is
        // attached; the transaction is committed without being added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
