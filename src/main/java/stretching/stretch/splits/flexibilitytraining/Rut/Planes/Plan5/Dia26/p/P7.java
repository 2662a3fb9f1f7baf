/*
 * Runs the rest countdown before exercise seven of the Dia26 routine. It reads that exercise's
 * name, description, GIF and video from Dia26 statics, plays the GIF, and counts Dia26.timePause
 * seconds down on a text view and a progress bar. Each 100 ms tick of the custom CountDownTimer
 * checks the shared isPaused and isCanceled flags, so pause, info, back and forward stop the
 * countdown just by setting them. Continue rebuilds the timer from the stored timeRemaining, and
 * reaching zero replaces this fragment with M7 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia26.timePause; the tick code divides remaining milliseconds by
     * ten times this value to get progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows; continue only acts while it is true, and
     * then clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so leftover ticks or a late finish from the abandoned
     * timer do nothing.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not stopped by a flag; it is still 0 if no tick has run yet
     * when continue is pressed.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so that continue can cancel it before creating its replacement.
     */
    private CountDownTimer activeTimer;
    /**
     * ejercicio0Name is exercise six's name, spoken by the back arrow.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio06;
        ejercicioName = Dia26.ejercicio07;
        ejercicioDesc = Dia26.desc07;
        ejercicioGif = Dia26.gif07;
        ejercicioVideo = Dia26.video07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is ignored, which leaves the GIF view empty while the rest
        // of the setup continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        // Highlights exercise seven's icon by tinting it red and setting its height to 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These values are captured by the info listener and passed to DetailActCls as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout5 = rootView.findViewById(R.id.info);
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen until continue
                // is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "15" gives a 15000 ms countdown; a non-integer string throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it empties.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establecer el tiempo de cuenta regresiva en milisegundos
        long timeInMilliseconds = duration * 1000;

        // Detecta el click en el boton "pausa", pausa el temporizador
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

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so that the running timer's next tick cancels it, and its
                // finish cannot load M7 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M6 and announces the previous exercise.
                loadFragment(new M6());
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
                // Skips the remaining rest, announcing exercise seven.
                loadFragment(new M7());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the countdown is running has no effect, which keeps it to a single
                // timer.
                if (!isPaused) return;
                // The old timer is cancelled before the flags are reset. A timer that has not
                // ticked since the pause would otherwise see them cleared and keep running beside
                // the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Si se ha pausado el temporizador, detener el CountDownTimer
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualizar el texto del TextView con los segundos restantes
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 20 and 12345 ms left, 12345 / 200 = 61, so the bar shows
                        // 61 hundredths of the full rest.
                        int currentProgress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(currentProgress);

                        // Guarda el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Finishing after a resume only loads M7; the whistle, speech and bar
                        // reset happen only in the first timer.
                        if (isPaused || isCanceled) return;
                        // Se ejecuta cuando el temporizador ha alcanzado 0
                        loadFragment(new M7());
                    }
                };
                // The started timer is stored so that a later continue can cancel it.
                activeTimer = countDownTimer.start();
            }
        });

        // Crear un objeto CountDownTimer con el tiempo en milisegundos y un intervalo (en milisegundos)
        activeTimer = new CountDownTimer(timeInMilliseconds, 100) {

            // The pause and cancel flags are read only here, every 100 ms, and in onFinish.
            public void onTick(long millisUntilFinished) {
                // Si se ha pausado el temporizador, detener el CountDownTimer
                if (isPaused || isCanceled) {
                    // Once cancelled, this timer is not reused; continue creates a new one.
                    cancel();
                    return;
                }
                // Actualizar el texto del TextView con los segundos restantes
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int currentProgress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(currentProgress);

                // Guarda el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Se ejecuta cuando el temporizador ha alcanzado 0
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // The rest ends normally here and M7 takes this fragment's place.
                loadFragment(new M7());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through continue.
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
        // Leaving the screen pauses the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so the fragment must still be attached; the
        // transaction commits asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
