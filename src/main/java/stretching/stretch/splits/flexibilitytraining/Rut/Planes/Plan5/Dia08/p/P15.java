/*
 * Shows the rest countdown that leads into the exercise stored in Dia08 as ejercicio15, and ends
 * by loading M15. onCreateView pulls the name, description, GIF and video from Dia08's statics,
 * animates the GIF from assets, hooks up the info, pause, arrow and continuar controls, and starts
 * a timer sized by Dia08.timePause. The controls and the timers talk only through isPaused,
 * isCanceled and timeRemaining. A timer that sees a flag set cancels itself, and continuar builds
 * a new timer from the saved remainder. Speech and the whistle depend on the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M15;

public class P15 extends Fragment {
    /**
     * Whole seconds of rest from Dia08.timePause; times 1000 it gives the first timer's length,
     * and times 10 the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continuar resets this to false; pause, info, arrows and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows, which also raise isPaused, and lowered by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so it lags the real remaining time by at most one 100 ms
     * interval.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, which continuar cancels before starting its own.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    /**
     * The preceding exercise's name, which the left arrow announces.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 14 here is the exercise before this rest and 15 the one it introduces.
        ejercicio0Name = Dia08.ejercicio14;
        ejercicioName = Dia08.ejercicio15;
        ejercicioDesc = Dia08.desc15;
        ejercicioGif = Dia08.gif15;
        ejercicioVideo = Dia08.video15;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // An unreadable asset is caught silently, leaving the GIF view without frames.
            inputStream = getContext().getAssets().open( ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets a 100-pixel height directly on the current layout params.
        ejer.getLayoutParams().height = 100;

        // These snapshots are the extras the info click places in the Intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown, and only continuar picks it up again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws for a non-numeric value. A value of "45" gives 45 seconds and a
        // 45000 ms timer.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turning the bar half a circle flips the direction in which the shrinking remaining
        // percentage empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This engine belongs to the current view and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // Milliseconds, not minutes: duration 45 gives 45000.
        int mins = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Missing "voz" counts as true, so speech is on by default.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ant = (ImageView) view.findViewById(R.id.left);

        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags up, the old timer stops at its next tick and its onFinish does
                // not navigate.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name before going back to M14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView sig = (ImageView) view.findViewById(R.id.right);

        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead goes to M15, the same screen that the countdown's onFinish loads.
                loadFragment(new M15());
            }
        });

        ImageView wei = (ImageView) view.findViewById(R.id.continuar);

        wei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar only acts on a paused screen, so pressing it mid-countdown has no
                // effect.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume starts a fresh timer from timeRemaining; the old one is cancelled
                // above. Unlike the first timer, its onFinish plays no whistle and speaks no
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the pause duration
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45 the divisor is 450, so 22500 ms left shows 50 and
                            // 45000 ms shows 100.
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Re-checking the flags keeps a paused or abandoned timer from switching
                        // screens.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }

                }.start();
            }
        });

        // The first timer ticks every 100 ms and is the only one whose finish whistles and
        // announces the next exercise.
        countDownTimer = new CountDownTimer(mins, 100) {
            public void onTick(long millisUntilFinished) {
                // Only continuar cancels a timer from outside. Pause, arrows, info and onPause only
                // set the flags, and this timer cancels itself on its next tick, at most 100 ms
                // later.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // A missing "pito" preference counts as true.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly before the screen changes.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Animation resumes on every start, whether or not the countdown is paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();


    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen leaves the countdown paused until continuar is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; it needs a host activity,
     * because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        // replace fragment
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created for this view.
        ttsManager.shutDown();
    }
}
