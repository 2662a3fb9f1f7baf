/*
 * Runs a timed countdown screen for the exercise CoolEnt02 keeps under the 04 suffix, then hands
 * over to M4. onCreateView shows that exercise's title and GIF, parses the pause length from
 * CoolEnt02.timePause and starts a countdown that drives a seconds label and a progress bar. The
 * listeners and timers share isPaused, isCanceled and timeRemaining. Pause, info and onPause raise
 * isPaused, the running timer cancels itself on its next tick, and continue starts a new timer
 * from the last recorded timeRemaining. The arrows, or a countdown that ends undisturbed, call
 * loadFragment with M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also scales the progress value in every onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flag. Pause, info, the arrows and onPause set it, and only continue clears it.
     * Each timer reads it on every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this and continue clears it. A timer still alive after navigation
     * cancels itself, and its onFinish loads nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as last written by an onTick; continue resumes from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the 03 exercise name, spoken when the left arrow goes back to M3; the
        // remaining fields describe the 04 exercise.
        ejercicio0Name = CoolEnt02.ejercicio03;
        ejercicioName = CoolEnt02.ejercicio04;
        ejercicioDesc = CoolEnt02.desc04;
        ejercicioGif = CoolEnt02.gif04;
        ejercicioVideo = CoolEnt02.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory and gives the bytes to the view. On an IOException
        // the catch does nothing, so the screen simply has no animation.
        try{
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            
        }
        // Marks this exercise's slot (ejer4) with the exercise icon tinted colorRojo and a
        // 100-pixel height.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height= 100;

        // Effectively final copies, so the anonymous listener can capture them for the detail
        // Intent extras.
        String titulo3 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets isPaused, so the countdown stops on its next tick
                // and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo3);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Supplies the "voz" switch that gates every TTS call and the "pito" switch that gates the
        // whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; "30" gives 30 seconds.
        duration = Integer.parseInt(CoolEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTS manager is made per view and shut down in onDestroyView, so the two calls must
        // stay paired.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown, e.g. 30 s becomes 30000.
        long duracion = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only raises the flag; the running timer calls cancel() in its next onTick,
                // leaving timeRemaining at its last value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView iprev = view.findViewById(R.id.left);
        iprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled as well as isPaused makes the old timer stop and its onFinish return,
                // so only this listener's loadFragment runs.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView inext = view.findViewById(R.id.right);
        inext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue during a running countdown cannot
                // start a second timer.
                if (!isPaused) {
                    return;
                }
                // Cancels the stored timer here because the flags are cleared just below. If
                // continue arrives before the paused timer's next tick, that timer would otherwise
                // keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed countdown starts from timeRemaining. Its onFinish loads M4 without
                // the whistle or spoken name that the first timer gives.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full pause. With duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and 30000 gives 100.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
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
                };
                // Keeps what start() returns as the timer that the next continue cancels.
                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow press since the last tick suppresses the transition. Otherwise
                // the whistle and the spoken exercise name come before the switch to M4.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF whenever the fragment starts; the countdown stays stopped until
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
        // Leaving the screen, for example for the detail activity, marks the countdown paused, so
        // it halts on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. It needs the fragment
     * attached because getActivity() is dereferenced, and commit() only schedules the swap.
     */
    public void loadFragment(Fragment fragment){

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
