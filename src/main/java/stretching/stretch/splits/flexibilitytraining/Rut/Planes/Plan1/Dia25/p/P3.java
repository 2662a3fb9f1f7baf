/*
 * Shows the rest countdown that comes before the exercise Dia25 stores as ejercicio03: title,
 * looping GIF, a timer of Dia25.timePause seconds and optional voice and whistle cues, after which
 * it swaps itself for M3. Buttons pause, resume, show details, go back to M2 or skip to M3. Each
 * timer tick reads the shared isPaused and isCanceled flags to decide whether to update the views
 * or cancel itself. Resuming starts a fresh timer from timeRemaining. The speech manager lives
 * from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M3;

public class P3 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Name of the preceding exercise (ejercicio02), spoken when the back button returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, used both for the countdown and as the progress divisor.
     */
    private int duration;
    private TextView textView;
    /**
     * Together with isCanceled, checked by every tick and onFinish; any pause, navigation or
     * onPause sets it, and only play clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is the starting point for play, and it stays
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Timer that play cancels before starting its replacement, so only one timer drives the views.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads the Dia25 statics when the view is built.
        ejercicio0Name = Dia25.ejercicio02;
        ejercicioName = Dia25.ejercicio03;
        ejercicioDesc = Dia25.desc03;
        ejercicioGif = Dia25.gif03;
        ejercicioVideo = Dia25.video03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the entire GIF asset; an IOException is ignored, leaving the image empty while
            // the timer runs normally.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Marks the ejer3 indicator in red and sets its height to 100 pixels.
        final ImageView tool= view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_ejercicios);
        tool.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        tool.getLayoutParams().height = 100;

        // Captured copies of the exercise data for the details intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the rest; play is needed to continue afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw, so the view is never created.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees while it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;

        final ImageView sound = view.findViewById(R.id.pausa);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer notices the flag on its next tick, about 100 ms later, and cancels
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView back= view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancelling stops the old timer's onFinish from also loading M3 after this
                // replacement.
                isCanceled = true;
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        final ImageView next= view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        final ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents two timers from running at once.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remaining time, for example 8300 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la barra de progreso y el TextView
                        if (!isPaused && !isCanceled) { //Correr
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a value from 100 down to 0 of the full rest:
                            // duration 20 with 5000 ms left gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }

                        else { //Pausar
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, the end goes directly to M3 without whistle, voice or
                        // clearing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };

                // Iniciar el temporizador
                activeTimer = countDownTimer.start();
            }
        });

        // First countdown, started immediately when the view is created.
        activeTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la barra de progreso y el TextView
                if (!isPaused && !isCanceled) { //Correr
                    // Integer division shows whole seconds, so 999 ms is shown as "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

                else { //Pausar
                    // Stops this timer; timeRemaining keeps the value from the last running tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Ends silently if paused or cancelled, so the screen does not change underneath
                // the user.
                if (isPaused || isCanceled) return;
                boolean Whistle = sharedPref.getBoolean("pito", true);
                if (Whistle) {
                    SoundPool.playWhistle(getContext());
                }

                boolean Voz = sharedPref.getBoolean("voz", true);
                // Announces this exercise's name when voice is enabled, which is the default.
                if (Voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Clears the bar and hands over to M3.
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment is started.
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
        // Pauses the rest when the fragment leaves the foreground; play must be pressed to
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the transaction is committed, not executed immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created for this view.
        ttsManager.shutDown();
    }
}
