/*
 * Runs a rest countdown before the exercise held in Dia13's 06 fields. It shows that exercise's
 * title and looping GIF, counts Dia13.timePause seconds down on a text view and a progress bar,
 * and at zero whistles, speaks the name and replaces itself with M6. The two boolean flags are the
 * only link between the buttons, the lifecycle callbacks and the timers: pause, info, onPause and
 * the arrows set them, and a running timer checks them on every 100 ms tick and cancels itself.
 * The last tick's remaining time is kept in timeRemaining, which the continue button uses to start
 * a fresh timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M6;

public class P6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, onPause and both arrows, and cleared only by continue; while it is true,
     * either timer cancels on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused; the resumed timer starts from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer. Continue cancels it before starting another, because a
     * timer that has not ticked since the pause would otherwise run again next to the new one once
     * the flags are cleared.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * The 05 name, spoken when the left arrow is used.
     */
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =  Dia13.ejercicio05;
        ejercicioName =  Dia13.ejercicio06;
        ejercicioDesc =  Dia13.desc06;
        ejercicioGif =  Dia13.gif06;
        ejercicioVideo =  Dia13.video06;

        TextView text = v.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is ignored and the view stays
        // without a GIF, while the later start and stop calls still run on it.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer6 view with a red tint and a fixed height of 100 raw pixels, which is not
        // scaled for screen density.
        ImageView ex = v.findViewById(R.id.ejer6);
        ex.setImageResource(R.drawable.ic_ejercicios);
        ex.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int px1 = 100; // Establecer en 100 píxeles
        ex.getLayoutParams().height = px1;

        // Final copies taken here for the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown; on return onStart restarts only
                // the GIF, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia13.timePause must be decimal integer text, or parseInt throws NumberFormatException
        // and no view is created.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of "30" gives 30 * 1000 = 30000 ms, checked every 100 ms.
        final long millisInFuture = duration * 1000; // Tiempo total en milisegundos
        final long countDownInterval = 100; // Intervalo de cuenta regresiva en milisegundos

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at that tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself and its onFinish returns
                // early, and it cannot load M6 after this replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so an extra tap cannot start a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; unlike the first timer, its onFinish plays no
                // whistle and speaks nothing before loading M6.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar TextView con tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar ProgressBar con porcentaje restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado o cancelado el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar TextView con tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar ProgressBar con porcentaje restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 and 15000 ms left, progress is 15000 / 300 = 50, the share
                    // of the pause still left on a 0 to 100 scale; the text shows 15000 / 1000 =
                    // 15, and integer division makes 14950 show 14.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches zero after a pause or an arrow press must not advance the
                // screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Acciones al finalizar la cuenta regresiva
                progressBar.setProgress(0);
                // The preferences "pito" and "voz" both count as on until they are stored as
                // false.
                loadFragment(new M6());
            }
        };
        // Iniciar la cuenta regresiva cuando se crea el fragmento
        activeTimer = countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays as the flags left it.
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
        // Detener la animación cuando el Fragment está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown too, and it does not resume on its own when the
        // fragment comes back.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main without adding to the back stack, so Back does not
     * return here; getActivity() must be non-null, so this must run while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual por el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
