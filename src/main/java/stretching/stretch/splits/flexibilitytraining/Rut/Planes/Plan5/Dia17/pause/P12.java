package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M12;

/**
 * Countdown screen shown before exercise 12 of Dia17. Back leads to M11, and skip or the end of
 * the countdown leads to M12.
 */
public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise, which is spoken when going back. The others
     * describe the upcoming exercise.
     */
    String ejercicio0Name; String ejercicioName; String ejercicioDesc; String ejercicioGif; String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia17.ejercicio11;
        ejercicioName = Dia17.ejercicio12;
        ejercicioDesc = Dia17.desc12;
        ejercicioGif = Dia17.gif12;
        ejercicioVideo = Dia17.video12;

        // TEXT BELOW GIF
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            // If the asset cannot be read, the IOException is swallowed and the GIF view stays
            // empty while the rest of the screen still works.
            gifImageView.setBytes(bytes); gifImageView.startAnimation();} catch (IOException ignore) {}
        ImageView ejercicio = v.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        ejercicio.getLayoutParams().height = 100;

        // INFO
        String titu = ejercicioName; String des = ejercicioDesc; String g = ejercicioGif; String v12 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Setting isPaused freezes the countdown while the detail screen is open. It only
                // resumes through the continue button.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); intent.putExtra("desc", des); intent.putExtra("gif", g); intent.putExtra("video", v12);
                startActivity(intent);
            }
        });

        // TEXT BELOW IMAGE
        TextView textoBelow = v.findViewById(R.id.textPausa);
        textoBelow.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an int, or this throws. It must also be greater than zero,
        // because duration * 10 is a divisor in the tick handlers.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as the value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int before widening to long, so duration must stay below about 2,147,483
        // seconds.
        long millisInFuture = duration * 1000;

        // BUTTON PAUSE
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //PREVIOUS BUTTON
        ImageView previous = v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so ticks still arriving from
                // the running timer go to cancel() instead of touching the old views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back announces the previous exercise, not the one on this screen.
                loadFragment(new M11());
            }
        });

        //SKIP BUTTON
        ImageView skip = v.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        // BUTTON CONTINUE
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; isCanceled = false;
                // Starts a fresh timer from the last remaining time recorded by a tick. The flags
                // were cleared first so its ticks are not cancelled at once.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same tick rule as the first countdown.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first countdown.
                            int progress = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing or leaving is handled here by having the tick call cancel();
                            // only continue cancels the stored timer directly.
                            cancel(); }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }});

        // COUNTDOWN
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Updates run only while neither flag is set. Otherwise the tick calls cancel(),
                // and timeRemaining keeps the value for continue.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated. For example, 2999 ms shows as "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives percent left. With duration 10 and 7500 ms remaining, 7500 / 100 = 75.
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to on when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return v;
    }

    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the animation, so the
        // timer stays paused until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the whole content_main container, which is the only way this screen moves on.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
