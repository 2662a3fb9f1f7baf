/*
 * Runs the rest countdown shown before the fifth exercise of the Dia20 plan. It shows that
 * exercise's name and looping GIF, marks its icon in red, and counts Dia20.timePause seconds down
 * in 100 ms ticks. Buttons and lifecycle callbacks only set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick. An unpaused countdown that finishes plays the
 * whistle and speaks the name where the preferences allow, then replaces this screen with a new
 * M5. Left and right jump to M4 or M5 at once, and continue restarts from the saved remaining
 * time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every tick and onFinish. isPaused waits for continue, and isCanceled tells late
     * callbacks that this screen was already left.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Set on each unpaused tick and used as the length of the timer that continue creates; it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can stop the old timer before it creates a new one.
     */
    private CountDownTimer activeTimer;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The earlier exercise's name, announced when going back with the left button.
        ejercicio0Name = Dia20.ejercicio03;
        ejercicioName = Dia20.ejercicio04;
        ejercicioDesc = Dia20.desc04;
        ejercicioGif = Dia20.gif04;
        ejercicioVideo = Dia20.video04;

        final TextView ejercName = rootView.findViewById(R.id.titulo);
        ejercName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Fills the GIF view from the asset path in Dia20. If reading fails, the exception is
            // ignored and only the image is missing.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {}

        // The fourth progress icon turns red with a 100 pixel height to mark the coming exercise.
        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer4.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Final copies that the info listener puts into the intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the count before opening the detail screen, so it stays paused until
                // continue.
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

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that does not parse as an int throws NumberFormatException here, ending
        // onCreateView.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn draws the bar mirrored as it falls to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds becomes 20000 ms.
        long timerDurationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops at its next tick; timeRemaining keeps the value of the tick
                // before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the timer cancels on its next tick and its onFinish returns
                // at once, so it cannot load M4 over M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: announces the upcoming exercise and opens M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once unless paused, so only one timer runs after repeated taps.
                if (!isPaused) return;
                // A timer that has not ticked since the pause is still active; canceling it keeps
                // it from counting next to the new one.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time; paused with 12400 ms left, it runs 12400 ms more.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milisuntilFinished) {
                        if (isPaused || isCanceled) { // Si el temporizador está en pausa, cancelarlo
                            cancel();
                        } else {
                            textView.setText(String.valueOf(milisuntilFinished / 1000));

                            // Measured against the full duration, so the bar resumes at its
                            // earlier level.
                            int progress = (int) (milisuntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = milisuntilFinished; // Guardar el tiempo restante
                        }
                    }

                    // Loads M4 without the whistle and spoken name that the first timer's onFinish
                    // gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });

        activeTimer = new CountDownTimer(timerDurationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. Each 100 ms tick checks the flags,
                // so a pause or a screen change takes effect on the next tick.
                if (isPaused || isCanceled) { // Si el temporizador está en pausa, cancelarlo
                    cancel();
                } else {
                    // Shows whole seconds: 14999 ms becomes 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percent of the pause left, since duration*10 is one hundredth of it in
                    // milliseconds; with 20 s and 15000 ms left, 15000/200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the voice are switched separately, and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Clears the bar whatever the last tick set it to.
                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the screen is shown; the count stays paused.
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
        // Marks the count paused, so it does not run out and navigate while the screen is hidden.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main in place of this one; needs an attached
        // activity, since getActivity() is null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
