/*
 * Runs the rest countdown shown before exercise ten of day eight, then moves on to that exercise's
 * fragment. onCreateView reads the exercise texts and the pause length from static fields of
 * Dia08, loads the exercise GIF from assets, wires the info, pause, back, forward and continue
 * buttons, and starts a countdown that ticks every 100 ms. All handlers and both timers share the
 * flags isPaused and isCanceled: a handler sets them, and the next tick sees them and cancels its
 * own timer. Continue builds a fresh timer from timeRemaining, the time left that the last tick
 * saved. Voice prompts and the whistle follow the "voz" and "pito" preferences, both on by
 * default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M9;

public class P10 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia08.timePause; it is also the divisor that
     * turns milliseconds left into a percentage.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so it lives exactly
     * as long as the view.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by continue; while true, the
     * next tick cancels the running timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Agregamos una variable para indicar si el temporizador está cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise this rest leads into.
     */
    String
            ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo
            ;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise nine's name serves the back button; the name, description, GIF asset path and
        // video all belong to exercise ten.
        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole asset is read into memory because the GIF view takes raw bytes; if the asset
        // cannot be opened, the exception is dropped and the view stays blank.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Both lookups return the same ejer10 view, which is tinted red with SRC_IN (keeping the
        // icon's shape, replacing its colour) and set to a height of 100 pixels.
        ImageView ejercicioImage = view.findViewById(R.id.ejer10);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and onPause also sets the flag once
                // the new activity covers this one, so the user must tap continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds; parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. a 30-second pause gives 30000.
        long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it stops itself at its next tick and keeps the
                // last saved timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags turns any later tick or finish of the running timer into a
                // no-op, so it cannot replace the fragment again after M9 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming only applies after a pause; otherwise the running timer is left alone.
                if (!isPaused) return;
                // Cancelling first keeps two timers from counting at once if the old one has not
                // yet seen the pause flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecemos la variable isCanceled para reiniciar el temporizador
                // Continues from the time the last tick saved, e.g. a pause at 12400 ms left
                // resumes with 12400; on finish it goes straight to M10 without the whistle or
                // spoken name the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                } else {
                    // A pause or cancel seen here stops this timer, and timeRemaining keeps its
                    // last value for continue.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or a navigation must not move on to the
                // exercise.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the swap so no leftover value shows.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even while the countdown
        // is still paused.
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
        // Leaving the screen stops the countdown at its next tick; only the continue button
        // resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one; the fragment must still
     * be attached, since getActivity is used.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
