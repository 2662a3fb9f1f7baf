/*
 * Runs a countdown rest screen before the next exercise of the Dia28 plan. It shows that
 * exercise's name and GIF, counts down Dia28.timePause seconds on a text view and progress bar,
 * then replaces itself with M13. Pause, info and onPause only set isPaused, and the running timer
 * cancels itself at its next tick while timeRemaining keeps the last value shown. Continue builds
 * a fresh timer from timeRemaining, and left and right set both flags and jump to M12 or M13.
 * Voice prompts and the whistle depend on the "voz" and "pito" preferences, both defaulting to
 * true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M13;

public class P13 extends Fragment {

    /**
     * Made in onCreateView and shut down in onDestroyView, tying its life to this fragment's view.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds from Dia28.timePause; both the millisecond total and the progress
     * formula use it.
     */
    private int duration;

    /**
     * Checked on every tick; when true, the next tick cancels the timer that is running.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer that finishes before ticking again cannot load a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each running tick; it is 0 until the first tick and gives continue the length of
     * its new timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the name at index 12; the other fields describe the exercise at index
     * 13.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicio regresar
        ejercicio0Name = Dia28.ejercicio12;

        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        // Final copies captured by the info listener and passed as DetailActCls extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the asset named by Dia28.gif13; an IOException is swallowed and the screen
            // runs with no GIF.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights the icon with id ejer13 in red at 100 pixels high to mark this step.
        ImageView ejercicio = rootView.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while the detail activity is open; resuming
                // takes a press on continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause throws NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //SONIDO
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: "30" as timePause gives duration 30 and 30000 ms.
        long milisecond = duration * 1000;

        //De ese modo puedo pausar la cuenta regresiva
        ImageView pausar = rootView.findViewById(R.id.pausa);
        // Only sets the flag; the timer cancels itself when its next tick reads isPaused.
        pausar.setOnClickListener(new View.OnClickListener() {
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
                isPaused = true;
                // isCanceled keeps a timer's onFinish from loading M13 after this button has
                // already switched fragments.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M12 after announcing ejercicio0Name.
                loadFragment(new M12());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise M13 will show and skips what is left of the
                    // countdown.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment((new M13()));
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so pressing continue cannot restart it.
                if (!isPaused) return;
                // Cancels the previous timer directly in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
                // Resumes from the last value saved by onTick, not from the full duration. Each
                // press after a pause starts a new timer object.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el valor del TextView y Progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 equals the total milliseconds over 100, so this is the
                            // percent left: with duration 30 and 9000 ms left, 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si isPaused o isCanceled es verdadero
                        }
                    }

                    public void onFinish() {
                        // This finish loads M13 without the whistle, the voice prompt or emptying
                        // the bar, unlike the first timer.
                        if (isPaused || isCanceled) return;
                        // Inicia el siguiente ejercicio
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Countdown (milisegundos, intervalo ms en qué que onTick se llama).
        countDownTimer = new CountDownTimer(milisecond, 100) {
            // Ticks of the first timer, started when the view is built over the full duration at a
            // 100 ms interval.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el valor del TextView y Progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si isPaused o isCanceled es verdadero
                }
            }

            public void onFinish() {
                // Since onPause sets isPaused, a finish while paused returns here instead of
                // committing a fragment transaction.
                if (isPaused || isCanceled) return;
                // Normal finish order: whistle, the exercise name, the bar set to 0, then the
                // switch to M13.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown itself stays paused until continue is pressed.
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
        // Makes the running timer cancel at its next tick, freezing the countdown at timeRemaining
        // when the screen is left.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container; commit schedules the
     * change to run after this call returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; a new view creates its own.
        ttsManager.shutDown();
    }
}
