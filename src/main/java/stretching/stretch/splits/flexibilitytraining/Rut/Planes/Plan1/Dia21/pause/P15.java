/*
 * Shows a rest countdown before the exercise read from Dia21's static fields, with its GIF from
 * assets, a seconds counter and a progress bar, and replaces itself with an M15 fragment when time
 * runs out. The first timer and any timer started by continue share isPaused, isCanceled and
 * timeRemaining, and each timer stops itself on a tick once a flag is set. Pause, info, the
 * left/right buttons and onPause only set flags, so continue resumes from the last recorded time.
 * One TTSManager created here speaks the cues and is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name comes from Dia21.ejercicio14 and is spoken only by the left button; the other
     * four describe the exercise shown here and are passed to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the left/right buttons and onPause; checked on every tick and in
     * onFinish, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left/right buttons, so a timer still running cannot navigate a second time
     * after the user has moved away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from it, and it stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // An IOException from opening or reading the asset is swallowed, leaving the view without
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this 100 is not scaled by screen density.
        ejer15.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening DetailActCls stops the countdown on its next tick; after
                // returning, the user must press continue.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, which aborts
        // view creation.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and the animation change here; the running timer cancels itself on
                // its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the swap so neither timer's onFinish can load a
                // second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        //CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while counting, so repeated presses cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full rest: with duration 20, 5000 ms left gives 5000
                            // / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle, speaks nothing and
                        // leaves the progress bar as it is before loading M15.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The countdown ticks every 100 ms. The flags are only checked on a tick and in onFinish,
        // so a pause takes effect within about 100 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage formula; near the start the value is about 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // After a pause this returns without navigating, and the screen waits for continue
                // or a left/right press.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is visible again; the countdown waits for
        // continue.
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
        // Leaving the screen counts as a pause, so the timer stops on its next tick rather than
        // navigating while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main; needs an attached activity, since getActivity()
     * is null otherwise, and commit throws IllegalStateException once the activity state has been
     * saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the TTSManager created in onCreateView, so each created view gets its own
        // instance.
        ttsManager.shutDown();
    }
}
