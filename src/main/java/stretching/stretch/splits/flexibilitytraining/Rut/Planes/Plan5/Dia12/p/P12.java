/*
 * Runs the rest interval before exercise 12 of Dia12. onCreateView reads that exercise's name, GIF
 * and detail data from Dia12's static fields, wires five tap handlers and starts a countdown that
 * ticks every 100 ms. The fields isPaused, isCanceled and timeRemaining are the state that
 * handlers and timers share: pause, info and onPause set isPaused, both arrows set both flags, and
 * each live tick records the time left so that Continue can start a fresh timer from that point.
 * Every exit goes through loadFragment. The TTS helper lives from view creation until
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M12;

/**
 * Countdown screen shown before exercise 12 of Dia12, lasting Dia12.timePause seconds. When time
 * runs out or the right arrow is tapped, it moves on to M12; the left arrow goes back to M11.
 * Continue cancels the stored countdown; otherwise countdowns read isPaused and isCanceled on every
 * tick and cancel themselves.
 */
public class P12 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow
     * returns to M11. The other four fields describe exercise 12 and are filled from Dia12 in
     * onCreateView.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in whole seconds. It must be positive, because every tick divides by duration *
     * 10.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on each tick of whichever timer is running. Once either flag is true,
     * that timer cancels itself on its next tick and its onFinish returns early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was accepted. Continue starts its new timer from
     * this value, so the value stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Continue cancels the timer held here, then overwrites this field with its replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The slot 11 name is kept only for the back navigation. Everything else comes from slot
        // 12.
        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;

        TextView tituloEj = view.findViewById(R.id.titulo);
        tituloEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        try {
            // Loads the whole GIF asset into memory. If the asset cannot be opened, the
            // IOException is swallowed and the screen works without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ejer12 icon red and sets its height to 100 pixels, which marks position 12 on
        // the shared pause layout.
        ImageView ejerImg = view.findViewById(R.id.ejer12);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImg.getLayoutParams().height = 100;

        // These copies are captured by the info listener and sent to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown on its next tick. It stays stopped after
                // the user returns from the detail screen, until Continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause = (TextView) view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // view creation fails.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill is drawn from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /**
         * Duration should be in second
         */
        final long totalDuration = duration * 1000;

        ImageView img2 = view.findViewById(R.id.pausa);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to on and gates every spoken line on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView img4 = view.findViewById(R.id.left);
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced. The running timer then
                // cancels on its next tick and skips onFinish, so it cannot load another fragment
                // after the user has left.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView img5 = view.findViewById(R.id.right);
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause: it announces exercise 12 and opens M12 at once,
                // with no whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView img = view.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts while paused. A tap during a live countdown does nothing, so
                // a second timer is never started alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full duration. For example, paused
                // with 6400 ms of a 10 s pause left, it runs for 6400 ms and the bar restarts at
                // 64.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    /**
                     * Callback fired on regular interval.
                     * @param millisUntilFinished The amount of time until finished.
                     */
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause still left. With duration 10 and
                            // 7350 ms left, 7350 / 100 = 73, and the text shows 7350 / 1000 = 7
                            // because integer division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{this.cancel();}
                    }

                    // A resumed pause opens M12 directly, without the whistle, voice or bar reset
                    // that the first timer's onFinish performs.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }

                }.start();
            }
        });

        // Initial pause countdown
        countDownTimer = new CountDownTimer(totalDuration, 100) {

            /**
             * Callback fired on regular interval.
             * @param millisUntilFinished The amount of time until finished.
             */
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    // Saving each live tick is what lets Continue resume from this point.
                    timeRemaining = millisUntilFinished;
                }else{this.cancel();}
            }

            /**
             * Callback fired when the time is up.
             */
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to on and gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value such as 1, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the animation and leaves isPaused alone. After returning from DetailActCls
        // the GIF plays while the countdown waits for Continue.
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
        // Leaving the screen halts the countdown on its next tick, and a later return needs
        // Continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used. commit only schedules
        // the replacement of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS helper that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
