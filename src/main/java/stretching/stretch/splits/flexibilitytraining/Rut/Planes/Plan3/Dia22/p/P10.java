package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M9;

/**
 * Rest screen shown before exercise 10 of Dia22. It counts down Dia22.timePause seconds and then
 * replaces itself with M10. Left goes back to M9 and right skips ahead to M10.
 */
public class P10 extends Fragment {
    private SharedPreferences sharedPref;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private int  duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer is running. Continuar restarts from
     * this value, so it can be up to one 100 ms tick out of date.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * The countdown starts as soon as the view is built, without waiting for onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise's name, which is spoken when going back with
        // left. The other fields describe exercise 10.
        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the IOException is dropped and the screen stays up
            // without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView ejer = rootView.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100; //  altura en píxeles
        // Set up the click listener for linearLayout
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and it only restarts when continuar is
                // tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Throws NumberFormatException unless timePause is a whole number of seconds.
        duration = Integer.parseInt(Dia22.timePause);
        // countdown & progressbar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración en milisegundos (convertir de segundos a milisegundos)
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Sets both flags so the running timer cancels itself on its next tick, after this
        // fragment has been replaced.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        // Resumes by starting a new timer from timeRemaining. The paused timer is cancelled
        // first, in case it has not cancelled itself on a tick yet.
        ImageView cancel = rootView.findViewById(R.id.continuar);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Calcular el tiempo restante en milisegundos
                // Continuar el new CountDownTimer con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timerMillis) {
                        // Pausing stops a timer only through these flags. It checks them each tick
                        // and cancels itself, so a pause takes effect within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            // Convertir milisegundos a segundos para mostrar en el TextView
                            long seconds = timerMillis / 1000;
                            textView.setText(String.valueOf(seconds));
                            //progressbar
                            int progress = (int) ((timerMillis) / (duration * 10));
                            // Percent of the rest still left. For example, with duration 30 and
                            // 15000 ms left: 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = timerMillis; // Guardar el tiempo restante cada vez que el temporizador se actualiza
                        } else {
                            cancel(); // Si se pausa, se cancela el temporizador actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Finishing after a resume moves on to M10 without the whistle, without
                        // the spoken name and without zeroing the bar.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Crear un new CountDownTimer con durationInMillis y 100 ms de intervalo
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same self-cancelling check as the resumed timer, so pausing or leaving stops
                // this timer within one tick.
                if (!isPaused && !isCanceled) {
                    // Convertir milisegundos a segundos para mostrar en el TextView
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    //progressbar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // With duration 20 and 5000 ms left: 5000 / 200 = 25 percent.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante cada vez que el temporizador se actualiza
                } else {
                    cancel(); // Si se pausa, se cancela el temporizador actual
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" default to true, so the whistle and the spoken name play unless
                // they are switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación al volver de DetailActCls
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación al salir del fragmento
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen, for example to DetailActCls, stops the countdown at its next tick.
     * onStart restarts only the animation, not the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación al salir del fragmento
        gifImageView.stopAnimation();
        isPaused = true; // Establecer el indicador de pausa
    }
    /**
     * Replaces whatever is in content_main. The fragment must still be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() only schedules the swap, so it happens after this method returns.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
