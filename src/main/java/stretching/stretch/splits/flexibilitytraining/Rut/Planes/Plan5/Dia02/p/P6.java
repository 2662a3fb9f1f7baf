/*
 * Shows the rest countdown before one exercise of this day. onCreateView reads that exercise's
 * name, description, GIF, video and the pause length in seconds from static fields of Dia02, then
 * builds the screen and starts a countdown that ticks every 100 ms. Each tick updates the seconds
 * text and the progress bar and saves the milliseconds left. When the countdown ends, the fragment
 * can whistle and speak the name, then replaces itself with M6. Buttons and lifecycle callbacks
 * talk to the timers only through the isPaused and isCanceled flags, and continuar restarts the
 * timer from the saved time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Comes from Dia02.ejercicio05 and is spoken only when the left button goes back to M5.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds; it sets the first timer's length and divides every progress
     * calculation, so it must not be zero.
     */
    private int duration;
    /**
     * Both flags are only checked on the next timer tick and in onFinish. Setting either one makes
     * the running timer cancel itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continuar restarts
     * from this value, so it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the most recently started timer so continuar can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;
    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio05;
        ejercicioName = Dia02.ejercicio06;
        ejercicioDesc = Dia02.desc06;
        ejercicioGif = Dia02.gif06;
        ejercicioVideo = Dia02.video06;

        int drawable = R.drawable.ic_ejercicios;
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset is ignored; the countdown still runs, only without
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer= view.findViewById(R.id.ejer6);
        ejer.setImageResource(drawable);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in raw pixels, so 100 is not scaled by screen density.
        ejer.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; after returning, it resumes only
                // when continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeStr = Dia02.timePause;
        // Throws NumberFormatException unless timePause is a plain decimal integer.
        duration = Integer.parseInt(timeStr);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // For example, a 30 s pause gives a 30000 ms timer.
        long mTime = duration * 1000;

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Only the flag is set; the running timer sees it on its next tick and cancels itself, so
        // timeRemaining keeps the last shown value.
        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Both flags are set before navigating, so the old timer stops on its next tick and
            // its onFinish cannot load a second fragment.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }

            loadFragment(new M5());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }

            loadFragment(new M6());
        });

        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            // Ignored unless paused, so repeated taps cannot start a timer alongside one that is
            // running.
            if (!isPaused) return;
            // A paused timer cancels itself only on a tick, so one may still be scheduled; it is
            // cancelled here first.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Restarts from the saved remaining time rather than the full pause, with the same
            // tick logic as the first timer.
            countDownTimer = new CountDownTimer(timeRemaining,100) {
                @Override
                public void onTick(long timeRemaining1) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(timeRemaining1/1000));
                        // Remaining ms divided by duration*10 gives the percent left: with
                        // duration 30, 15000 ms left gives 15000/300 = 50, and the start gives
                        // 100.
                        int progress = (int) (timeRemaining1 / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = timeRemaining1;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Unlike the first timer, this one moves to M6 without the whistle or the
                    // spoken name.
                    if (isPaused || isCanceled) return;
                    loadFragment(new M6());
                }
            }.start();
        });

        countDownTimer = new CountDownTimer(mTime,100) {
            @Override
            public void onTick(long timeRemaining1) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 29950 ms is displayed as 29.
                    textView.setText(String.valueOf(timeRemaining1/1000));
                    int progress = (int) (timeRemaining1 / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeRemaining1;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that comes after the last tick still blocks the whistle, the
                // speech and the navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused is not cleared, so the countdown stays stopped until
        // continuar.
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
        // Stops the countdown at its next tick, so it cannot reach onFinish and switch fragments
        // while this screen is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace current fragment by this new one
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, which makes a new one each time the
        // view is built.
        ttsManager.shutDown();
    }

}
