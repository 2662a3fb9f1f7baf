/*
 * Shows the rest countdown that comes before the exercise Dia25 stores as ejercicio02: its title,
 * animated GIF, a timer of Dia25.timePause seconds, and optional voice and whistle cues, then
 * replaces itself with M2 when the time runs out. The buttons can pause, resume, open exercise
 * details, step back to M1 or skip ahead to M2. They affect the countdown only through the shared
 * isPaused and isCanceled flags, which every tick and onFinish check, and through timeRemaining,
 * which the resume button uses to start a new timer where the last one stopped. ttsManager is
 * created in onCreateView and shut down in onDestroyView.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Name of the preceding exercise (ejercicio01), spoken when the back button returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it also scales the progress bar in every tick.
     */
    private int duration;
    private TextView textView;
    /**
     * Together with isCanceled, read by every tick and onFinish; pause, info, back, next and
     * onPause set it to true, and only the play button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; play restarts from this value, so it
     * is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, cancelled by play before a replacement starts so that two
     * timers never update the same views.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise data is read from Dia25's static fields each time the view is built.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened the exception
            // is swallowed, the view shows no animation, and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Marks the ejer2 indicator in red and sets its height to 100 pixels, since layout params
        // are in pixels.
        final ImageView tool= view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_ejercicios);
        tool.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        tool.getLayoutParams().height = 100;

        // Copies the values now so the info listener sends what the fields held when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the rest; the timer stops at its next tick and only
                // play resumes it.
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
        // parseInt throws NumberFormatException if timePause is not a whole number, and then the
        // view is never returned.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it is drawn mirrored while it empties.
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
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // within about 100 ms.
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
                // isCanceled is set as well so the old timer's onFinish cannot navigate a second
                // time after this replacement.
                isPaused = true;
                isCanceled = true;
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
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
                loadFragment(new M2());
            }
        });

        final ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming is allowed only from the paused state; otherwise a second timer would
                // start beside the running one.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from where the pause left off: paused at 12400 ms, it resumes with
                // 12400 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la barra de progreso y el TextView
                        if (!isPaused && !isCanceled) { //Correr
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // At the full time, duration*1000 / (duration*10) = 100, so the value
                            // runs from 100 down to 0; with duration 30 and 15000 ms left it is
                            // 50.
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
                        // A resumed countdown goes straight to M2 without the whistle, the voice
                        // cue or resetting the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };

                // Iniciar el temporizador
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        activeTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la barra de progreso y el TextView
                if (!isPaused && !isCanceled) { //Correr
                    // Shows truncated whole seconds, so 2900 ms is shown as "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

                else { //Pausar
                    // A paused or cancelled tick stops this timer, leaving timeRemaining at the
                    // last running value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A countdown that ends while paused or cancelled does nothing, so back or next
                // does not also trigger navigation here.
                if (isPaused || isCanceled) return;
                // Both the "pito" and "voz" preferences default to on when unset.
                boolean Whistle = sharedPref.getBoolean("pito", true);
                if (Whistle) {
                    SoundPool.playWhistle(getContext());
                }

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Normal end of the rest: the whistle, the exercise name and an empty bar come
                // before the switch to M2.
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even if loading it failed
        // earlier.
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
        // Leaving the screen pauses the countdown; it does not resume by itself when the user
        // returns.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity; commit schedules the replacement of
        // content_main rather than running it at once.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView initialised, so each new view creates its
        // own.
        ttsManager.shutDown();
    }
}
