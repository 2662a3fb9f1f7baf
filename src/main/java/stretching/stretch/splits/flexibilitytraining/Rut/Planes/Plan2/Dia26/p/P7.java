/*
 * Shows a rest screen before the seventh exercise of this day: the title and asset GIF of that
 * exercise appear while a countdown of Dia26.timePause seconds updates a counter and a progress
 * bar each 100 ms. An uninterrupted finish may whistle and speak the exercise name, then
 * loadFragment puts M7 in place of this fragment. The isPaused and isCanceled flags are shared by
 * the info, pause, arrow, continuar and lifecycle handlers and are checked by every timer tick,
 * which cancels itself when either is set. continuar resumes from timeRemaining, the last unpaused
 * tick's value; the arrows go back to M6 or ahead to M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Made in onCreateView and shut down in onDestroyView, one manager per inflated view.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioName names the exercise after this pause; ejercicio0Name holds the previous one and
     * is spoken only by the left arrow.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in seconds, also used as the divisor that turns remaining milliseconds into
     * progress.
     */
    private int duration;
    /**
     * Raised by info, pause, both arrows and onPause, and lowered only by continuar; while it is
     * true, each tick cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still pending after navigation skips its tick work and
     * its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the most recent unpaused tick, used as the start of a resumed
     * countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 name belongs to the step before, and the 07 values describe the exercise this
        // pause leads into.
        ejercicio0Name = Dia26.ejercicio06;
        ejercicioName = Dia26.ejercicio07;
        ejercicioDesc = Dia26.desc07;
        ejercicioGif = Dia26.gif07;
        ejercicioVideo = Dia26.video07;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The GIF is loaded fully into a byte array; an unreadable asset leaves the view
            // without animation while the rest of setup continues.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer7 = (ImageView) v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, because layout params do not use dp.
        ejer7.getLayoutParams().height = 100;


        // Final locals, so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Viewing details pauses the countdown; it stops on the next tick and resumes only
                // through continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt needs timePause to be a plain integer string, or it throws
        // NumberFormatException and the view is not built.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the falling remaining-time value makes the bar drain toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int interval = 100; // tick every 100 ms
        // The product is int arithmetic widened to long; 45 seconds gives 45000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so the pause is announced unless speech was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before navigating, so the running timer cancels on its next
                // tick and its onFinish cannot load M7 after M6 is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flags as the left arrow; here the upcoming exercise's name is spoken before
                // going to M7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });


        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown was paused, so a press while counting changes
                // nothing.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new countdown begins from the last saved tick. The earlier one is cancelled
                // above rather than left to cancel itself on its next tick.
                countDownTimer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The resumed timer follows the same flag check as the first one, so a
                        // later pause stops it too.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path loads M7 directly, without the whistle, the spoken
                        // name or the progress reset of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // First countdown, started at once over the full pause length.
        countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    // With duration 45 and 9000 ms left, 9000 / 450 = 20, so progress is the
                    // remaining share of the pause out of 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Navigation happens here only when the countdown ran to the end without a pause
                // or arrow press.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; isPaused is unchanged, so a paused countdown still needs
        // continuar.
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
        // Leaving the screen pauses the countdown, which cancels on its next tick and will not
        // navigate.
        isPaused = true;
    }

    /**
     * Replaces the contents of content_main with the given fragment; no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init call in onCreateView and releases that view's speech engine.
        ttsManager.shutDown();
    }
}
