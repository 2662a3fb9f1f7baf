/*
 * Runs a rest countdown screen before the exercise stored as entry 05 in PainEnt05, loading its
 * title, description, GIF and video from static fields and playing the GIF from assets. A 100 ms
 * countdown timer over PainEnt05.timePause seconds drives a seconds label and a progress bar.
 * Handlers and lifecycle callbacks share isPaused and isCanceled: setting either makes the running
 * timer cancel itself, and continue replaces it with a new timer for timeRemaining. When the
 * countdown ends unpaused it can whistle and speak the exercise name, then loads M5. The left and
 * right arrows load M4 or M5 straight away.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.PainEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from PainEnt05.timePause, reused as the scale converting remaining
     * milliseconds into percent.
     */
    private int duration;
    /**
     * ejercicio0Name is taken from PainEnt05.ejercicio04 and spoken by the left arrow. The rest
     * describe entry 05.
     */
    String ejercicioName, ejercicio0Name,ejercicioDesc,ejercicioVideo,ejercicioGif;
    private TTSManager ttsManager = null;

    //Var Extras
    private boolean isPaused = false;
    /**
     * Marks that an arrow already navigated away, so a pending timer must not navigate too.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each running tick. It is the starting length for the timer
     * that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can stop it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Init Var
        ejercicio0Name = PainEnt05.ejercicio04;
        ejercicioName = PainEnt05.ejercicio05;
        ejercicioDesc = PainEnt05.desc05;
        ejercicioGif = PainEnt05.gif05;
        ejercicioVideo = PainEnt05.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Any IOException here is swallowed, leaving the screen working but without an
            // animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixels, since layout params are not density-scaled.
        ejer.getLayoutParams().height = 100;

        // Captured by the anonymous click listener, which needs final locals.
        final String tit = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stays paused after returning from details; only continue resumes
                // it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        //Txt
        TextView txtPausa=view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Duration
        // Seconds. This must be a positive integer, since zero would divide by zero in the
        // progress math.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so its fill recedes from the other end as
        // progress drops.
        progressBar.setRotation(180);

        textView=view.findViewById(R.id.timer);

        //TTS.............................................
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //TTS Init.........................................

        //Pause
        long pauseInMili = duration * 1000;

        ImageView pausa=view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is gated by "voz", which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Arrow ...
        ImageView left=view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the old timer cancels on its next tick and its onFinish
                // exits early instead of loading M5 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name from PainEnt05.ejercicio04 before showing M4.
                    String l = ejercicio0Name;
                    ttsManager.initQueue(l);
                }
                loadFragment(new M4());
            }
        });

        ImageView right=view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Speaks this screen's own exercise name, then shows M5.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        //Continuar.......................................
        ImageView continuar=view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps a running countdown from being doubled.
                if (!isPaused) return;
                // Stops the old timer in case it has not ticked since the pause.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left when the pause took effect.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Worked example: with duration 20 and 5000 ms left, 5000 / 200 = 25
                            // percent.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Flags are checked only on ticks and in onFinish, so stopping lags by
                            // up to 100 ms.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish goes straight to M5, without the whistle, the speech or the
                        // progress reset the first timer does.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                // start() returns the same timer, which becomes the one continue cancels.
                activeTimer = countDownTimer.start();
            }
        });
        //Continuar.......................................

        CountDownTimer countDownTimer = new CountDownTimer(pauseInMili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    // Whole seconds by truncation, so 999 ms left shows 0.
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" controls the whistle and defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        // The countdown begins immediately once the view is created.
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only, and the countdown stays stopped while isPaused is true.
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
        // Pausing the fragment also pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; it relies on getActivity(), so
     * it must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView initialised for this view.
        ttsManager.shutDown();
    }
}
