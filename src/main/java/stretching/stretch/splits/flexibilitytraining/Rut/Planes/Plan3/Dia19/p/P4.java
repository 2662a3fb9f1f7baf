/*
 * Runs a timed rest screen that previews the exercise held in Dia19's 04 fields. It plays that
 * exercise's asset GIF, counts down Dia19.timePause seconds on a text view and progress bar, then
 * swaps itself out of content_main for M4. The isPaused and isCanceled flags are shared by every
 * click handler, lifecycle callback and timer. Handlers only set them, and each timer tick checks
 * them and cancels its own timer. timeRemaining keeps the last active tick so the continue button
 * can start a fresh timer from there, while left and right jump straight to M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M3;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; a tick that
     * finds it set cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen, so a timer still alive neither touches
     * the views nor runs onFinish's fragment replacement.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    String ejercicioDesc, ejercicioName, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Milliseconds left at the latest tick that ran unpaused; it stays 0 until such a tick happens
     * and is the start value of the continuar timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the preceding exercise (03), spoken when left returns to M3; the other
        // four describe the exercise this pause leads into.
        ejercicio0Name = Dia19.ejercicio03;
        ejercicioName = Dia19.ejercicio04;
        ejercicioDesc = Dia19.desc04;
        ejercicioGif = Dia19.gif04;
        ejercicioVideo = Dia19.video04;

        TextView tipo = root.findViewById(R.id.titulo);
        tipo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; if it can't be opened the IOException is
            // swallowed and the screen runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException error) {

        }

        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer4 indicator red; the height of 100 is raw pixels, as layout params take.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout button = root.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown here, and onPause sets the same
                // flag when that activity covers this one, so the user must press continuar on
                // return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws if timePause isn't a plain integer, and the tick code divides by
        // duration * 10, so the value must be above zero.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long segundos = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel at its next tick and keeps its
                // onFinish from loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A press while the countdown runs is ignored, so two live timers never update the
                // same views.
                if (!isPaused) return;
                // A paused timer cancels itself only at its next tick, which may not have come
                // yet, so it is cancelled here before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remaining time; unlike the first timer, its onFinish
                // skips whistle and speech and just loads M4.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full pause still left: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, over the whole pause with a 100
        // ms tick interval.
        countDownTimer = new CountDownTimer(segundos, 100) {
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

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and spoken name each play only when their preference is on, both
                // defaulting to true.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown does not resume by itself when the fragment returns; only continuar
        // restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() is null otherwise; replace removes
        // whatever sits in content_main, this fragment included.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView, tying its life to this view's.
        ttsManager.shutDown();
    }
}
