/*
 * Runs the rest screen shown before the exercise held in Dia22.ejercicio10. It fills the shared
 * pause layout with that exercise's title and GIF from Dia22's static fields, then counts down
 * Dia22.timePause seconds on a text view and a progress bar, and finally replaces itself with M10.
 * All click handlers and both timers share two flags: any tick or finish that sees isPaused or
 * isCanceled stops without acting. Pausing keeps timeRemaining from the last tick, and continuar
 * starts a fresh timer from it. The left and right buttons abandon the countdown and jump to M9 or
 * M10, announced by text-to-speech when the "voz" preference allows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M9;

public class P10 extends Fragment {

    /**
     * Name spoken when going back to M9; it is taken from Dia22.ejercicio09, while the other four
     * fields come from the index-10 fields.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed once from Dia22.timePause. It also scales the progress
     * division, so it must be non-zero once ticks run.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Apart from continuar, which cancels the stored timer, these flags are the only way to stop
     * the timers: each tick cancels its own timer once either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 if continuar is pressed
     * before any tick has stored a value, so the resumed timer is built with 0.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by Dia22.gif10 into memory. If the asset cannot be
            // opened, the catch leaves the view without frames and the pause still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Sin GIF se continúa sin animación
        }

        ImageView ejer0 = view.findViewById(R.id.ejer10);
        ejer0.setImageResource(R.drawable.ic_ejercicios);
        ejer0.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer0.getLayoutParams().height = 100;

        // Local copies captured by the info listener hold the values as they were when the view
        // was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick, so the countdown is frozen
                // while the detail screen is shown. onStart restarts only the GIF, so the user
                // must press continuar to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa
        duration = Integer.parseInt(Dia22.timePause);

        // Obtener referencias a las vistas del diseño
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir el intervalo en milisegundos
        long millisecondsPause = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick, and
                // timeRemaining keeps its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                isPaused = true;
                // Both flags are set before navigating so that neither a later tick nor onFinish
                // calls loadFragment a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps during a running countdown do not stack timers.
                if (!isPaused) return;
                // Needed when no tick has run since the pause, because such a timer has not yet
                // cancelled itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before start(), or the new timer's first tick would
                // cancel it at once.
                isCanceled = false;

                // Iniciar un nuevo CountDownTimer con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Each tick first checks the shared flags. Otherwise it shows whole seconds,
                    // truncated so that 9950 ms shows 9, sets the progress and records
                    // timeRemaining for a later resume.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualizar el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the percentage of the full pause still left, measured
                        // against duration rather than the resumed length. With duration 20 and
                        // 8000 ms left, 8000 / 200 = 40.
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualizar el ProgressBar
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    // The resumed timer's finish only navigates to M10. Unlike the first timer, it
                    // plays no whistle or speech and does not zero the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First countdown over the full pause, started as soon as the view is created.
        countDownTimer = new CountDownTimer(millisecondsPause, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualizar el TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // With duration 10, a tick at 10000 ms gives 10000 / 100 = 100, and the value
                // falls toward 0 as time runs out.
                int progress = (int) (millisUntilFinished / (duration * 10));

                // Actualizar el ProgressBar
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Checking the flags here as well stops navigation when a pause lands after the
                // last tick but before the finish.
                if (isPaused || isCanceled) return;
                // Whistle and voice each count as on when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped because onPause left isPaused
        // set.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused makes the timer stop itself on its next tick whenever the fragment
        // leaves the foreground, for example when the detail activity opens.
        super.onPause();

        // Detener la animación del GIF
        gifImageView.stopAnimation();

        // Establecer la bandera de pausa en true
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main. It calls getActivity() directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view builds its own TTSManager and
        // shuts it down here.
        ttsManager.shutDown();
    }
}
