/*
 * Runs the countdown pause between Dia21 exercises 02 and 03. It loads exercise 03's text, gif and
 * video from Dia21's static fields, animates the gif, and after Dia21.timePause seconds whistles,
 * speaks the name and swaps itself for M3. The user can stop the wait, resume it from the
 * remaining time, open a detail screen, or leave for M2 or M3. Every control works by setting
 * isPaused and isCanceled, which the timer callbacks check on each 100 ms tick. The preferences
 * "voz" and "pito" gate speech and the whistle and default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Pause length in seconds, used both for the start time and as the progress bar's scale.
     */
    private int duration;
    private TextView textView;

    //TTS
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should not advance: after pause, info, back, forward or onPause.
     * Only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left through back or forward, so a late onFinish must not
     * load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick; it is the starting length for any timer created by continue.
     */
    private long timeRemaining = 0;
    /**
     * Only the most recent timer is kept here; an older one is stopped by the flags.
     */
    private CountDownTimer countDownTimer;

    //gif
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    //tts
    String ejercicio0Name;

    // Sound
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Back returns to M2 and announces exercise 02; forward and the end of the countdown go to
        // M3 and announce exercise 03.
        this.ejercicio0Name = Dia21.ejercicio02;
        this.ejercicioName = Dia21.ejercicio03;
        this.ejercicioDesc = Dia21.desc03;
        this.ejercicioGif = Dia21.gif03;
        this.ejercicioVideo = Dia21.video03;

        TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);

        try {

            // Reads the named asset fully into a byte array for the gif view. A missing or
            // unreadable asset is swallowed by the empty catch, and the view is left without
            // frames.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        ImageView ejercicio = (ImageView) vista.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the third exercise in the layout's row of markers, red and 100 pixels tall.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        // Final copies let the click listener below capture the exercise details.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = this.ejercicioGif;
        final String v = this.ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la reproducción actual del GIF
                gifImageView.stopAnimation();
                // Opening details halts the countdown, and it stays halted after returning until
                // continue is pressed.
                isPaused = true;
                // Crea una Intención para abrir la nueva activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Keys "titulo", "desc", "gif" and "video" are what DetailActCls receives.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la nueva activity
                startActivity(intent);
            }
        });


        //timer
        TextView text = (TextView) vista.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws on a non-numeric timePause. A value of zero would make duration * 10
        // zero in the progress division, so the value must be positive.
        this.duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // The bar is drawn flipped by 180 degrees.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened; for example, 20 seconds becomes 20000 ms.
        long mTimeLeftInMillis = this.duration * 1000;

        //0. pausa pausa/continuar
        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pausa gif
                gifImageView.stopAnimation();
                // Announces the pause but leaves the countdown to stop itself on its next tick.
                isPaused = true;

                // TTS al pausar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //1.Volver atrás al ejercicio anterior
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the replacement keeps the old timer from advancing or
                // finishing into another fragment.
                isPaused = true;
                isCanceled = true;
                // TTS cuando atrás
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        //2.Continuar al siguiente ejercicio
        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as back, so the running countdown cannot also load M3 when it
                // ends.
                isPaused = true;
                isCanceled = true;
                // TTS cuando adelante
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        //3. Continuar dentro de esta vista de pausa
        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only from a paused state, which prevents two timers from running
                // at once.
                if (!isPaused) return;
                // Stops the stored timer directly in case it has not yet cancelled itself at a
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer lasts only timeRemaining; pausing with 8000 ms left resumes an
                // 8000 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Apart from continue cancelling the stored timer, the flags are the
                        // only way to stop a timer. It cancels itself at its next tick, up to
                        // 100 ms after pause, back or forward is pressed.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms left gives 100 and
                            // 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer goes straight to M3 on finishing, without the
                        // whistle, speech or bar reset of the first timer.
                        if (isPaused || isCanceled) return;
                        // cargar fragment siguiente ejercicio
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts the full-length countdown immediately when the view is created.
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // The timer is paused or cancelled, do not update the UI
                    cancel();
                } else {

                    // Shows whole seconds left, truncated, so 4999 ms reads 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Reproducir sonido de finalización
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // TTS cuando luego
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last tick left before switching fragments.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return vista;
    }

    // El gif se reanuda automáticamente cuando el fragmento vuelve a estar en primer plano
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause is not resumed here.
        gifImageView.startAnimation();
    }

    // El gif se pausa cuando el fragmento no está visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Flags the countdown to stop when the fragment loses the foreground; resuming needs
        // continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null, so this is only valid while the fragment is attached. The
        // committed replacement of content_main runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
