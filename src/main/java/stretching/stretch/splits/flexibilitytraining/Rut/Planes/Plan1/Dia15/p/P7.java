/*
 * Drives the rest countdown shown ahead of one exercise in a day's routine. It fills the title and
 * GIF from static Dia15 fields and starts a timer that updates a seconds label and a progress bar
 * every tick. Click handlers and both timers share the isPaused and isCanceled flags: handlers
 * raise or clear them, and a timer reading them either cancels itself or skips navigation. The
 * last ticked value is saved in timeRemaining so that continuar can build a new timer from that
 * point. Finishing the countdown or pressing the right button loads a new M7, and the left button
 * loads a new M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds taken from Dia15.timePause, also used to scale the progress value.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause; any running timer then cancels itself on its
     * next tick and skips its finish work.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the buttons that leave this screen, so a late tick or finish has no effect;
     * continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last active tick ran; unchanged while paused and used as the
     * start of a resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continuar can stop it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //titulo
        ejercicio0Name = Dia15.ejercicio06;
        ejercicioName = Dia15.ejercicio07;
        ejercicioDesc = Dia15.desc07;
        ejercicioGif = Dia15.gif07;
        ejercicioVideo = Dia15.video07;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset becomes a byte array for the view; a failed open is swallowed
            // and the screen works without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //Parte superior
        ImageView ej = view.findViewById(R.id.ejer7);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // The anonymous listener reads these final locals when filling the detail activity's
        // extras.
        final String title1 = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the rest; the timer stops on its next tick until
                // continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent go = new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", title1);
                go.putExtra("desc", desc);
                go.putExtra("gif", gif);
                go.putExtra("video", video);
                startActivity(go);
            }
        });

        TextView t = view.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia15.timePause);  // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other side as progress values fall.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest in milliseconds, e.g. timePause 15 gives 15000.
        final long timeOut = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference was set to false.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags before the replace keeps any timer from updating views or
                // loading M7 afterwards.
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so a running countdown is never restarted.
                if (!isPaused) return;
                // Stopping the stored timer first means a timer that hasn't yet seen the pause
                // can't keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer el valor en false para permitir que se reanude el temporizador
                isCanceled = false; // Marcar el temporizador como no cancelado

                // Resume continues from the saved value, e.g. 4200 ms left at pause means a 4200
                // ms timer.
                long remainingTime = timeRemaining; // Usar el tiempo restante guardado
                CountDownTimer restTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // actualizamos el textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Actualizamos el progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the percentage of time left: duration 15 makes the
                            // divisor 150, so 9000 ms left sets 60, and the label shows 9000 /
                            // 1000 = 9.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }else{
                            // Paused or cancelled: the timer stops itself without touching
                            // timeRemaining.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A resumed timer finishes silently and just moves on, without the whistle
                        // or voice the first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                countDownTimer = restTimer.start();
            }
        });

// Contador regresivo timer
        CountDownTimer restTimer = new CountDownTimer(timeOut, 100) {
            // The first timer covers the whole rest with 100 ms ticks and the same tick logic as
            // the resumed one.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // actualizamos el textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Actualizamos el progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }else{
                    cancel();
                }
            }
            public void onFinish() {
                // Skips everything when paused or cancelled, so a button that already left doesn't
                // trigger a second M7.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true; the whistle and then the spoken next exercise name
                // signal that the rest is over.
                if(sharedPref.getBoolean("pito",true)) { //pito
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) { //voz
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        // Saved so continuar can cancel it later.
        countDownTimer = restTimer.start();


        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Returning restarts the GIF only; the countdown waits for continuar.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Being paused by the system halts the timer at its next tick, like the pause button.
        isPaused =true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the current fragment in the host activity's content_main; the commit is
        // scheduled, not immediate.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine made in onCreateView; a rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
