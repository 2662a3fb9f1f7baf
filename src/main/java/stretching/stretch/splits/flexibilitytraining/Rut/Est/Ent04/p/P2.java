/*
 * Runs a timed preparation screen for the exercise in WEnt04's 02 fields, counting down
 * WEnt04.timePause seconds before replacing itself with M2. onCreateView loads the title and the
 * asset GIF, wires the info, pause, left, right and continue controls, and starts a CountDownTimer
 * that ticks every 100 ms. Pause, info, left, right and onPause stop the countdown only by setting
 * the shared isPaused/isCanceled flags, and the running timer cancels itself on the next tick that
 * sees them. Continue is the only control that cancels a timer directly, then starts a new one
 * from timeRemaining. Speech through TTSManager and the whistle are gated by the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M2;

public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from WEnt04.timePause; both timers also divide by
     * it to scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicioName;
    /**
     * Spoken only by the left control, just before it loads M1.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * isPaused stops ticking but lets continuar resume; isCanceled is set only by left and right.
     * A tick that sees either flag cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; stays 0 until such a
     * tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The WEnt04 static fields are read once per view creation, so later changes to them do
        // not reach a screen already shown.
        ejercicio0Name = WEnt04.ejercicio01;
        ejercicioName = WEnt04.ejercicio02;
        ejercicioDesc = WEnt04.desc02;
        ejercicioGif = WEnt04.gif02;
        ejercicioVideo = WEnt04.video02;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the IOException is swallowed and no GIF bytes are set,
            // but setup of the rest of the screen carries on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer2 = (ImageView) v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the tint colour.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // Changed on the existing params object before the first layout pass, so no extra layout
        // request is needed; the value is in pixels.
        params.height = 100;

        // Local copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag pauses the countdown while the detail screen is open; it stays paused
                // after returning until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(WEnt04.timePause);


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives 15000 ms.
        int millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // at most about 100 ms later, and timeRemaining keeps the previous tick's value.
                isPaused = true;
                // "voz" defaults to true, so speech plays unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled stops the old timer on its next tick and keeps its onFinish
                // from loading M2 after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot start several timers at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value stored by an active tick. If the countdown never
                // ticked, this is 0.
                // A new timer is built; the earlier one is cancelled above in case it has not
                // yet seen the flags.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this path plays no whistle, speaks nothing
                    // and leaves the progress bar as it is before loading M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }

                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result is the percentage of the full duration still left: with duration
                    // 10, 4300 ms left gives 4300 / 100 = 43.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Skips every finish effect if a flag was set after the last tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears any value the last tick left on the bar before leaving.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return v;
    }

    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack, so Back does not
     * return here; getActivity() must be non-null, which holds only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * The animation restarts here, but isPaused set in onPause stays true, so after coming back
     * the countdown remains stopped until continuar is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicia el GIF animado
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el GIF animado
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando se sale del fragmento
        gifImageView.stopAnimation();
        // Makes any tick that arrives while the fragment is in the background cancel the timer.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
