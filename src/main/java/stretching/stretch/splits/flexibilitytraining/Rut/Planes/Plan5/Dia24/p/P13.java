/*
 * Runs the countdown pause before Dia24 exercise 14. It shows that exercise's name, a GIF loaded
 * from the assets, a marked progress icon, and a timer of Dia24.timePause seconds with matching
 * text and progress bar. Timer callbacks and click listeners coordinate only through the isPaused,
 * isCanceled and timeRemaining fields. When time runs out it can whistle and speak the exercise
 * name before swapping in M13. Left and right jump to M12 or M13, pause and continue rebuild the
 * timer from the time left, and speech shuts down with the view.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia24.timePause; it also scales the progress value.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are only read inside onTick and onFinish. Setting either makes a running timer
     * cancel itself on its next tick, at most 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran while neither flag was set. Continue
     * rebuilds the timer from it, and it is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Always the timer started last, so continue can cancel it and avoid two timers updating the
     * views at once.
     */
    private CountDownTimer countDownTimer;
    public P13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name (12) is spoken only by the left button; the remaining
        // fields belong to exercise 13.
        ejercicio0Name = Dia24.ejercicio12;
        ejercicioName = Dia24.ejercicio13;
        ejercicioDesc = Dia24.desc13;
        ejercicioGif = Dia24.gif13;
        ejercicioVideo = Dia24.video13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed here, leaving the GIF blank but the screen
        // usable.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView icono =  rootView.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the current step by giving its icon a raw pixel height of 100.
        icono.getLayoutParams().height = 100;


            // These final copies are what the anonymous listener below can capture.
            final String titu = ejercicioName;
            final String des = ejercicioDesc;
            final String gif = ejercicioGif;
            final String video = ejercicioVideo;

            LinearLayout info = rootView.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    // Pausar actual temporizador
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", gif);
                    intent.putExtra("video", video);
                    startActivity(intent);
                }
            });

        TextView textoP = rootView.findViewById(R.id.textPausa);
        textoP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the direction it fills in.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calcular la duración en milisegundos
        long durationMillis = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausar actual temporizador
                isPaused = true;
                // The "voz" preference defaults to true, so pause is announced unless speech was
                // turned off.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView before =rootView.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish cannot load a second fragment after this jump to M12.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });


        ImageView next =rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Skipping ahead announces exercise 13 and shows M13 without waiting for the
                    // timer.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue has an effect only after a pause; a tap while the countdown runs is
                // ignored.
                if (!isPaused) return;
                // The old timer is cancelled first so that only the new one updates text and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer lasts timeRemaining, for example 2600 ms after a pause at 2.6 s.
                // On finishing it goes straight to M13 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el temporizador restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same scale as below: with duration 20 the divisor is 200, so 2600 ms
                            // gives 13.
                            int progress = (int) (millisUntilFinished / (P13.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

            // Starts the countdown at view creation. With timePause "20" it runs for 20000 ms and
            // ticks every 100 ms.
            countDownTimer = new CountDownTimer(durationMillis, 100 ) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualizar el texto del TextView con el temporizador restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // With duration 20, 20000 ms gives 20000 / 200 = 100, and 9000 ms gives 45
                        // with the text reading 9.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

            @Override
            public void onFinish() {
                // A paused or cancelled timer must not advance to the exercise.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick may leave it at a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for continue.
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
        // Detener la reproducción del contador cuando el Fragment esté pausado.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Calls getActivity() directly, so the fragment must still be attached. The target
        // replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
