/*
 * Runs the first exercise of the day from Dia21's static fields. It shows exercise 1's title and
 * asset GIF, and counts down Dia21.timeSerie seconds, ticking every 100 ms into a text view and a
 * rotated progress bar. Click handlers and timer callbacks share isPaused, isCanceled and
 * timeRemaining. A set flag makes the running timer cancel itself at its next tick and skip
 * onCountdownFinish, and continuar starts a fresh timer from timeRemaining. When time runs out, or
 * the right arrow is pressed, P2 replaces this fragment in content_main, with optional whistle and
 * spoken cues.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.p.P2;

public class M1 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds, parsed from Dia21.timeSerie. It is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Read by every timer tick. It is set by info, pausa, left, right and onPause, and cleared
     * only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow and reset by continuar. Either flag stops onFinish from calling
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the start value of
     * the timer built by continuar.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    public M1() {

    }


    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio01;
        desc = Dia21.desc01;
        gif = Dia21.gif01;
        video = Dia21.video01;
        ejercicioNext = Dia21.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Snapshots of the exercise data, taken when the view is created, for the info click
        // handler.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        params.height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen stops the GIF and pauses, so the countdown halts at
                // its next tick and resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer string. Otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continuar while a timer runs cannot start a
                // second one. Any old timer is cancelled before its replacement is built.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // Resumes from the saved time. For example, pausing with 12400 ms left starts a
                // 12400 ms timer whose first tick shows 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues play unless the "voz" preference is false; a key that was never
                // saved counts as true.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts exactly like pausa: it stops the GIF, optionally announces the pause and
                // sets isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so a still-running timer neither updates
                // this view nor reaches onCountdownFinish to load P2 a second time.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        //Rotar la barra de progreso
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, running duration * 1000 ms with
        // a 100 ms tick. Its callbacks match the continuar timer's.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 12400 ms shows 12 and the final second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value is the share of time left, scaled so a full duration gives 100.
                    // With duration 30, 30000 / 300 = 100 and 12400 / 300 = 41.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start, even while the countdown stays paused.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown. Nothing restarts
        // it on resume except continuar.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Forced to 0 because the last tick may have left the bar above zero.
        progressBar.setProgress(0);
        //Sound
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            // The R.string.pausa text is joined directly to the next exercise's name, with no
            // separator added here.
            ttsManager.initQueue(voz+ejercicioNext);
        }
        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    // Reemplaza el contenido de content_main por el fragment dado
    public void loadFragment(Fragment fragment) {
        // Relies on the host activity having content_main. No back stack entry is added, so P2
        // fully replaces this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS manager is created in onCreateView, so it is shut down with the view. A
        // recreated view gets a new one.
        ttsManager.shutDown();
    }

}
