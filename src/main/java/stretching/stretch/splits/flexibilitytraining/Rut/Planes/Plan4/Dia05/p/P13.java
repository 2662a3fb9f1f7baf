/*
 * Shows a rest screen between two neighbouring Dia05 exercises and drives it with a countdown.
 * onCreateView reads the exercise strings from static fields of Dia05, fills the views, wires the
 * buttons and starts a timer with a 100 ms step. The fields isPaused, isCanceled and timeRemaining
 * are shared by every listener and both timers. A tick that finds either flag set cancels its own
 * timer, and each onFinish returns early on either flag, so a timer finishing after a pause or an
 * arrow jump does not swap fragments again. Pressing continuar builds a fresh timer from
 * timeRemaining, and onDestroyView shuts down the speech manager that onCreateView created.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.w.M13;

/**
 * Rest before exercise 13 of Plan4 Dia05. It counts down Dia05.timePause seconds, then loads M13;
 * left goes back to M12.
 */
public class P13 extends Fragment {

    /**
     * Name of exercise 13, used as the title, spoken on the right arrow and at the end of the
     * countdown; the description, GIF asset path and video below go to DetailActCls through the
     * info panel.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 12, spoken when the left arrow returns to M12.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and read by every tick and
     * finish, so a running timer stops itself rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continuar; with isPaused it makes a pending
     * onFinish do nothing once another fragment has been loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio12;
        ejercicioName = Dia05.ejercicio13;
        ejercicioDesc = Dia05.desc13;
        ejercicioGif = Dia05.gif13;
        ejercicioVideo = Dia05.video13;

        TextView tittle = v.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory before it is handed to the view; if the
            // asset cannot be opened, the IOException is swallowed, the animation area stays empty
            // and the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioEx) {}

        // Slot 13 of the exercise row gets the exercise drawable, a red tint and a height of 100
        // pixels, marking the current position.
        ImageView ejer13 = (ImageView)v.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo) , PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        params.height=100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;
                // isPaused was set just above, so the countdown halts on its next tick and stays
                // halted after returning from the detail screen until continuar is pressed; the
                // keys titulo, desc, gif and video are what the detail activity receives.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia05.timePause holds whole seconds as a string; Integer.parseInt throws
        // NumberFormatException if it is not an integer, which aborts view creation.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int before widening to long, so the millisecond total wraps for durations
        // above 2147483 seconds.
        final long time = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference, true when unset, gates every spoken prompt on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so the still-scheduled
                // timer cancels on its next tick and its onFinish does not load M13 over M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown is running, which keeps a second timer from
                // starting alongside it.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer counts only the stored remainder: a 30 s rest paused at 12400 ms
                // restarts from 12400 ms with the same 100 ms step.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Progress is the percentage left of the full rest, not of the
                            // remainder, because duration is still the divisor: with 30 s, l =
                            // 12400 gives 12400 / 300 = 41.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle, speaks
                        // nothing and leaves the bar as it is before loading M13.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view exists; with duration 30 it runs from 30000
        // ms, and a tick at 30000 shows 30 with progress 30000 / 300 = 100.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito preference, true when unset, gates the whistle; then the exercise name
                // is spoken and the bar emptied before M13 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown is
        // paused.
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
        // Leaving the screen, including for the detail activity, freezes the countdown; it resumes
        // only through continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; the fragment must still be
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, so each view gets its own speech
        // manager.
        ttsManager.shutDown();
    }
}
