/*
 * Runs a timed rest screen ahead of the exercise stored in Dia13 as ejercicio12. It shows that
 * exercise's title and GIF and speaks prompts through TTSManager. It then counts down
 * Dia13.timePause seconds on the timer and progress bar. If the count ends undisturbed it
 * whistles, speaks the name and swaps in M12. Buttons and lifecycle callbacks share the isPaused
 * and isCanceled flags: each tick checks them and cancels its own timer, and timeRemaining keeps
 * the stopping point so play can start a fresh timer from there. The left and right arrows cancel
 * and jump to M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M12;

public class P12 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one (Dia13.ejercicio11), spoken only when the left arrow is
     * tapped.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia13.timePause; it also scales the progress value in
     * each tick.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; only the play button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer or onFinish that fires after navigation does nothing;
     * play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncanceled tick, updated every 100 ms; play restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer started; play cancels it before creating a replacement so two timers never tick
     * together.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia13 fields are read again on every view creation, so the screen reflects
        // their current values.
        ejercicio0Name = Dia13.ejercicio11;
        ejercicioName = Dia13.ejercicio12;
        ejercicioDesc = Dia13.desc12;
        ejercicioGif = Dia13.gif12;
        ejercicioVideo = Dia13.video12;

        TextView editTextView = view.findViewById(R.id.titulo);
        editTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is swallowed and the view is left
        // without GIF bytes.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px regardless of screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the click listener below, holding the values as of view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout innerLinearLayout = view.findViewById(R.id.info);
        innerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown so it doesn't run out behind the detail
                // activity; it stays paused until play is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView editTextView1 = view.findViewById(R.id.textPausa);
        editTextView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Establecer la rotación del objeto ProgressBar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A fresh TTSManager per view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 30 gives 30000 ms; the product is computed as an int before widening
        // to long.
        final long totalTime = duration * 1000;
        ImageView pause1 = view.findViewById(R.id.pausa);
        pause1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the running timer cancels itself on its next tick,
                // within about 100 ms.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageView1 = view.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer and keeps its onFinish from loading a
                // second fragment after this replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and goes straight to the exercise, announcing it
                // by voice.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps can't start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer's onFinish loads M12 directly, without the whistle or spoken
                // name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsLeft = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsLeft));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsLeft = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsLeft));
                    // Progress runs 100 down to 0: with duration 30 the divisor is 300, so 30000
                    // ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled countdown never navigates from here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; after onPause, isPaused is still true, so the count stays stopped
        // until play.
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
        // Leaving the foreground stops the timer on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; commit schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; each view creation pairs one init
        // with this shutDown.
        ttsManager.shutDown();
    }
}
