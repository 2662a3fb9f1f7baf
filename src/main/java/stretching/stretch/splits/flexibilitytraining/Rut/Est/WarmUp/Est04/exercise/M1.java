package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.WaEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.p.P2;

/**
 * First exercise of the routine. It counts down WaEnt04.timeSerie seconds for exercise 01, then
 * hands content_main to P2 and announces exercise 02 by voice if enabled.
 */
public class M1 extends Fragment {

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        //inflate the layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt04.ejercicio01;
        desc = WaEnt04.desc01;
        gif = WaEnt04.gif01;
        video = WaEnt04.video01;
        ejercicioNext = WaEnt04.ejercicio02;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // These final copies are fixed at creation and passed to the detail screen by the info
        // button.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses the countdown; the running timer cancels itself
                // on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // These are the default preferences, not the MyPrfSplits file. "voz" and "pito" default to
        // true, so voice and whistle stay on until turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be whole-number text; anything else throws NumberFormatException here and
        // the view is never created.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ImageView btContinuarTop = (ImageView) view.findViewById(R.id.continuar);
        btContinuarTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer runs over the time saved by the last tick; timeRemaining stays 0
                // until a tick has run.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 2950 ms shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration left, on a 0 to 100 scale. For example,
                            // a duration of 30 with 15000 ms left gives 15000 / 300 = 50.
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
                };
                activeTimer = countDownTimer.start();
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView btPauseTop = (ImageView) view.findViewById(R.id.pausa);
        btPauseTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView btPauseLeft = (ImageView) view.findViewById(R.id.left);
        btPauseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView btNext = (ImageView) view.findViewById(R.id.right);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick rather than
                // count on after P2 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        //progressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned half a turn so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // This must be set before the first countdown starts, since onCountdownFinish and every
        // button speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Ticks every 100 ms. Continue cancels the stored timer; the other buttons and onPause set
        // flags, and the timer stops itself on the next tick.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped in onPause resumes only through
        // the continue button.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small value, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voc = sharedPref.getBoolean("voz", true);
        if (voc) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
