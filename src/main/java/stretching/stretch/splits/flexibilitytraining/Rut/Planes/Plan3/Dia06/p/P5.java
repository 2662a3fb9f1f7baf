/*
 * Shows a timed "get ready" pause before the fifth Dia06 exercise. It displays that exercise's
 * name and animated GIF, counts down Dia06.timePause seconds, then swaps itself for M5; the left
 * arrow returns to M4 and the right arrow skips to M5. The click handlers and countdown callbacks
 * coordinate only through isPaused, isCanceled and timeRemaining. A pause sets a flag that the
 * timer checks on each tick before cancelling itself. Play restarts counting from the last
 * remaining time that was recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is the previous entry (ejercicio04) and is announced when going back; the
     * rest describe exercise five.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values come from Dia06 statics at view creation time, so they reflect whatever
        // those fields hold at that moment.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;

        TextView titlE = view.findViewById(R.id.titulo);
        titlE.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened, the exception is ignored and the view simply shows no
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Only the ejer5 icon is recoloured with colorRojo and forced to a layout height of 100
        // pixels.
        ImageView iconE = view.findViewById(R.id.ejer5);
        iconE.setImageResource(R.drawable.ic_ejercicios);
        iconE.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        iconE.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Launching DetailActCls sets isPaused, so the countdown halts on its next tick
                // and stays halted until play is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration is in seconds and drives both the total time and the progress divisor. A value
        // that is not an integer string throws at this point.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This converts seconds to milliseconds for the timer. For example, 20 becomes 20000.
        final long duracion = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced, so the old timer's onTick
                // cancels it and its onFinish returns without loading anything.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping play without a prior pause is ignored, which prevents two timers from
                // counting down at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counting resumes from the value recorded on the last tick. For example, 7300 ms
                // left shows 7 and continues from there.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 7300 ms left, 7300 / 200 gives 36.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path ends by loading M5 directly, skipping the whistle and
                        // the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                      }
                }.start();
            }
        });

        // This timer begins as soon as the view is built and counts down from the full duracion.
        countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // This guard prevents navigation when a pause or cancel came after the final tick.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before leaving, because the last tick can leave a small
                // nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
             }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused from onPause until play is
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
        // isPaused is set so the countdown stops while the fragment is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached activity to reach its fragment manager. The transaction replaces
        // whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the text-to-speech helper created for this view.
        ttsManager.shutDown();
    }

}
