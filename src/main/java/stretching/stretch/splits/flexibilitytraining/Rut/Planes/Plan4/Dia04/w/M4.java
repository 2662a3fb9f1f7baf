/*
 * Runs one timed exercise screen. onCreateView reads the exercise texts, asset name and length
 * from static fields of Dia04, plays the asset as a GIF, wires the buttons and starts a countdown.
 * The timers and click handlers share isPaused, isCanceled and timeRemaining. A pause only sets a
 * flag, and the running timer cancels itself on its next tick, keeping the last remaining time so
 * that continuar can build a fresh timer from there. Both a finished countdown and the right
 * button end in loadFragment, which swaps this fragment out of R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.p.P5;

/**
 * Exercise 4 of Plan4 Dia04. It counts down Dia04.timeSerie seconds, then hands over to P5.
 */
public class M4 extends Fragment {
    SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, left, info, right and onPause, and cleared only by continuar. No handler stops
     * the timer directly; the timer's own onTick sees this flag and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, and the point continuar resumes from. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04.ejercicio04;
        desc = Dia04.desc04;
        gif = Dia04.gif04;
        video = Dia04.video04;
        ejercicioNext = Dia04.ejercicio05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // If the asset cannot be opened or read, the IOException is caught and the screen is built
        // without GIF bytes.
        try {
            inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer4);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown as the pause button does, but gives no
        // spoken cue; the user resumes with continuar.
        info.setOnClickListener(new View.OnClickListener() {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia04.timeSerie is not a plain integer,
        // before any timer exists.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so taps during a running countdown do not start extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time. With duration 30 and a pause at 12400 ms left, this
                // timer starts at 12400 and the bar picks up at 12400 / 300 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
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
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer cancels itself on its
                // next tick and its onFinish returns early instead of loading P5 again.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        long mMillisUntilFinished = duration * 1000;
        countDownTimer = new CountDownTimer(mMillisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or skip is noticed here: the tick does no UI work and cancels this
                // timer, so timeRemaining keeps the last running value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    // Maps the remaining time to a value from 100 down to 0. duration * 10 is one
                    // hundredth of the full milliseconds, so with duration 30 and 15000 ms left
                    // the value is 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops a finish that arrives after pausa or right; only an uninterrupted
                // countdown reaches onCountdownFinish.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen returns, but not the countdown: isPaused stays true
        // from onPause until continuar is pressed.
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
        // Leaving the foreground, for example when info opens DetailActCls, pauses the countdown
        // so that it cannot finish and switch fragments unseen.
        isPaused = true;
    }

    /**
     * Order of steps: the bar is emptied, the whistle plays if "pito" is on, the next exercise is
     * announced if "voz" is on, and only then is P5 loaded.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces whatever fragment fills R.id.content_main. commit schedules the change rather than
     * running it at once, and getActivity() must be non-null, so this is called only while
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView: each new view gets a fresh TTSManager, and this
        // releases it when the view goes away, including after loadFragment replaces the fragment.
        ttsManager.shutDown();
    }
}
