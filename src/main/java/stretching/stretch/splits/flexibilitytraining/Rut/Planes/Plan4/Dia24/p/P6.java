/*
 * Runs the rest screen between exercises 5 and 6 of this day. It shows exercise 6's title and gif
 * from Dia24's static fields, then counts down, updating a text timer and a progress bar on each
 * tick. Timer callbacks and click listeners share the isPaused, isCanceled and timeRemaining
 * fields. A pause makes the running timer cancel itself on its next tick, and continue starts a
 * new timer from timeRemaining. Finishing unpaused, or tapping an arrow, calls loadFragment to
 * swap in M6 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w.M6;

/**
 * Rest before exercise 6 of Plan4 Dia24. It counts down Dia24.timePause seconds, then loads M6;
 * left goes back to M5.
 */
public class P6 extends Fragment {
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Each tick cancels its own timer once this is true, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so callbacks that fire before the replacement takes effect do
     * nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 before the first tick; it becomes the length
     * of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the current timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName,ejercicioGif,ejercicioVideo,ejercicioDesc;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the previous exercise's name comes from slot 05; all the other fields come from
        // slot 06.
        ejercicio0Name = Dia24.ejercicio05;
        ejercicioName = Dia24.ejercicio06;
        ejercicioDesc = Dia24.desc06;
        ejercicioGif = Dia24.gif06;
        ejercicioVideo = Dia24.video06;

        TextView ejer1 = v.findViewById(R.id.titulo);
        ejer1.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The whole asset is read into a byte array. On IOException the empty catch leaves the
        // view without a gif, and the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView img = v.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's alpha shape and replaces its colour with colorRojo.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final copies for the info listener, taken from the fields as they stand now.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout verEjercicio = v.findViewById(R.id.info);
        verEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia24.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // A 180 degree turn flips the bar, so it empties toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long  totalTimeInMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick sees the flag and stops, which
                // leaves timeRemaining at its value from before the press.
                isPaused = true;
                // "voz" defaults to true when it was never saved, so speech is on unless turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the transaction, so a pending tick or onFinish cannot
                // load M6 over M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so repeated taps never start parallel timers.
                if (!isPaused) return;
                // Cancels the old timer directly in case its self-cancelling tick has not run yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            String secondsLeft = String.valueOf(millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            textView.setText(secondsLeft);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish loads M6 without the whistle, the spoken name or the bar
                        // reset that the first timer's finish performs.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts with the view, passing 100 to the helper as the tick
        // interval.
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 12,900 ms left shows "12".
                    String secondsLeft = String.valueOf(millisUntilFinished / 1000);
                    // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives
                    // 50 and under 300 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    textView.setText(secondsLeft);
                    timeRemaining = millisUntilFinished;

                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is zeroed here instead of relying on the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return v;
    }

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
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the fragment, as when the detail screen opens, halts the countdown on its next
        // tick; only continue resumes it.
        isPaused = true;
    }
    public void loadFragment(Fragment f) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        // commit schedules the replacement of content_main rather than running it at once.
        trans.replace(R.id.content_main, f);
        trans.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates anew for each view.
        ttsManager.shutDown();
    }
}
