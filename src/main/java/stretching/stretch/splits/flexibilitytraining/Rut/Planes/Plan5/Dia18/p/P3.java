/*
 * Runs the rest countdown before the exercise in Dia18's 03 fields. When the timer ends on its
 * own, it may whistle and announce that exercise, then puts M3 into content_main. The left arrow
 * speaks the 02 exercise name and returns to M2, and the right arrow goes on to M3. The same flags
 * and timeRemaining are shared by the buttons, onPause and every timer started here, so the view
 * only moves on automatically while nothing has paused or cancelled it.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M3;

/**
 * Pause screen shown before the third exercise of Dia18. After Dia18.timePause seconds it replaces
 * itself with M3. Continuar cancels the timer held in countDownTimer; otherwise timers stop
 * themselves when a tick sees isPaused or isCanceled.
 */
public class P3 extends Fragment {
    /**
     * Parsed from Dia18.timePause. It is both the countdown length in seconds and the progress
     * divisor.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Becomes true on pause, info, either arrow or onPause. Continuar resets it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it. A timer that sees it cancels itself, and its onFinish skips
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run while neither flag is set, and still 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;



        TextView itemName = rootView.findViewById(R.id.titulo);
        itemName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // On IOException the gif is left blank and the rest of the screen still loads.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final ImageView ivIcon = rootView.findViewById(R.id.ejer3);
        ivIcon.setImageResource(R.drawable.ic_ejercicios);
        ivIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This highlights the third step marker, red and 100 px tall.
        ivIcon.getLayoutParams().height = 100;

        // These copies are captured by the info listener for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing first means the countdown will not switch fragments while the details
                // are open.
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

        // A non-numeric timePause makes parseInt throw, and the view is never created.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The flip makes the shrinking bar drain from the opposite edge.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        final long end = duration * 1000;

        ImageView ivPausa = rootView.findViewById(R.id.pausa);
        ivPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Every spoken cue checks "voz", which is on unless set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView ivleft = rootView.findViewById(R.id.left);
        ivleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Because the active timer is only flagged, both flags are set so it neither keeps
                // drawing nor loads M3 after M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2()); } });

        final ImageView ivright = rootView.findViewById(R.id.right);
        ivright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView ivContinuar = rootView.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This ignores taps while a count is already running.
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
                            // For example, with duration 20: 20000 / 200 = 100, 10000 / 200 = 50,
                            // and 150 / 200 = 0.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    } }.start();
            } });



        // This timer starts right away, counting the full pause.
        countDownTimer = new CountDownTimer(end, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division means 1999 ms shows "1".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on, which is also the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may not reach 0, so the bar is cleared explicitly.
                progressBar.setProgress(0);
                loadFragment(new M3());
            } }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This restarts the animation only. The timer needs Continuar after a pause.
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
        // This makes the next tick cancel the active timer while the fragment is hidden.
        isPaused = true;

    }
    public void loadFragment(Fragment fragment) {
        // The fragment is replaced without a back-stack entry, so Back skips this screen.
        FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the TTSManager created for this view.
        ttsManager.shutDown();
    }

}
