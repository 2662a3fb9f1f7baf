/*
 * Runs the rest countdown before exercise 10 of the Dia17 routine. onCreateView reads the exercise
 * texts and pause length from Dia17's static fields, shows the GIF and starts a timer whose ticks
 * update the seconds label, the progress bar and timeRemaining. The pause button, the info panel
 * and onPause only raise isPaused, and the timer cancels itself on its next tick. Continuar
 * restarts the countdown from timeRemaining. The arrow buttons set isCanceled and jump to M9 or
 * M10 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M9;

/**
 * Countdown screen shown before exercise 10 of Dia17. When it runs out it whistles, announces that
 * exercise and loads M10. The running timer is kept in activeTimer, which Continuar cancels before
 * starting a new one; all shared timing state lives in the fields below.
 */
public class P10 extends Fragment {

    /**
     * GIF of the upcoming exercise. Pause, info and the lifecycle callbacks stop its animation,
     * and onStart and Continuar restart it.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back. The
     * other four describe exercise 10 and are sent to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It sets the timer's total and is the base for the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created anew in each onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Only Continuar clears this flag, so a stopped countdown never resumes by itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons before navigating, so the old timer neither touches the view nor
     * loads M10 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick. It stays 0 if the countdown is paused before
     * any tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so Continuar can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    public P10() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio09;
        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for GifImageView. On IOException the view is left
            // without a GIF and the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise-10 icon red with SRC_IN and sets its height to 100, which
        // LayoutParams reads as pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running while the detail screen is open.
                // The user resumes with Continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Acceder a las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value goes through its string form, so Dia17.timePause must print as a plain integer
        // or parseInt throws NumberFormatException.
        final String duracion = String.valueOf(Dia17.timePause);
        duration = Integer.parseInt(duracion);

        // Obtener referencias a las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir de segundos a milisegundos
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag alone stops the countdown: the running onTick sees it and calls cancel,
                // and onFinish returns early.
                isPaused = true;
                //leer primero sharedPref
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself and its onFinish
                // cannot replace M9 with M10 afterwards.
                isPaused = true;
                isCanceled = true;
                //leer primero sharedPref
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment f = new M9();
                loadFragment(f);
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M10. The flags keep the old
                // timer from loading a second M10.
                isPaused = true;
                isCanceled = true;
                //leer primero sharedPref
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment f = new M10();
                loadFragment(f);
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the countdown runs, so no second timer is created.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick and cancelled
                // itself.
                if (activeTimer != null) activeTimer.cancel();
                //leer primero sharedPref
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the stored remaining time, not the full duration. Its onFinish only
                // loads M10, with no whistle or announcement.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the total milliseconds, so this gives
                            // 0 to 100. For example, duration 20 with 10000 ms left gives 10000 /
                            // 200 = 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A pause or arrow press just before expiry must not navigate.
                        if (isPaused || isCanceled) return;
                        Fragment f = new M10();
                        loadFragment(f);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });


        // Crear un nuevo CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 1999 ms left shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se pulsa el botón Pausa o Cancelar
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                //leer primero sharedPref
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the view is replaced.
                progressBar.setProgress(0);

                Fragment f = new M10();
                loadFragment(f);
            }
        };
        // start returns the timer, which is kept so Continuar can cancel it.
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until Continuar.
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
        // Leaving the screen counts as a pause, so the countdown halts at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. Replacing the content of content_main removes this fragment,
        // and onDestroyView then releases the TTS.
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();

        trans.replace(R.id.content_main, fragment);

        trans.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView. A recreated view makes a new one.
        ttsManager.shutDown();
    }
}
