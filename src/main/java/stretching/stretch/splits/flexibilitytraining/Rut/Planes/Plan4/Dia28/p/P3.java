/*
 * Shows a timed rest screen before the third Dia28 exercise. It takes that exercise's title and
 * GIF from static Dia28 fields, counts down Dia28.timePause seconds on a label and a rotated
 * progress bar, then replaces itself with M3. Buttons, timers and lifecycle callbacks share state
 * only through the isPaused and isCanceled flags. Setting either flag makes the running timer
 * cancel itself on its next tick and skip its finish action. Live ticks keep timeRemaining
 * current, so resume can build a new timer that continues the countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is announced when stepping back to M2; the other four describe the exercise
     * that follows this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest. It serves as the starting value and as the progress divisor, so it
     * has to be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable de control para pausar el temporizador
    private boolean isCanceled = false; // Variable de control del temporizador
    /**
     * Written only by ticks running with both flags false, so after a pause it keeps the last
     * displayed value rather than the instant of the tap.
     */
    private long timeRemaining = 0; // Tiempo restante cuando se pausa el temporizador
    /**
     * Tracks the newest timer so resume can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //define ejercicio
        ejercicio0Name = Dia28.ejercicio02;
        // Static Dia28 values are read once; changing them later does not update this screen.
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;

        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is loaded by its file name. Any IOException is dropped so the
            // remaining setup continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks ejer3 in colorRojo and forces a height of 100 pixels, the unit of layout params.
        ImageView imageView03 = (ImageView) v.findViewById(R.id.ejer3);
        imageView03.setImageResource(R.drawable.ic_ejercicios);
        imageView03.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView03.getLayoutParams().height = 100;

        // Copies captured by the anonymous info listener as effectively final locals.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown pauses while the detail activity is shown. onStart later restarts
                // only the GIF, so the rest stays paused until resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when Dia28.timePause is not a plain
        // integer string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the side the bar empties toward as progress drops.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Shut down again in onDestroyView.
        ttsManager.init(getContext());

        // inicilizar el valor del temporizador en milisegundos
        // The multiplication is done in int before widening, so a duration of 15 gives 15000 ms.
        long milliseconds = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly; it sees isPaused on its next tick and stops
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first stops the live timer and makes its onFinish return, so
                // only this handler navigates.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping ahead speaks this screen's exercise name and opens M3 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so extra taps never start a second timer.
                if (!isPaused) return;
                // Needed because the flags are reset right after. The previous timer might
                // otherwise find them false on its next tick and run in parallel.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining. Its finish opens M3 directly, with no whistle, no
                // voice prompt and no bar reset, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si isPaused o isCanceled es true
                        } else {
                            // Truncating seconds and a percentage of the full duration, matching
                            // the first timer, so the bar resumes at the same level.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso basado en el tiempo actual y el tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Begins counting right after the view is built and stops when a tick finds a flag set or
        // time expires.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si isPaused o isCanceled es true
                } else {
                    // Integer division drops the fraction, so 2999 ms left shows 2. Progress is
                    // the percentage remaining. With duration 20, 20000 ms gives 20000 / 200 =
                    // 100, and 5000 ms gives 25.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso basado en el tiempo actual y el tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el progreso del ProgressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Returns early when paused or cancelled, because a button may already have
                // swapped the fragment out.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar empty instead of leaving the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown halted by onPause waits for the resume
        // button.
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
        // Going to the background halts the countdown too, not just the GIF.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() must not be null. Whatever occupies
        // content_main, this fragment included, is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances ttsManager.init from onCreateView; a rebuilt view gets a fresh manager.
        ttsManager.shutDown();
    }
}
