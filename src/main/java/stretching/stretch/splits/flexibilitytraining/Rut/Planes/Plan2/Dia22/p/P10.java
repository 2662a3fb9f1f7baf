/*
 * Shows the rest countdown that comes before exercise 10 of Dia22. It takes the previous and next
 * exercise names, description, GIF asset, video and rest length from static fields of Dia22.
 * onCreateView loads the GIF, wires the buttons and starts a countdown whose ticks update a
 * seconds label and a progress bar; when the count ends, the fragment is replaced with M10. Pause,
 * resume and navigation share the isPaused and isCanceled flags: a running timer checks them on
 * each tick and cancels itself, and onFinish checks them again before moving on. Resuming starts a
 * fresh timer from the saved timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M9;

/**
 * One instance serves one rest period; isCanceled is cleared only by the continue button, so a new
 * rest needs a new instance.
 */
public class P10 extends Fragment {

    // ejercicio anterior y actual
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // Timer
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, the arrows and onPause, and cleared only by continue; a
     * running timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after navigation stops and its
     * onFinish loads nothing.
     */
    private boolean isCanceled = false;
    /**
     * Written only inside ticks and read by continue; it stays 0 if a pause comes before the first
     * tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise before this rest, spoken when the left arrow goes back to
        // M9.
        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        //Cargo el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the screen
            // carries on with no GIF.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // SRC_IN keeps the icon's shape and replaces its colours with colorRojo; the height is set
        // to 100 px directly on its layout params.
        ImageView ejercicioImage = view.findViewById(R.id.ejer10);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        // Copies taken now are what the click listener sends as DetailActCls extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout objetivoLayout = view.findViewById(R.id.info);
        objetivoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the details halts the GIF and sets isPaused, so the running timer
                // cancels itself at its next tick; the count resumes only through continue.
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

        TextView infoText = view.findViewById(R.id.textPausa);
        infoText.setText(R.string.preparate);

        // Modo de Voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // aborts view creation.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the shrinking progress drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Tiempo de descanso en milisegundos
        long durationMillis = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the animation and the timer
                gifImageView.stopAnimation();
                // Only the flag changes here: the timer is not cancelled directly but stops itself
                // on its next tick, keeping timeRemaining at the last value it saved.
                isPaused = true;

                // "voz" defaults to true, so voice prompts play unless the setting is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop the timer
                isPaused = true;
                // Setting both flags makes the running timer cancel itself and keeps its onFinish
                // from loading M10 after the user has left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop the timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        // Continue the animation and the timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming while a timer still runs would start a second one, so continue only
                // acts after a pause.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Resume the animation and the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts from timeRemaining; its onFinish goes straight to M10
                // without the whistle, voice prompt or progress reset that the first timer gives.
                CountDownTimer customCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar with the remaining time
                            int totalDurationMillis = duration * 10;
                            // Remaining ms divided by duration*10 gives the share of the full rest
                            // left as a percentage. For example, duration 30 and 15000 ms left
                            // give 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / totalDurationMillis);
                            progressBar.setProgress(progress);

                            // guardamos el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el contador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end just after a pause or arrow press must not
                        // navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer = customCountDownTimer.start();
            }
        });

        CountDownTimer customCountDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar with the remaining time
                    int totalDurationMillis = duration * 10;
                    int progress = (int) (millisUntilFinished / totalDurationMillis);
                    progressBar.setProgress(progress);

                    // guardamos el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el contador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido de pitido
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reiniciar el ProgressBar
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };
        countDownTimer = customCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here; isPaused stays as onPause left it, so the count waits
        // for continue.
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento se muestra
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no se muestra
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Any stop of the fragment, such as opening DetailActCls or going to the background,
        // pauses the count as well.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main of the host activity; this needs the fragment to be
     * attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; each new view creates a fresh
        // TTSManager.
        ttsManager.shutDown();
    }

}
