/*
 * Runs one timed exercise of the EstMusc01 routine as a fragment. It copies the title,
 * description, GIF asset name and video from EstMusc01's static fields, plays the GIF, and counts
 * down EstMusc01.timeSerie seconds on a label and a reversed progress bar. Pausing works through
 * flags: the pause, left and info buttons and onPause only set isPaused, and the next timer tick
 * sees the flag, cancels the timer and keeps the last remaining time in timeRemaining. The
 * continue button builds a fresh timer from that time. When the countdown ends, or the right
 * button is pressed, the fragment closes its activity and reopens EstMusc01.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w;

import android.annotation.SuppressLint;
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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.EstMusc01;

@SuppressWarnings("deprecation")
public class M15 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are the only signals the running timer reads. The buttons and
     * onPause set them; each tick and onFinish check them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so that continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from EstMusc01's static fields with suffix 15, read once when the view is
        // built.
        ejercicio = EstMusc01.ejercicio15;
        desc = EstMusc01.desc15;
        gif = EstMusc01.gif15;
        video = EstMusc01.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset named by gif cannot be opened or read, the IOException is swallowed and the
        // exercise runs without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {
        }

        final String tituloF = ejercicio;
        final String descripcionF = desc;
        final String gifF = gif;
        final String videoF = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this indicator is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen only sets isPaused; the running timer stops itself on its next
        // tick, and onPause sets the flag again as the new activity covers this one.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descripcionF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a whole number of seconds; a non-numeric string makes parseInt throw
        // NumberFormatException, and the view is not created.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused exercise can be resumed; a tap while it runs does nothing. The old
                // timer is cancelled first because it may not have ticked since the pause, and two
                // live timers would both update the label and both reach onFinish.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full duration: paused with 12400 ms
                // left, it restarts a 12.4 s countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @SuppressLint("SetTextI18n")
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
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag changes here; the timer cancels itself on its next tick, and timeRemaining
        // keeps the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Does the same as the pause button: stops the GIF, speaks the pause cue if "voz" is on,
        // and sets isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Setting both flags makes a pending tick cancel the timer and makes onFinish return
        // early, so the routine is not closed a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                cerrarRutina();
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Drawn rotated 180 degrees, so as progress falls from 100 the filled part shrinks toward
        // the side opposite the default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The speech helper is created after the listeners are attached. That order works because
        // no click can be handled before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationMillis = duration * 1000;

        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

                // Each tick shows whole seconds left (29950 ms shows 29) and progress as a share
                // of the full duration. With duration 30, 15000 ms left gives 15000 / (30 * 10) =
                // 50. When a flag is set, the tick cancels the timer instead, so timeRemaining
                // stays at its last unpaused value.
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
                // Ignored when paused or skipped, so a timer that reaches its end after a pause or
                // after the right button cannot close the routine.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again; the countdown stays paused until
        // continuar is tapped.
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
        // Leaving the screen pauses the countdown, so after returning from the detail activity the
        // user must tap continuar.
        isPaused = true;
    }

    /**
     * Empties the bar and plays the whistle when "pito" is on (default true), then closes the
     * routine.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        cerrarRutina();
    }

    /**
     * Finishes the host activity and starts EstMusc01 again. Both calls need the fragment to be
     * attached, because getActivity() is dereferenced directly.
     */
    public void cerrarRutina() {
        getActivity().finish();
        startActivity(new Intent(getContext(), EstMusc01.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
