/*
 * Runs the rest countdown shown before the exercise that Dia11 stores under ejercicio02, desc02,
 * gif02 and video02, with the rest length taken from Dia11.timePause. onCreateView builds the
 * screen, plays the exercise gif and starts a CountDownTimer that updates the timer text, the
 * progress bar and timeRemaining every 100 ms. When that timer ends it may whistle and speak the
 * exercise name, then replaces itself with M2. Pause, info and onPause only set isPaused, and
 * continue starts a fresh timer from timeRemaining. The left and right buttons leave at once for
 * M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M2;

public class P2 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it sets the first timer's length and is the base of the
     * progress divisor.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue restarts from this value, so it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is spoken only by the left button, which goes back to M1.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio01;
        final String titulo;
        // Values are also copied into final locals because the info listener captures them for the
        // detail screen.
        titulo = ejercicioName = Dia11.ejercicio02;
        final String des = ejercicioDesc = Dia11.desc02;
        final String gif = ejercicioGif = Dia11.gif02;
        final String video = ejercicioVideo = Dia11.video02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // The whole gif asset is read into memory; if it can't be opened the IOException is
            // swallowed, the view stays blank and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 indicator red and sets its height to 100 pixels, since layout params
        // heights are in pixels.
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the count; on return onStart restarts only the
                // gif, so the count waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Seconds to milliseconds; for example 30 gives 30000.
        final long totalTime = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true when unset, so spoken prompts are on
                // unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish returns without loading M2 as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a press during a running count from starting
                // a second timer.
                if (!isPaused) return;
                // The stored timer is cancelled directly instead of waiting for its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This resumed timer's onFinish goes to M2 without the whistle or the voice prompt
                // that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // For example with duration 30 and 15000 ms left: 15000 / (30 * 10) =
                            // 50, and the text shows 15; the value falls from 100 toward 0.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, with no press needed.
        countDownTimer = new CountDownTimer(totalTime, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue cancels the stored timer. Each timer stops itself on its next tick,
                // within 100 ms, once either flag is set, and this is how pause, skip and onPause
                // halt them.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference also defaults to true, so the whistle plays unless turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Progress is zeroed here because the last tick may leave it just above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a count stopped by onPause stays stopped until continue.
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
        // Leaving the screen halts the count through the flag on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so this works only while the fragment is
        // attached; the new fragment replaces whatever fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
