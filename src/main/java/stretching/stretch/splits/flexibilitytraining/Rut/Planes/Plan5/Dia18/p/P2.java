/*
 * Shows a rest countdown before the exercise held in Dia18's 02 fields, with its name, an animated
 * gif from assets and a link to a detail screen. A timer of Dia18.timePause seconds redraws a
 * seconds counter and a progress bar every 100 ms. If it runs out uninterrupted, it may whistle
 * and speak the next exercise's name, then swaps this fragment for M2 in content_main. The click
 * handlers, onPause and every timer share the isPaused and isCanceled flags. Handlers set them and
 * timers read them, so after a pause only Continuar restarts the count, from timeRemaining. The
 * left arrow returns to ExerciseTimerFragment and the right arrow jumps to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.fragments.ExerciseTimerFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M2;

public class P2 extends Fragment {
    /**
     * Pause length in whole seconds. It sets the timer length and is also the divisor that scales
     * milliseconds to progress.
     */
    private int duration;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons, both arrows and onPause. Only Continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows. Because a running timer is not cancelled directly there, this flag
     * makes its next tick cancel it and keeps its onFinish from loading M2 over the fragment just
     * chosen.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the last tick that ran while neither flag was set. It stays 0
     * until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so Continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the left button uses ejercicio0Name: it speaks it before going back to ExerciseTimerFragment. The
        // other fields describe the exercise that follows this pause.
        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        TextView itemName = rootView.findViewById(R.id.titulo);
        itemName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the IOException is swallowed and the screen works
            // without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final ImageView ivIcon = rootView.findViewById(R.id.ejer2);
        ivIcon.setImageResource(R.drawable.ic_ejercicios);
        ivIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this step icon is sized to 100 px tall.
        ivIcon.getLayoutParams().height = 100;

        // These final copies fix the exercise values that the info listener passes on.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details pauses the countdown at its next tick. Coming back does not
                // resume it, so Continuar is needed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent); } });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds, for example 30 s → 30000.
        final long end = duration * 1000;



        ImageView ivPausa = rootView.findViewById(R.id.pausa);
        ivPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, which counts as on when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView ivleft = rootView.findViewById(R.id.left);
        ivleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the running timer and blocks its move to M2, which
                // would otherwise replace ExerciseTimerFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTimerFragment()); } });

        final ImageView ivright = rootView.findViewById(R.id.right);
        ivright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView ivContinuar = rootView.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping during a running count does nothing, which prevents a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from the time left when it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // For example, with duration 30: 30000 / 300 = 100 at the start, 15000
                            // / 300 = 50 halfway, and 0 in the last 300 ms.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    } }.start();
            } });



        // This first timer starts as soon as the view is built.
        countDownTimer = new CountDownTimer(end, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the value, so 2900 ms shows as "2".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value on the bar, so it is zeroed before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M2());
            } }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown paused by onPause stays paused.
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
        // Leaving the screen stops the count at its next tick, and returning needs Continuar.
        isPaused = true;

    }
    public void loadFragment(Fragment fragment) {
        // No back-stack entry is added, so Back does not come back to this pause.
        FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, since each new view creates its own.
        ttsManager.shutDown();
    }

}
