/*
 * Runs the rest countdown shown before the third exercise of the Dia23 routine, reading its name,
 * description, GIF, video and pause length from Dia23's static fields. onCreateView builds the
 * screen and starts a CountDownTimer whose callbacks share isPaused and isCanceled with the
 * buttons: a tick that sees either flag cancels its timer, and onFinish then returns without
 * navigating. Pause, the info panel and onPause set only isPaused, and continuar starts a fresh
 * timer from timeRemaining. The arrows and a finished countdown swap in another fragment through
 * loadFragment, and onDestroyView shuts down the speech engine made in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name holds the second exercise's name, spoken when stepping back; the rest
     * describe the third exercise this pause precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView;
    /**
     * Read by every tick; once set, the running timer cancels itself on its next tick, so pausing
     * is not immediate.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, keeping a pending timer from loading a fragment after the user has
     * already navigated.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last running tick, the start value for the timer continuar
     * builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name  = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo= Dia23.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The full asset is read into a byte array; an IOException is dropped, leaving the GIF
            // view empty while the rest of the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icoInfo = view.findViewById(R.id.ejer3);
        icoInfo.setImageResource(R.drawable.ic_ejercicios);
        icoInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height here is in pixels, applied before the view is first laid out.
        icoInfo.getLayoutParams().height = 100;

        // Captured once so the info intent always describes the third exercise.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while DetailActCls is shown; onStart later
                // restarts the GIF, but the timer waits for continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds, e.g. "20" gives 20; non-numeric text throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties from the other side as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication then widening to long, e.g. 20 seconds gives 20000 ms.
        final long millsUntilFinished = duration * 1000;
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless "voz" was set to false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set the old timer cancels itself and its onFinish returns, so
                // only this click navigates; the second exercise's name is spoken and a new M2
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the upcoming exercise is announced and a new M3 is
                // loaded at once.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing while the timer runs does nothing; otherwise the previous timer is
                // canceled so two never run together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Flags must be false before the new timer starts, since any tick that sees them
                // set cancels the timer.
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Whole seconds by truncation, e.g. 2999 ms shows "2".
                            String str = String.valueOf(millisUntilFinished/1000);
                            textView.setText(str);
                            // Remaining share of the pause in percent: duration 20 gives a divisor
                            // of 200, so 5000 ms left yields 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Ending after a resume loads M3 directly, with no whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts from the full pause length, with 100 as the tick interval argument.
        countDownTimer = new CountDownTimer(millsUntilFinished, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    String str = String.valueOf(millisUntilFinished/1000);
                    textView.setText(str);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Updated only while running, so continuar resumes from the last tick before
                    // the pause; a pause before any tick leaves 0.
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle is on unless "pito" was set to false; it and the spoken name announce
                // the move to M3.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays as it was.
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
        // Treated like the pause button, minus speech, so the countdown halts while the screen is
        // hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this needs an attached fragment;
        // the new fragment replaces the contents of content_main.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine initialised in onCreateView, once per created view.
        ttsManager.shutDown();
    }
}
