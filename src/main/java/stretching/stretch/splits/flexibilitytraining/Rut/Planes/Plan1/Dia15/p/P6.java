/*
 * Runs the rest countdown that comes before one exercise of a day's routine. It loads that
 * exercise's text and GIF from static Dia15 fields, then starts a timer whose ticks update a
 * seconds label and a progress bar. The isPaused and isCanceled fields are shared by every click
 * handler and by both timers: handlers set them, and each timer checks them on every tick and on
 * finish, then cancels itself or skips navigation. timeRemaining keeps the last ticked value so
 * that a resume can build a fresh timer from that point. When the countdown ends, or the left or
 * right button is pressed, the fragment is replaced by a new M6 or M5.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia15.timePause; it also scales the progress value.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; a timer that sees it true cancels itself on its
     * next tick, and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two buttons that leave the screen, so a timer still firing afterwards
     * neither touches views nor loads another fragment; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick; it stays frozen while paused and seeds the
     * timer built by continuar.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //titulo
        ejercicio0Name = Dia15.ejercicio05;
        ejercicioName = Dia15.ejercicio06;
        ejercicioDesc = Dia15.desc06;
        ejercicioGif = Dia15.gif06;
        ejercicioVideo = Dia15.video06;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset GIF is read whole into a byte array for the view; if it can't be opened,
            // the IOException is dropped and setup continues without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //Parte superior
        ImageView ej = view.findViewById(R.id.ejer6);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Final local copies are what the anonymous listener passes as extras to the detail
        // activity.
        final String title1 = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details counts as a pause, so the countdown halts at its next tick and
                // waits for continuar.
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
        // Rotated 180 degrees so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. a timePause of 10 gives 10000.
        final long timeOut = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech plays unless it has been turned
                // off.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replace so that neither timer can update views or
                // load M6 after leaving.
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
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
                loadFragment(new M6());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only after a pause; tapping while the timer runs does nothing.
                if (!isPaused) return;
                // Cancelling first keeps a single timer active even if the old one hasn't yet seen
                // the pause flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer el valor en false para permitir que se reanude el temporizador
                isCanceled = false; // Marcar el temporizador como no cancelado

                // Resume starts from the last ticked value, e.g. paused with 6400 ms left, the new
                // timer counts down from 6400.
                long remainingTime = timeRemaining; // Usar el tiempo restante guardado
                CountDownTimer restTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // actualizamos el textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Actualizamos el progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the percentage of rest still left: duration 10 makes
                            // the divisor 100, so 7500 ms left sets 75, while the label shows 7500
                            // / 1000 = 7.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }else{
                            // A paused or cancelled state stops this timer and leaves the saved
                            // timeRemaining as it was.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer, a resumed one ends without whistle or speech and
                        // only moves on.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                countDownTimer = restTimer.start();
            }
        });

// Contador regresivo timer
        CountDownTimer restTimer = new CountDownTimer(timeOut, 100) {
            // The initial timer runs the full rest with 100 ms ticks and the same tick logic as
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
                // Returns when paused or cancelled, so leaving by a button doesn't also load M6.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true; the whistle and then the spoken name of the coming
                // exercise mark the end of the rest.
                if(sharedPref.getBoolean("pito",true)) { //pito
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) { //voz
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        // Stored so continuar can cancel it.
        countDownTimer = restTimer.start();


        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts on return; the countdown stays halted until continuar is pressed.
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
        // Going to the background counts as a pause, so the timer stops on its next tick.
        isPaused =true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps whatever fragment sits in the host activity's content_main; commit schedules the
        // change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; rebuilding the view creates a new
        // one.
        ttsManager.shutDown();
    }
}
