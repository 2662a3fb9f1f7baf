/*
 * Runs the rest countdown shown before exercise 10 of day 07. onCreateView reads that exercise's
 * name, description, GIF and video from static fields of Dia07, plays the GIF from assets and
 * starts a countdown of Dia07.timePause seconds. Each 100 ms tick refreshes the seconds label and
 * progress bar and stores timeRemaining; at the end an optional whistle and spoken name come
 * before this fragment is replaced with M10. Pause, info and onPause only set isPaused, and the
 * running timer cancels itself on its next tick, so the continue button must build a new timer
 * from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;//tiempo del progressbar
    /**
     * Every tick and finish callback reads both flags. isPaused alone marks a state the continue
     * button can resume from; isCanceled is set only when leaving for another fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused, so it can trail the true
     * remainder by up to one 100 ms tick; continue restarts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise (09) and is spoken only by the left button; the
        // other four strings describe exercise 10.
        ejercicio0Name = Dia07.ejercicio09;
        ejercicioName = Dia07.ejercicio10;
        ejercicioDesc = Dia07.desc10;
        ejercicioGif = Dia07.gif10;
        ejercicioVideo = Dia07.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF path is an asset name. An IOException while opening or reading it is
            // ignored, so the screen still builds, just without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            }

        ImageView ejerImage = view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the red colour only inside the icon's shape, marking this step's indicator
        // ejer10; the height of 100 is in raw pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // These final copies are captured by the info listener and sent to DetailActCls as the
        // titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pauses before opening the details screen so the countdown cannot move on to M10
                // meanwhile; after returning, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView MsgPausa = view.findViewById(R.id.textPausa);
        MsgPausa.setText(R.string.preparate);
        //*Aca está el time del Countdown
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of whole seconds; a non-numeric value makes parseInt throw
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        //Ahora el Countdown****************
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long countDownMills = duration * 1000;
        countDownTimer = new CountDownTimer(countDownMills, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never stops the timer directly: it notices the flag here on its next
                // tick and cancels itself, leaving timeRemaining at the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one percent of the full span in ms, so progress runs 100 down
                    // to 0; with duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Drops a finish that arrives after a pause or navigation, which would otherwise
                // replace whatever fragment is now showing.
                if (isPaused || isCanceled) return;
                // "pito" gates the whistle and "voz" gates speech; both count as on while never
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        //Boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer's remaining ticks and finish do nothing before
                // M9 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M10, speaking this exercise's
                // name but without a whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        //Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume, so taps while running create no extra timers.
                if (!isPaused) return;
                // The old timer may still be alive if no tick has yet seen the pause flag, so it
                // is cancelled before the replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Ticks still divide by the original duration, so the bar resumes where it
                // stopped: 15000 ms left of 30 s continues at 50.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, this finish moves to M10 with no whistle or
                        // spoken name.
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart(){
            super.onStart();
            // The GIF resumes when the fragment is visible again, but the countdown waits for
            // continue.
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
        // Leaving the screen, for example for DetailActCls, freezes the countdown through the flag
        // the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity supplies the fragment manager that swaps
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The speech engine is released with the view; onCreateView creates a new TTSManager each
        // time.
        ttsManager.shutDown();
    }

}
