/*
 * Runs the second timed exercise of the Dia28 routine using the name, description, GIF asset and
 * video stored in Dia28 for exercise 02. The length in seconds comes from Dia28.timeSerie.
 * onCreateView wires the buttons, then starts a countdown that updates a seconds label and
 * progress bar and saves the time left in timeRemaining. Pause-like actions only set isPaused and
 * let the next tick cancel the timer, and continue rebuilds a timer from timeRemaining. Expiry or
 * the next button speaks the third exercise's name and replaces this fragment with P3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p.P3;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 03, appended to the spoken pause cue when moving on.
     */
    String ejercicioNext;
    /**
     * When true, any running timer cancels itself on its next tick and its onFinish is ignored.
     */
    private boolean isPaused = false;
    /**
     * Set on skip so a timer left running cannot also load P3.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest active tick, still 0 before the first one, in which
     * case continue starts a 0 ms timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //GIF Y TITULO
        ejercicio = Dia28.ejercicio02;
        desc = Dia28.desc02;
        gif = Dia28.gif02;
        video = Dia28.video02;
        ejercicioNext = Dia28.ejercicio03;

        TextView textViewCentro = view.findViewById(R.id.titulo);
        textViewCentro.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // An IOException while reading the asset is swallowed, so the screen shows no GIF but
            // the countdown still starts.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Copies captured by the info listener, holding the field values at this point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //CONFIG BUTTON
        ImageView imagenTool = (ImageView) view.findViewById(R.id.ejer2);
        imagenTool.setImageResource(R.drawable.ic_tool_8);

        // INFO EJERCICIO
        imagenTool.getLayoutParams().height = 100;
        imagenTool.getLayoutParams().height = 100;

        LinearLayout btnInfo = (LinearLayout) view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown without speaking; continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // LOGICA CONTADOR
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be an integer string of seconds or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView buttonContinuar = (ImageView) view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while running, which prevents two timers from updating the same views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Reanudar la animación del GifImageView
                gifImageView.startAnimation();
                // Reanudar el temporizador desde donde se dejó
                isPaused = false;
                isCanceled = false;
                // Picks up where the pause left off: 21700 ms recorded means a 21700 ms timer
                // ticking every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts milliseconds left to percent: duration 40 gives 40000/400 =
                            // 100 at the start and 10000/400 = 25 later. duration must be
                            // positive, or the division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Establecer el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken resume cue, guarded by the "voz" preference, which defaults to true.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The running timer stops at its next tick, leaving timeRemaining at the last
                // tick's value.
                isPaused = true;
            }
        });

        ImageView btnAtras = (ImageView) view.findViewById(R.id.left);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Behaves as pause; it does not go to the previous exercise.
                isPaused = true;
            }
        });

        ImageView btnSiguiente = (ImageView) view.findViewById(R.id.right);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the old timer before the switch, so its onFinish cannot load P3
                // a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill is mirrored as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before onCreateView returns, so clicks and ticks always find it.
        ttsManager.init(getContext());

        // Initial countdown of duration*1000 ms, e.g. 30 s gives 30000; its ticks mirror the
        // continue timer.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Paused or skipped exercises do not advance on their own.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown needs continue.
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

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle sounds before the next exercise is announced.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is null otherwise; the content_main
        // container's fragment is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper created in onCreateView along with the view.
        ttsManager.shutDown();
    }
}
