/*
 * Runs the rest countdown shown before exercise ten of day six. It reads the exercise name,
 * description, gif, video and rest length from static fields of Dia06. onCreateView builds the
 * screen and starts a 100 ms countdown whose ticks update the seconds label and progress bar and
 * store the milliseconds left in timeRemaining. The buttons and onPause share the isPaused and
 * isCanceled flags: once either is set the next tick cancels the timer, continue starts a fresh
 * timer from timeRemaining, and the arrows replace this fragment with M9 or M10 through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M9;

public class P10 extends Fragment {

    /**
     * Default preferences; the "voz" key gates every spoken cue and "pito" gates the whistle, each
     * counted as on when never stored.
     */
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also used as the divisor that turns remaining milliseconds
     * into bar progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and shut down in onDestroyView, so each new view gets its own
     * instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Name of the previous exercise (ejercicio09), spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Timers are never stopped from the listeners directly; they read these flags on every tick
     * and in onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue builds its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the current timer before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 09 field only feeds the left arrow's speech; the 10 fields describe the exercise
        // that follows this rest.
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;
        ejercicioDesc = Dia06.desc10;
        ejercicioGif = Dia06.gif10;
        ejercicioVideo = Dia06.video10;

        TextView tvTitulo = root.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; if it cannot be opened or read, the catch
            // leaves the view blank and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // SRC_IN makes the red tint replace the drawable's colours while keeping its shape; the
        // height is in pixels.
        ImageView icon = root.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies captured by the info listener; DetailActCls receives them under the keys
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details counts as a pause, so after returning the user must tap
                // continue to resume the countdown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView pause = root.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        // Integer.parseInt below throws NumberFormatException unless Dia06.timePause is a whole
        // number, which would abort view creation.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // DURACIÓN DE LA PAUSA
        duration = Integer.parseInt(Dia06.timePause);

        // Inicializar ProgressBar y TextView
        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling progress drains from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds, e.g. a timePause of "30" gives 30000.
        long ms = duration * 1000;

        //PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag stops the countdown: the running timer cancels itself on its next
                // tick, at most 100 ms later, keeping timeRemaining from the last tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the old timer cancels on its next tick
                // and its onFinish loads nothing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping the rest goes straight to M10 with no whistle.
                loadFragment(new M10());
            }
        });

        // BOTON PARA CONTINUAR
        ImageView ejercStart = root.findViewById(R.id.continuar);
        ejercStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated taps cannot start extra timers.
                if (!isPaused) return;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer may not have ticked since the pause; cancelling it here keeps two
                // timers from writing to the same views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Resumes from the saved remainder, e.g. pausing at 12400 ms restarts a 12400 ms
                // timer; its onFinish only loads M10, without the whistle or spoken name.
                countDownTimer = new CountDownTimer(P10.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms shows as 12.
                            long seconds = millisUntilFinished / 1000;
                            String text = String.valueOf(seconds);
                            textView.setText(text);

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            P10.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });


        // Inicializar y comenzar el CountDownTimer
        countDownTimer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    String text = String.valueOf(seconds);
                    textView.setText(text);

                    // duration * 10 is one percent of the total in milliseconds, so progress falls
                    // from 100 to 0; with a 30 s rest, 15000 / 300 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that fired its last tick just as the user paused or left must not
                // navigate or play sounds.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave a small value behind.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on return, but the countdown stays paused because onPause left isPaused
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
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; nothing resumes it until continue is tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; getActivity() is null
     * once detached, which would throw here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView.
        ttsManager.shutDown();
    }
}
