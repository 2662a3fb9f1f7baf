/*
 * Counts down the rest period before exercise eleven of day nine's routine. It shows that
 * exercise's title and looping GIF, then swaps the host container to M11. Everything is wired in
 * onCreateView, which starts a timer of Dia09.timePause seconds; the timer ticks every 100 ms,
 * redraws the seconds label and progress bar, and stores the remaining time. The pause, info and
 * lifecycle paths only raise isPaused, and the running timer cancels itself on its next tick. The
 * continue button builds a fresh timer from timeRemaining, while the arrow buttons also raise
 * isCanceled so that no late onFinish loads another fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M9;

public class P10 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private boolean isPaused = false; // Variable de control para saber si se detiene o sigue el timer.
    /**
     * Raised by the arrow buttons just before they replace this fragment. Every onTick and
     * onFinish tests both this flag and isPaused, so a timer still running after navigation
     * neither draws nor loads a fragment.
     */
    private boolean isCanceled = false;
    private long timeRemaining=0; // Tiempo restante al entrar a pausa luego de un continue.
    /**
     * Holds the timer currently running, either the initial one or the latest one built by
     * continuar. It is kept so continuar can cancel it before starting another, which keeps two
     * timers from ticking at once.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09) and is spoken by the left
     * arrow. ejercicioVideo is only passed on to the detail screen.
     */
    String  ejercicio0Name,
            ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from static fields of Dia09 each time the view is created.
        // Entry 09 is the previous exercise and entry 10 is the upcoming one.
        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo=Dia09.video10;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF asset is read whole into a byte array and handed to the view. If it can't be
        // opened or read, the IOException is swallowed, setBytes is never reached and no animation
        // starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Marks position ten in the row of exercise indicators: its icon is tinted red and its
        // layout height is set to 100 pixels.
        final ImageView ejer10 = (ImageView) rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;


        // Final copies that the anonymous listener below can capture; they keep the values read
        // from Dia09 at view creation.
        final  String InfoEjer=ejercicioName,
                InfoDesc=ejercicioDesc,
                InfoGif =ejercicioGif,
                InfoVideo=ejercicioVideo;
        LinearLayout desc = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. It stays stopped after returning
        // until continuar is tapped.
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent viewDesc = new Intent(getContext(), DetailActCls.class);
                viewDesc.putExtra("titulo", InfoEjer);
                viewDesc.putExtra("desc", InfoDesc);
                viewDesc.putExtra("gif", InfoGif);
                viewDesc.putExtra("video", InfoVideo);
                startActivity(viewDesc);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Every button and timer callback below reads these preferences. The "voz" and "pito" keys
        // default to true, so speech and whistle stay on unless false was saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener duración de la pausa
        duration = Integer.parseInt(Dia09.timePause);

        // Inicia ProgessBar y tiempo

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees flips it, so the filled part shrinks toward the other
        // end as the value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Inicia TTS
        ttsManager = new TTSManager();
        // A new manager is created for each view and released in onDestroyView. Every spoken cue
        // here goes through initQueue.
        ttsManager.init(getContext());

        // Iniciar temporizador en milisegundos
        long millisInFuture = duration * 1000;

        //Detener temporizador y pasar sonido 1.
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag. The timer cancels itself on its next tick, about 100 ms
        // later at most, and that tick leaves timeRemaining unchanged.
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

        // Anterior ejercicio.
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Going back speaks the previous exercise's name and replaces this fragment with M9. Both
        // flags are raised first, so the running timer stops and its onFinish returns early.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        // Siguiente ejercicio.
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skipping ahead loads the same M10 fragment the countdown would, but at once and without
        // the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        //Mantiene el valor actual del temporizador y vuelve a correr.
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping continue while the countdown runs starts no
                // second timer.
                if (!isPaused) return;
                // The old timer must be cancelled explicitly. Both flags are about to be cleared,
                // so if the old timer has not ticked since the pause, it would keep running
                // alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Creamos el Timer con el tiempo restante.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the share of the full pause left: millisUntilFinished /
                            // (duration × 10). With a 20 s pause, 15000 ms left gives 15000 / 200
                            // = 75. The label truncates to whole seconds, so 14999 ms reads "14".
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            //Guardamos el tiempo restante.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // A resumed countdown ends without the whistle or the spoken name; it only
                    // loads M10.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer = timer.start();
            }
        });
        // Temporizador inicial de la pausa.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Same formula as the resumed timer: with duration 30, the start gives 30000 /
                    // 300 = 100 and the value falls toward 0. Integer.parseInt throws
                    // NumberFormatException on non-numeric timePause before any timer starts.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    //Guardamos el tiempo restante.
                    timeRemaining = millisUntilFinished;
                }
            }
            //Detener temporizador y pasar sonido 2.
            public void onFinish() {
                // Returns without effect if the user paused or navigated away. Otherwise the
                // whistle plays when "pito" is on and the upcoming name is spoken when "voz" is
                // on. The bar is then emptied and M10 replaces this fragment.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, but not the countdown,
        // which waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Pone la pausa cuando el fragmento deja de estar activo.
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example when the detail screen opens, pauses the countdown;
        // only continuar resumes it.
        isPaused = true;
    }

    // Cargar fragmento.
    public void loadFragment(Fragment fragment) {
        // Cargar fragmento.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into R.id.content_main of the host activity. The transaction is
        // not added to the back stack, so Back does not return to this pause screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView, so each view creation pairs one
        // init with one shutDown.
        ttsManager.shutDown();
    }

}
