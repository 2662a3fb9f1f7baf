/*
 * Runs the rest countdown shown before the fifth exercise of the Dia17 routine, then replaces
 * itself with M5. onCreateView reads the upcoming exercise's title and GIF from Dia17, wires the
 * info, pause, left, right and continue buttons, and starts a countdown of Dia17.timePause
 * seconds. Buttons and lifecycle callbacks only set isPaused or isCanceled. The running timer then
 * cancels itself on its next tick. Continue resumes by starting a new timer from timeRemaining,
 * which each unpaused tick updates.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. Every tick and onFinish read it, so a stopped
     * timer neither redraws nor navigates.
     */
    private boolean isPaused = false;
    /**
     * Set only by left or right, making a still-running timer bail out in onTick and onFinish so
     * the screen isn't replaced twice.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new timer's length. It
     * stays 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, used for the initial millisecond total and as the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of the exercise before this pause (spoken when going back), then the upcoming
     * exercise's name, description, GIF path and video.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause sits between the fourth and fifth exercises, so the title and media are those
        // of the fifth.
        ejercicio0Name = Dia17.ejercicio04;
        ejercicioName = Dia17.ejercicio05;
        ejercicioDesc = Dia17.desc05;
        ejercicioGif = Dia17.gif05;
        ejercicioVideo = Dia17.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Loads the whole GIF asset into memory. An IOException is ignored, leaving the view
            // without frames while everything else still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the fifth slot of the progress row with the exercise icon tinted red.
        ImageView proximoEjercicio = rootView.findViewById(R.id.ejer5);
        proximoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        proximoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = proximoEjercicio.getLayoutParams();
        layoutParams.height = 100;


        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ////////INFO CLICK///////////
        LinearLayout infoClick = rootView.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Info pauses the countdown, so after the detail screen closes the user must tap
                // continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        ////////TIMER///////////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause isn't a plain integer, so the view is never
        // returned.
        int timeInt = Integer.parseInt(Dia17.timePause);
        duration = timeInt;

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 25 becomes 25000; the product is an int widened
        // to long afterwards.
        long duration25 = duration * 1000;

        ////////PAUSE CLICK///////////
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ////////IZQUIERDA///////////
        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first makes the old timer stop and return early from
                // onFinish, so it doesn't also load M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ////////DERECHA///////////
        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Moves forward immediately, speaking the upcoming name and opening M5 without
                // waiting for the countdown.
                loadFragment(new M5());
            }
        });


        ////////CONTINUAR///////////
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining; the earlier one is cancelled
        // first.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the timer is running, so repeated taps never start parallel
                // timers.
                if (!isPaused) return;
                // The flags are cleared just below, so a timer left running would otherwise keep
                // counting and navigate again.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Pausar o cancelar el temporizador
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish only loads M5, with no whistle, no voice cue and no reset of
                        // the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };

                countDownTimer = timer.start();

            }
        });



        CountDownTimer timer = new CountDownTimer(duration25, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Fraction of the pause still left, in hundredths: millisUntilFinished /
                    // (seconds × 10). With a 20 s pause and 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // A flag raised elsewhere ends this timer from its own tick. timeRemaining
                    // keeps the value saved on the previous tick.
                    cancel(); // Pausar o cancelar el temporizador
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken next-exercise name each follow their own preference,
                // both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        // Iniciar el temporizador
        countDownTimer = timer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF. isPaused set in onPause is not cleared, so the countdown waits
        // for continue.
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
        // Leaving the foreground stops the countdown through the flag on its next tick.
        isPaused = true;
    }



    /**
     * Replaces whatever is in content_main with the given fragment; needs an attached activity
     * because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine started in onCreateView.
        ttsManager.shutDown();
    }


}
