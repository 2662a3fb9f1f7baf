/*
 * Runs the rest countdown shown before exercise 11 of Dia04. It takes the exercise's text, gif and
 * video values, plus the pause length, from Dia04 statics, starts the gif, and drives a seconds
 * label and a progress bar from a countdown that ticks every 100 ms. The pause, info, back,
 * forward and continue handlers coordinate with the timer only through the isPaused and isCanceled
 * flags, which each tick checks before cancelling itself. A countdown that ends unpaused, or a
 * forward press, replaces the fragment with M11; back replaces it with M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M11;

public class P11 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Filled from Dia04 statics in onCreateView: the previous exercise's name, then this
     * exercise's name, description, gif asset path and video value.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * The click handlers flip these flags and the timer callbacks read them; neither flag is ever
     * checked outside the timers and continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last active tick, 0 until the first one; continue
     * builds its timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 10 is used only when going back.
        ejercicio0Name = Dia04.ejercicio10;
        ejercicioName = Dia04.ejercicio11;
        ejercicioDesc = Dia04.desc11;
        ejercicioGif = Dia04.gif11;
        ejercicioVideo = Dia04.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The gif asset is loaded whole into a byte array; if opening or reading fails, the
            // rest of the screen is still built without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights this step's marker in the exercise row: SRC_IN tints only the icon's shape
        // with colorRojo, and the height of 100 is in pixels.
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed.
                isPaused = true; // Pausar el temporizdor mientras se abre la actividad
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is read as whole seconds; a non-integer string makes parseInt throw
        // NumberFormatException here, before the timer is built.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite end as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 30 gives 30000 ms to count down.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No cancel call is made here; within about 100 ms the running timer's onTick sees
                // the flag, cancels itself and leaves timeRemaining at its last value.
                isPaused = true; // Pausar el temporizador cuando se haga clic en pausa
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador cuando se haga clic en volver atrás
                // Setting isCanceled as well means no pending tick or finish acts after the
                // fragment is swapped.
                isCanceled = true; // Cancelar el temporizador si estaba en pausa
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back speaks the previous exercise's name and returns to M10.
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador cuando se haga clic en ir hacia adelante
                isCanceled = true; // Cancelar el temporizador si estaba en pausa
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward abandons the remaining countdown and opens M11 right away.
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing continue while the countdown is running does nothing, so two live
                // timers are never created by this handler.
                if (!isPaused) return;
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador cuando se haga clic en Continuar
                isCanceled = false; // Reiniciar el temporizador si estaba en pausa
                // Continue resumes from timeRemaining with a fresh timer, after cancelling the
                // earlier one.
                if (countDownTimer != null) countDownTimer.cancel();
                // The tick body repeats the first timer's, still dividing by the full duration, so
                // the display resumes on the same scale it left off.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            this.cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this path opens M11 without the
                        // whistle, the announcement or clearing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        // While neither flag is set, each tick updates the label, the bar and timeRemaining.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 29999 ms remaining shows 29.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // The bar shows the percent of the pause left: with duration 30 and 15000 ms
                    // remaining, 15000 / 300 = 50; at the start it is 30000 / 300 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelling inside the tick stops any later ticks; onFinish is guarded
                    // separately.
                    this.cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // Once paused or cancelled this timer must not navigate, since back and forward
                // have already replaced the screen or continue will start its own timer.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both default to on when they have never been saved.
                boolean isWistle = sharedPref.getBoolean("pito", true);
                if (isWistle) SoundPool.playWhistle(getContext());
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif is restarted; the countdown does not resume on its own.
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
        // Setting the shared flag stops the countdown at its next tick, so it cannot open M11
        // while the screen is not visible.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since the manager comes from getActivity; the
        // content_main container is replaced, and commit queues the change rather than applying it
        // at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager initialised in onCreateView, so every view creation is paired
        // with one shutdown.
        ttsManager.shutDown();
    }
}
