package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.w;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.CoolEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.p.P2;

/**
 * First exercise of the sequence. When it ends or is skipped, it hands over to P2.
 */
public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from CoolEnt03.timeSerie.
     */
    private int duration;

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Timers stop themselves on their next tick when either flag is set. isCanceled also marks
     * that the user skipped ahead.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Raised each time a timer starts. A timer whose number no longer matches stops itself and
     * does not finish.
     */
    private int timerGeneration = 0;
    /**
     * Milliseconds left at the last running tick. Resuming starts a new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        ejercicio = CoolEnt03.ejercicio01;
        desc = CoolEnt03.desc01;
        gif = CoolEnt03.gif01;
        video = CoolEnt03.video01;


        // Used only in the spoken announcement before moving to the next screen.
        ejercicioNext = CoolEnt03.ejercicio02;

        // get the title TextView reference
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Carga el GIF desde los assets
        try {
            // The whole asset is read into memory. If it is missing, the GIF view stays blank and
            // the timer still starts.
            byte[] gifByte = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifByte);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Se ignora la excepción
        }

        // Datos del ejercicio que se pasan a la pantalla de detalle
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Lógica para diseñar los iconos de utiles
        ImageView utiles = (ImageView) view.findViewById(R.id.ejer1);
        // Establecer la lógica para la imagen externa y su tamaño
        utiles.setImageResource(R.drawable.ic_tool_8);
        utiles.getLayoutParams().height = 100;
        utiles.getLayoutParams().height = 100;

        // Evento para obtener descripción de que se hace en el ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the details pauses the timer. The user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para la nueva actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos del ejercicio como argumentos
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });

        // The voice and whistle switches are read from the default preferences, with both on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number string. Other text makes parseInt throw before the view
        // is returned.
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Handle button click event
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Each resume starts a fresh timer from the last saved tick. The paused timer
                // is cancelled above.
                final int generation = ++timerGeneration;

                // start countdown timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled && generation == timerGeneration) {
                            // Update text view with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        if (generation == timerGeneration) {
                            onCountdownFinish();
                        }
                    }
                }.start();
                // The announcement is queued after the timer starts, so it does not delay the
                // countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    M1.this.ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        // get the ImageView reference
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        // perform setOnClickListener event on ImageView
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    M1.this.ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only sets the flag. The running timer cancels itself on its next tick, up to 100
                // ms later.
                isPaused = true;
            }
        });

        // get the ImageView reference
        ImageView left = (ImageView) view.findViewById(R.id.left);

        // perform setOnClickListener event on ImageView
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    M1.this.ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // get the ImageView reference
        ImageView right = (ImageView) view.findViewById(R.id.right);

        // perform setOnClickListener event on ImageView
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops, then the screen moves straight to
                // P2 without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    M1.this.ttsManager.initQueue(text);
                }
                loadFragment(new P2());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and empties from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created before the first timer starts, because the finish and button handlers use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timeSerie of 30 gives 30000 ms.
        long timeInMilliseconds = duration * 1000;
        final int firstGeneration = timerGeneration;

        // start countdown timer
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // The progress value is the percentage of time left. With a 30 s set, 30000 ms
                // left gives 30000/300 = 100 and 15000 ms gives 50. The text shows whole seconds,
                // truncated, so 29900 ms shows "29".
                if (!isPaused && !isCanceled && firstGeneration == timerGeneration) {
                    // Update text view with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time for later use
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (firstGeneration == timerGeneration) {
                    onCountdownFinish();
                }
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown resumes only through the continue button.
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
        // Leaving the screen pauses the exercise, so the timer does not keep running in the
        // background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Resets the bar, plays the whistle and announces the next exercise, each only if its switch
     * is on, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            M1.this.ttsManager.initQueue(text);
        }
        loadFragment(new P2());
    }

    // method to load fragment into the content_main container
    public void loadFragment(Fragment fragment) {

        // Replaces this fragment in the host's content_main container. getActivity() is null once
        // the fragment is detached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
