/*
 * Drives the rest countdown before the exercise stored as ejercicio07 on Dia10, reading its title,
 * description, GIF asset and video from Dia10's static fields. A 100 ms timer counts
 * Dia10.timePause seconds down, updating the text and progress bar and recording the remainder in
 * timeRemaining. On expiry it may whistle and speak the exercise name, then replaces itself with
 * M7; the arrows move to M6 or M7 immediately. Pausing, opening the detail screen or onPause set
 * isPaused, and the live timer stops at its next tick. Continue cancels that timer and starts
 * another from the stored remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name is what the left arrow speaks before loading M6; the rest describe the
     * exercise this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest, used both for the starting milliseconds and as the divisor for progress.
     */
    private int duration;
    /**
     * Neither flag cancels the timer directly; the timer polls them on each tick and at finish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick; continue uses it as the new timer's length, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once at view creation from Dia10's static fields.
        ejercicio0Name = Dia10.ejercicio06;
        ejercicioName = Dia10.ejercicio07;
        ejercicioDesc = Dia10.desc07;
        ejercicioGif = Dia10.gif07;
        ejercicioVideo = Dia10.video07;

        // título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // An IOException here is ignored, so a bad asset name only leaves the GIF empty.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Colours the ejer7 icon red and makes its layout height 100 pixels.
        ImageView imagen = view.findViewById(R.id.ejer7);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        // Captured by the info listener to fill the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here means the count is stopped when the detail screen returns and
                // resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Contador
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation flips the bar so it empties toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Shut down again in onDestroyView.
        ttsManager.init(getContext());

        // millis
        long millisUntilFinished = duration * 1000;

        // Pausar
        ImageView clasePausada = view.findViewById(R.id.pausa);
        clasePausada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so the pause cue is spoken unless the user turned voice
                // off.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Detalle ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer stops on its next tick and its onFinish
                // cannot load M7 after this swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        // Detalle ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the current timer dead before moving on, so it cannot fire a second
                // navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        // Continuar
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which keeps repeated taps from stacking timers.
                if (!isPaused) return;
                // The paused timer may still be alive until its next tick, so it is cancelled
                // here.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts only what was left: with 7800 ms stored, the new timer runs 7800 ms at
                // 100 ms steps.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long tiempo = millisUntilFinished / 1000;
                            String timeLeft = String.valueOf(tiempo);
                            textView.setText(timeLeft);
                            // With duration 30, 30000 ms maps to 30000 / 300 = 100 and 15000 ms to
                            // 50.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Loads M7 with no whistle or voice, unlike the first timer's finish.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Starts immediately with duration * 1000 ms; 30 s becomes 30000 ms.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or navigation is noticed here within one 100 ms tick, and the timer
                // cancels itself.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long tiempo = millisUntilFinished / 1000;
                    String timeLeft = String.valueOf(tiempo);
                    textView.setText(timeLeft);
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Does nothing once paused or cancelled; otherwise "pito" and "voz" (both default
                // true) choose the whistle and the spoken name.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the countdown needs continue.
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
        // The flag set here stops the timer at its next tick.
        isPaused = true;
    }

    // Método que carga un fragment
    public void loadFragment(Fragment fragment) {
        // Crear la transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el contenido princiapl por el fragmento
        transaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled and requires an attached fragment, since getActivity() must
        // not be null.
        transaction.commit(); // Guardar los cambios
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine when the view goes away.
        ttsManager.shutDown();
    }
}
