/*
 * Shows a timed rest screen before an exercise of Dia04. It reads the upcoming exercise's name,
 * description, gif and video path from static fields of Dia04, plays the gif from assets, and
 * counts down Dia04.timePause seconds on a text view and a progress bar. Pausing only raises
 * isPaused. The running timer sees the flag on its next tick, cancels itself and keeps the last
 * remaining time in timeRemaining, which the continue button uses to start a fresh timer. The left
 * and right buttons set both flags so any live timer stops, and they swap in M13 or M14 through
 * loadFragment; when the countdown expires it also moves to M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M14;

public class P14 extends Fragment {
    private int duration;
    /**
     * ejercicio0Name holds Dia04.ejercicio13 and is only spoken by the left button; the other four
     * describe the exercise shown here and are passed to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every timer tick and onFinish check isPaused and isCanceled; if either is true the timer
     * cancels itself and skips navigation. isCanceled is set only by the left and right buttons
     * and is cleared by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It stays 0 until such a
     * tick, so pressing continue before one starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so continue can cancel it before replacing it.
     */
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        ejercicio0Name = Dia04.ejercicio13;
        ejercicioName = Dia04.ejercicio14;
        ejercicioDesc = Dia04.desc14;
        ejercicioGif = Dia04.gif14;
        ejercicioVideo = Dia04.video14;
        TextView tvTitulo = (TextView) rootView.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // IOUtils reads the whole asset into memory; if the asset cannot be opened the
            // IOException is swallowed and the view shows no gif.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not dp.
        imageView.getLayoutParams().height = 100;
        // These are final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayoutDetail = (LinearLayout) rootView.findViewById(R.id.info);
        linearLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown like the pause button does, so
                // the user must press continue to resume it on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });
        TextView textP = (TextView) rootView.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a positive integer string. A non-numeric value throws
        // NumberFormatException here, and zero would make the progress divisor in onTick zero.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full pause length in milliseconds, e.g. duration 30 gives 30000.
        long max = duration * 1000;
        ImageView pauseb = (ImageView) rootView.findViewById(R.id.pausa);
        pauseb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click stops nothing directly: the timer keeps running until its next tick,
                // at most 100 ms later, sees the flag and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the live timer cancel on its next tick and makes its
                // onFinish return early, so the timer cannot replace the fragment a second time
                // after this jump.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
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
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the countdown was paused, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer may still be scheduled if it has not ticked since the pause, so it
                // is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer resumes from the saved time rather than the full length; pausing
                // with 12400 ms left starts a 12400 ms timer.
                timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the pause left: with duration 30, 12400 /
                            // 300 gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one only loads M14 when it finishes, with
                        // no whistle, speech or progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                };
                timer.start();
            }
        });
        // The initial countdown starts as soon as the view is built and ticks every 100 ms.
        timer = new CountDownTimer(max, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated, so 12400 ms displays 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or jump stops the timer only at this point; timeRemaining keeps the
                    // value from the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference gates the whistle and "voz" gates speech; both count as on
                // when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar because the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown so it cannot navigate while the fragment is in
        // the background.
        isPaused = true;
    }

    /**
     * Needs an attached activity. It replaces whatever is in R.id.content_main with the given
     * fragment, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made each time the view
        // is recreated.
        ttsManager.shutDown();
    }
}
