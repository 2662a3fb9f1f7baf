/*
 * Runs the rest countdown shown before the ninth exercise of this day's routine, then swaps itself
 * for M9 in the host's content_main container. onCreateView fills the screen from static Dia01
 * values, wires the buttons and starts a 100 ms CountDownTimer whose ticks update the seconds
 * label and progress bar and save the time left. The isPaused and isCanceled flags are shared by
 * the buttons, lifecycle callbacks and both timers: a tick that sees either flag cancels its own
 * timer, and onFinish returns early, so a stopped countdown never moves on by itself. Continuing
 * after a pause builds a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M9;

public class P9 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView; every spoken prompt here goes
     * through it, gated by the "voz" preference, which defaults to on.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set by the pause and info buttons, both arrows and onPause, and cleared only by the continue
     * button; a running timer cancels itself on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set when the user jumps to M8 or M9, so a timer still running cannot also reach loadFragment
     * in its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished accepted by a running tick; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds, also the divisor that turns milliseconds left into a 0 to 100
     * progress value.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous, eighth exercise, spoken when the left arrow goes back
        // to M8; the other four fields describe the upcoming ninth exercise.
        ejercicio0Name = Dia01.ejercicio08;
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory and handed to the view; if it cannot be
            // opened the exception is swallowed, the view stays empty and the countdown still
            // runs.
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ninth step marker red and forces its height to 100 raw pixels.
        ImageView ejercicioImagen = view.findViewById(R.id.ejer9);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImagen.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the rest; on return onStart restarts the GIF, but the
        // countdown stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string, before any
        // timer starts.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Drawn upside down, so the bar shrinks from the other end as the value drops toward zero.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int before widening to long, e.g. a duration of 30 gives 30000 ms.
        long millisRemaining = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only flips the flag; the timer is stopped by its own next tick, at most 100 ms
        // later, leaving timeRemaining at the previous tick's value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both arrows set both flags before replacing the fragment, so the current timer cancels
        // itself on its next tick and its onFinish does nothing.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so repeated taps cannot stack a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value saved by onTick, which lags the real remaining time
                // by at most one 100 ms tick.
                // A new timer is needed; the old one is cancelled above. Its onFinish skips
                // the whistle and voice prompt that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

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
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // First run of the rest countdown; its finish plays the whistle when the "pito" preference
        // is on (default true) and announces the exercise before moving to M9.
        countDownTimer = new CountDownTimer(millisRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest left: with duration 30, 15000 ms left gives 15000 / 300
                    // = 50; the label shows whole seconds rounded down, so 14999 ms reads 14.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly because the last tick can leave the bar just above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even while the countdown
        // is paused.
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
        // Leaving the screen pauses the rest; the user must press continue to resume it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity supplies the fragment manager; the
        // replacement removes this fragment, which leads to onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
