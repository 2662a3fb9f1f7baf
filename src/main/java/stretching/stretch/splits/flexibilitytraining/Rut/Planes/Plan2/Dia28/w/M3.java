/*
 * Shows one timed exercise: its title, a GIF read from assets, a seconds counter and a reversed
 * progress bar, with buttons for details, pause, resume and skipping ahead. The timer started in
 * onCreateView writes the milliseconds left into timeRemaining on each tick that runs while not
 * paused. The continuar button then starts a new timer from that value. The right button and the
 * natural end both speak R.string.pausa followed by the next exercise's name when "voz" is on,
 * then call loadFragment with P4. The natural end also clears the bar and, when "pito" is on,
 * plays a whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p.P4;

/**
 * Exercise 3 of this day. It counts down timeSerie seconds, then hands over to P4. Pausing
 * works through flags that the running timer checks on every tick.
 */
public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in whole seconds, parsed from timeSerie; it also sets the divisor of
     * the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, left, info, right and onPause; read by every tick and by onFinish, and cleared
     * only in continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continuar starts the next
     * timer from it. It stays 0 until the first such tick, so resuming before then passes 0 as the
     * timer length.
     */
    private long timeRemaining = 0;
    /**
     * The current timer; continuar cancels it before replacing it, so the old one cannot keep
     * driving the display.
     */
    private CountDownTimer countDownTimer;
    String ejercicio;
    /**
     * Name of the exercise that follows, spoken after the R.string.pausa text when this one ends
     * or is skipped.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Nombre del ejercicio, descripción, gif, video
        ejercicio = ejercicio03;
        desc = desc03;
        gif = gif03;
        video = video03;

        ejercicioNext = ejercicio04;

        TextView titu =(TextView)view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        // GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened, the IOException is
            // dropped and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies that the info listener captures, holding the values set just above.
        final String titu2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer3 =(ImageView)view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        int height = 100;
        ejer3.getLayoutParams().height = height;
        ejer3.getLayoutParams().height = height;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. On return only the GIF restarts in
                // onStart, so the user must press continuar to resume the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" keys read from here count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is a string; a value that is not a number throws NumberFormatException here.
        duration = Integer.parseInt(timeSerie);

        // Botones
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming only makes sense from a paused state, so taps while the timer runs do
                // nothing.
                if (!isPaused) return;
                // Stops the old timer in case it has not yet cancelled itself on a tick.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear isCanceled cuando se reanuda el contador
                // Continues from the saved milliseconds with the same 100 ms tick. For example, if
                // paused at 12400 ms, the new timer counts 12400 down to 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent left. With duration 30, 30000 ms gives 30000 / 300
                            // = 100, and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after pause or right was pressed does
                        // nothing, so P4 is not loaded a second time or while paused.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is created further down in onCreateView, which has already
                    // returned by the time any click arrives.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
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

        // Behaves exactly like the pausa button.
        ImageView left = (ImageView) view.findViewById(R.id.left);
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

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused as well makes the running timer's onFinish return early.
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, while P4 is
                // loaded right away without waiting for onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P4());
            }
        });

        // Progress bar y contador del tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // A rotation of 180 degrees draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int and then widened to long.
        long millisInFuture = duration * 1000;

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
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

        return view;
    }

    // Contalodor de Gif - Pause / Resume
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays as it was.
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
        // Leaving the screen pauses the countdown without a spoken cue; it resumes only through
        // continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can come before 0 ms and leave a small value, so the bar is cleared here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P4());
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Puts the given fragment in place of this one in content_main of the host activity; the
        // transaction is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; a new one is created if the view is built
        // again.
        ttsManager.shutDown();
    }
}
