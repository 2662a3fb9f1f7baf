/*
 * Runs a timed rest screen before one exercise of a Dia06 routine. The exercise name, description,
 * GIF path and video come from Dia06's ...05 fields, and the rest length comes from
 * Dia06.timePause. The fields isPaused, isCanceled and timeRemaining are shared by the buttons,
 * the lifecycle callbacks and every timer tick: a tick that sees either flag set cancels its own
 * timer, and continuar starts a new timer from timeRemaining. When the countdown ends, or the
 * right button is pressed, the fragment replaces itself with M5; the left button replaces it with
 * M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M5;

public class P5 extends Fragment {

    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, by both navigation buttons and by onPause, and cleared
     * only by continuar; every tick and onFinish reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer that is still running cannot load another
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that was not cancelled, and continuar
     * restarts the countdown from it.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the newest timer so that continuar can cancel it before it creates a replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the ...04 name, which is spoken by the left button; the other four
        // values are read from the ...05 fields each time the view is created.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory; if it throws IOException the view is left without
        // an image and the rest of the screen is still set up.
        try {
            InputStream iStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(iStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }

        ImageView imageViewImagen = (ImageView) rootView.findViewById(R.id.ejer5);
        imageViewImagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours only the drawable's opaque pixels, which highlights the ejer5 view in
        // colorRojo.
        imageViewImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are measured in pixels, and this height is used at the next layout pass.
        imageViewImagen.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen sets isPaused, so the next tick cancels the countdown;
                // it stays paused after returning until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Parametros de configuración del sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo pausa
        duration = Integer.parseInt(Dia06.timePause);

        //CountDownTimer
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView, so every new view gets its own TTS manager.
        ttsManager.init(getContext());

        // duration is parsed above from Dia06.timePause, so it must be numeric and greater than
        // zero because it is the divisor in both onTick bodies. The product is computed as int and
        // then widened: "30" gives 30000 ms.
        long timerDuration = (duration * 1000);

        /*-------------------PAUSAR----------------*/
        ImageView imageViewPausa = (ImageView) rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. Its next tick, at most about 100 ms later, sees
                // the flag and cancels itself, and timeRemaining keeps the last value for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*-------------------ANTERIOR----------------*/
        ImageView imageViewAnterior = (ImageView) rootView.findViewById(R.id.left);
        imageViewAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops on its next tick, and its onFinish
                // returns early instead of loading M5 after M4 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        /*-------------------SIGUIENTE----------------*/
        ImageView imageViewSiguiente = (ImageView) rootView.findViewById(R.id.right);
        imageViewSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise name, then moves to M5 straight away without
                    // waiting for the countdown.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        /*-------------------CONTINUAR----------------*/
        ImageView imageContinuar = (ImageView) rootView.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the screen is paused, so a press while the countdown runs
                // cannot start a second timer alongside it.
                if (!isPaused) return;
                // Cancels the old timer first, so only the new timer below is left to drive the
                // text and the progress bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it. Example: pausing at 12400 ms resumes from 12400 ms; pausing before
                // any tick leaves timeRemaining at 0.
                isPaused = false; // Reanudar temporizador
                isCanceled = false; // Reanudar temporizador

                // Calcular el restante

                // Iniciar el temporizador nuevamente
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {

                            // Cancelar el temporizador
                            cancel();
                        } else { // Sino
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining time in hundredths of the full pause: with
                            // duration 30 and 12400 ms left, 12400 / 300 = 41.
                            int valor = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(valor);

                            // Actualizar el restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown moves to M5 without the whistle, without the spoken
                        // name and without clearing the progress bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown runs the full pause at 100 ms intervals and is started as soon as
        // the view is built.
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel(); // Cancelar el temporizador
                } else { // Sino
                    // Integer division truncates to whole seconds: 12400 ms shows "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int valor = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(valor);

                    // Actualizar el restante
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to true when they have never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar to zero, because the last tick can leave a value above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF even while the countdown is paused; the countdown itself waits for
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the next tick, so a timer cannot
        // replace fragments while the fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity for getActivity(). It replaces whatever is in content_main,
        // and commit() schedules the change rather than applying it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
