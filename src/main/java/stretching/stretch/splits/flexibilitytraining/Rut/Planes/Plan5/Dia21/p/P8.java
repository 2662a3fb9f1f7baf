/*
 * Runs a countdown pause screen whose title, GIF asset, description and video come from Dia21's
 * ejercicio08, desc08, gif08 and video08 fields, and replaces itself with M8 when the count
 * reaches zero. onCreateView loads the content, wires the buttons and starts a CountDownTimer of
 * Dia21.timePause seconds. The timers and every handler share the fields isPaused, isCanceled and
 * timeRemaining: a timer cancels itself at its next tick once either flag is set, and continuar
 * starts a new timer from timeRemaining. Speech and the whistle depend on the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Read from Dia21.ejercicio07 and spoken when the left button goes back to M7.
     */
    String ejercicio0Name;

    String ejercicioName;

    /**
     * Asset path that is opened through getAssets() for the animation and is also passed on to the
     * details screen.
     */
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia21.timePause. It is also the divisor in the
     * progress percentage, so it has to be non-zero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pausa, info, left, right and onPause, and only continuar clears it.
     * isCanceled marks that the user left with left or right. Both flags are checked in onFinish,
     * so a stopped timer never loads a fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. continuar resumes from this
     * value, and it stays 0 if the pause came before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so that continuar can cancel it before it starts a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view  =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia21's static fields are read again each time the view is created.
        ejercicio0Name = Dia21.ejercicio07;
        ejercicioName = Dia21.ejercicio08;
        ejercicioDesc = Dia21.desc08;
        ejercicioGif = Dia21.gif08;
        ejercicioVideo = Dia21.video08;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the view has no
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int red = ContextCompat.getColor(getContext(),R.color.colorRojo);
        imageView.setColorFilter(red , PorterDuff.Mode.SRC_IN);
        // The height is written in pixels straight into the existing layout params.
        imageView.getLayoutParams().height = 100;

        // Final copies of the fields at this point, captured by the listener below for the details
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        // Opening details sets isPaused, so the countdown stops at its next tick and waits for
        // continuar after the user returns.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the falling progress value is drawn from the opposite end of
        // the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The running timer notices it at its next tick and calls
        // cancel(), so timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel at its next tick and return
                // early from onFinish, so the loadFragment call in this handler is the only
                // navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the timer is running are ignored, so they cannot start a second
                // timer.
                if (!isPaused) return;
                // The old timer is cancelled first so that only one timer writes to textView,
                // progressBar and timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with 100 ms ticks. Unlike the first timer, its
                // onFinish only loads M8: it plays no whistle, makes no announcement and does not
                // reset the progress.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 30 and 12000 ms left, 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and covers the whole pause. Each
        // tick shows the whole seconds left (29999 ms shows 29) and records timeRemaining.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is set to zero before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment starts, even while isPaused is still set.
     */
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

    /**
     * Leaving the foreground marks the countdown paused, so after returning the user must tap
     * continuar to resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment. It needs getActivity()
     * to be non-null, which holds only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager built in onCreateView; the next onCreateView builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
