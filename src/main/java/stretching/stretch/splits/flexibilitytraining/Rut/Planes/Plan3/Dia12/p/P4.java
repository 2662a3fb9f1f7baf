/*
 * Shows a timed pause screen for the exercise held in Dia12's ejercicio04, desc04, gif04 and
 * video04 fields, with its title, looping GIF and a countdown whose length comes from
 * Dia12.timePause. onCreateView builds the view, wires the buttons and starts a CountDownTimer.
 * Each tick and finish checks the shared isPaused and isCanceled flags, so the buttons and onPause
 * stop a timer by setting a flag, not by calling it. Resuming builds a fresh timer from
 * timeRemaining, and an unpaused finish swaps M4 into content_main. The "voz" preference gates
 * spoken cues.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M4;

public class P4 extends Fragment {
    /**
     * Filled from Dia12 static fields in onCreateView; ejercicio0Name is spoken by the left
     * button, and the others describe the exercise shown and go to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Only continuar cancels a countdown timer from outside, before starting a new one. Each tick
     * reads these flags and cancels itself, so a pause takes effect on the next tick, within about
     * 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond value a running tick saw; continuar starts its new timer from it, so
     * resuming picks up where the last tick left off instead of from the full duration.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in seconds, parsed from Dia12.timePause; it also scales the progress value in
     * both timers.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia12.ejercicio03;
        ejercicioName = Dia12.ejercicio04;
        ejercicioDesc = Dia12.desc04;
        ejercicioGif = Dia12.gif04;
        ejercicioVideo = Dia12.video04;

        // Ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Detalle del ejercicio
        InputStream inputStream = null;
        try {
            // If the asset can't be opened or read, the IOException is swallowed, the view stays
            // without a GIF and setup goes on.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        // The height is set before the view is attached, so the 100 pixel value applies at the
        // first layout pass.
        ejer4.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag stops the countdown at its next tick while details are shown; returning
                // doesn't clear it, so the user must press continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preparativos
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long secondTotal = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; timeRemaining keeps the last tick's value for
                // continuar to resume from.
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
                isPaused = true;
                // Both flags are set so a pending tick cancels the timer and neither onFinish
                // loads a second fragment after this one.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());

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

                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so a press while running can't start a second timer
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Unlike the first timer, this one's onFinish loads M4 without the whistle, the
                // speech or a progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long milliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update TextView
                            textView.setText(String.valueOf(milliseconds / 1000));
                            // Update ProgressBar
                            int progress = (int) (milliseconds / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update timeRemaining
                            timeRemaining = milliseconds;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Starts at once for the full duration; the text truncates to whole seconds, so 9950 ms
        // shows as 9.
        countDownTimer = new CountDownTimer(secondTotal, 100) {
            public void onTick(long milliseconds) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update TextView
                    textView.setText(String.valueOf(milliseconds / 1000));
                    // Update ProgressBar
                    int progress = (int) (milliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update timeRemaining
                    timeRemaining = milliseconds;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name are gated by the "pito" and "voz"
                // preferences, both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached; the flag checks
        // in onFinish keep a stopped timer from calling this.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, pairing one shutDown with each init.
        ttsManager.shutDown();
    }
}
