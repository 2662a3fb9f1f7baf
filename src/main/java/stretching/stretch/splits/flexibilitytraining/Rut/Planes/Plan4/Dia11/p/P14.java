/*
 * Runs the rest countdown before exercise 14, taking the exercise's name, description, GIF and
 * video from Dia11's static fields and loading M14 when Dia11.timePause seconds have passed. The
 * timers never get stopped from outside: pause, info, left, right and onPause only set isPaused or
 * isCanceled, and the timer cancels itself on its next tick. Continue resumes by building a new
 * timer from timeRemaining. Speech goes through a TTSManager that lives from onCreateView to
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.w.M14;

/**
 * Rest before exercise 14 of Plan4 Dia11. It counts down Dia11.timePause seconds, then loads M14;
 * left goes back to M13.
 */
public class P14 extends Fragment {

    /**
     * ejercicio0Name names exercise 13, announced on the way back; the rest describe exercise 14
     * for the title, GIF and detail screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked by every onTick and onFinish; isCanceled is set only when leaving by
     * the left or right button, and is cleared again by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, 0 before the first such tick; the continue
     * timer starts from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio13;
        ejercicioName = Dia11.ejercicio14;
        ejercicioDesc = Dia11.desc14;
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;

        ((TextView)root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {

            // The asset is read fully into a byte array for the view; an IOException is caught and
            // ignored, leaving no GIF bytes set.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException iOException){};

        // The 100-pixel height goes into the layout params before the first layout, so no extra
        // layout request is needed.
        ImageView imageView = root.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen pauses the countdown, which stays paused on return until the
                // continue button clears isPaused.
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

        ((TextView)root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds as text: "10" makes duration 10 and millisInFuture 10000; text that isn't
        // a number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        long millisInFuture = duration*1000;

        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Setting the flag is enough; the timer sees it on its next tick, cancels itself,
                // and timeRemaining keeps its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment swap, so the old timer stops at its next
                // tick and its onFinish can't also load M14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView adelante = root.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so pressing it while running can't start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down timeRemaining, e.g. 6400 ms more if paused there; its finish goes
                // straight to M14 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0–100 scale: duration 10 gives divisor 100, so
                            // 10000 ms shows 100 and 4350 ms shows 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Still blocks the transition if a pause or navigation arrives after the last
                // tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Set to 0 explicitly, since the last tick's value depends on its timing.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown waits for the continue button.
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
        // Backgrounding pauses the countdown the same way as the pause button, so M14 isn't loaded
        // while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces the fragment in content_main; commit schedules the change for later rather than
        // applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
