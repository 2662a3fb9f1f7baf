/*
 * Shows the rest countdown before the fourth exercise of the Dia27 plan, then moves on to M4.
 * onCreateView copies that exercise's data from static fields of Dia27, plays its GIF from assets
 * and starts a timer of Dia27.timePause seconds that ticks every 100 ms. Pause, info, left, right
 * and onPause only set the isPaused or isCanceled flags. Each tick reads those flags, and continue
 * resumes from the stored timeRemaining with a fresh timer. The TTS engine lives from onCreateView
 * to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M4;

public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. Continue acts only while this is true and
     * clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right just before they leave. It also makes onFinish return early, so the
     * timer cannot load M4 after the user has already moved on.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a tick shows. A pause at 12300 ms resumes at 12300 ms rather than
     * restarting the whole rest.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting a replacement
     * and two timers never tick together.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise, spoken when left goes back to M3.
     */
    String ejercicio0Name;
    /**
     * Name, GIF asset path, video and description of the coming exercise.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia27's static values are read once per view creation, so a later change there does not
        // reach this screen.
        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory for GifImageView to decode. If the asset
            // cannot be opened, the exception is swallowed and the screen runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it fully in the red color, marking ejer4; its
        // height is then set to 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous listener read these values when it runs.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail activity opens keeps the rest from running out while
                // that screen is in front.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titu);
                detail.putExtra("desc",des);
                detail.putExtra("gif",g);
                detail.putExtra("video",v);
                startActivity(detail);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms, counted down in 100 ms steps.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment makes the running timer cancel
                // on its next tick, so it cannot later load M4 over M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise, as the countdown does when it finishes on its
                    // own.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }// load next ejercicio
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring presses while running stops a second timer from being stacked on the
                // first.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the value the last tick stored. Each press after a pause builds a
                // new timer because a cancelled one is not reused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millis) {

                        // Only continue cancels this timer directly, so pausing works only through
                        // these flags, checked every 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            int percentComplete = (int) (millis / (duration * 10));
                            progressBar.setProgress(percentComplete);

                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer loads M4 without the whistle or the spoken name that
                        // the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millis / 1000));
                    // Remaining share in percent: with a 30-second rest, millis 15000 divided by
                    // 300 gives 50, so the value falls from 100 toward 0.
                    int percentComplete = (int) (millis / (duration * 10));
                    progressBar.setProgress(percentComplete);

                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" whistle preference also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar changes only on ticks, so it is emptied here before M4 replaces the
                // screen.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF when the fragment is shown again, such as after the detail screen
        // closes. The countdown stays paused, because onPause set isPaused, until continue is
        // pressed.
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
        // Leaving the foreground stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing this fragment destroys its view, which leads to onDestroyView and the TTS
        // shutdown.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view releases its own TTS engine.
        ttsManager.shutDown();
    }
}
