/*
 * Runs a rest countdown before the exercise held in Dia13's 07 fields. It shows that exercise's
 * title and GIF, counts Dia13.timePause seconds down on a timer text and a flipped progress bar,
 * and when time runs out plays a whistle, speaks the name and replaces itself with M7. Buttons and
 * lifecycle callbacks never stop a timer directly: they set isPaused or isCanceled, and each timer
 * cancels itself on its next tick. Resuming builds a new timer from the stored timeRemaining, and
 * the left and right arrows skip the wait and go to M6 or M7.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * True while the countdown is halted; set by pause, info, onPause and the arrows, and cleared
     * only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which replace this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each tick that is not paused, read when continue builds
     * the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the last started timer so continue can cancel it first; a timer that has not yet
     * ticked after a pause would otherwise keep running beside the new one once the flags are
     * cleared.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * The 06 name, spoken by the left arrow.
     */
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 name is used for going back and the 07 fields describe this screen; P6 reads 05
        // and 06 the same way.
        ejercicio0Name =  Dia13.ejercicio06;
        ejercicioName =  Dia13.ejercicio07;
        ejercicioDesc =  Dia13.desc07;
        ejercicioGif =  Dia13.gif07;
        ejercicioVideo =  Dia13.video07;

        TextView text = v.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // An IOException from opening or reading the asset is swallowed, so a missing GIF leaves
        // the view empty, but the later animation calls are still made on it.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer7 view with a red tint and a fixed height of 100 pixels, applied without
        // density scaling.
        ImageView ex = v.findViewById(R.id.ejer7);
        ex.setImageResource(R.drawable.ic_ejercicios);
        ex.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int px1 = 100; // Establecer en 100 píxeles
        ex.getLayoutParams().height = px1;

        // Final copies captured here for the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details pauses the countdown as well; onStart only restarts the GIF, so
                // the timer waits for continue.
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

        // Dia13.timePause must parse as a decimal integer; otherwise NumberFormatException is
        // thrown here and no view is returned.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of "20" gives 20 * 1000 = 20000 ms, with a tick every 100 ms.
        final long millisInFuture = duration * 1000; // Tiempo total en milisegundos
        final long countDownInterval = 100; // Intervalo de cuenta regresiva en milisegundos

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag, cancels, and
                // leaves timeRemaining as it was on the tick before.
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
                // Both flags are set so the old timer stops on its next tick and its onFinish
                // cannot also load M7 after this replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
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
                loadFragment(new M7());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot stack timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts at timeRemaining, and its onFinish loads M7 with no
                // whistle or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado el temporizador
                        if (isPaused || isCanceled) {
                            // The flags are read only here and in onFinish, so a pause or cancel
                            // takes effect within one 100 ms interval.
                            cancel();
                        } else {
                            // Actualizar TextView con tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar ProgressBar con porcentaje restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 and 5000 ms left, progress is 5000 / 200 = 25, the
                            // share of the pause remaining on a 0 to 100 scale.
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks, so after a pause it holds the last
                            // value shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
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
                    // The text shows whole seconds, rounded down: 5000 / 1000 = 5, and 4900 shows
                    // 4.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped timer that still reaches zero does nothing here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Acciones al finalizar la cuenta regresiva
                progressBar.setProgress(0);
                // "pito" and "voz" default to on when no value is stored.
                loadFragment(new M7());
            }
        };
        // Iniciar la cuenta regresiva cuando se crea el fragmento
        activeTimer = countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a paused countdown stays paused.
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
        // Pausing the fragment halts the countdown at its next tick, and it does not restart when
        // the fragment resumes.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main without a back stack entry, so Back does not
     * return here; it relies on getActivity() being non-null, so it must run while the fragment is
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
        // Releases the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
