/*
 * Drives the rest countdown before Dia16's third exercise. It shows that exercise's name and
 * animated GIF and counts Dia16.timePause seconds down on a reversed progress bar and a seconds
 * label. When time runs out it swaps itself for M3 in content_main. Pause, previous, next,
 * continue and info controls affect the running CountDownTimer only by setting the shared isPaused
 * and isCanceled flags or reading timeRemaining, and each timer cancels itself on the first 100 ms
 * tick that sees a flag set. TTSManager speech is gated by the "voz" preference and the finishing
 * whistle by "pito", both defaulting to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the earlier exercise's title, announced on Prev; the remaining four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Rest time in seconds; onTick divides by duration * 10, so a zero here would make that
     * division fail.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Read by both timers on every tick and in onFinish; either flag being true cancels the active
     * timer and suppresses its navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick that ran unpaused; continue starts its new
     * timer from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static fields on Dia16 and are read again whenever the view is
        // recreated.
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the full GIF asset into a byte array; an IOException is ignored, leaving the
            // image blank while the countdown continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height assigned here is in pixels, not density-independent units.
        ejer.getLayoutParams().height = 100;

        //DETALLES DEL ejercicio
        LinearLayout layout = view.findViewById(R.id.info);

        // Local copies give the anonymous click listener effectively final values to capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details pauses the countdown; it restarts only when continue is
                // tapped.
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


        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when Dia16.timePause is not a whole
        // number.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);  //animation loading progresBar
        // The 180-degree rotation makes the bar shrink in the reverse direction as progress drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Each view gets its own TTSManager, shut down again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened to long; 20 seconds becomes 20000 ms.
        final long startTime = duration * 1000;
        //Pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer cancels at its next tick, and
                // timeRemaining holds the value from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //Prev ejercicio
        ImageView ing = view.findViewById(R.id.left);
        ing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so the active timer stops and its onFinish cannot load M3
                // after this jump back to M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M2 exercisePauseTwoFragment = new M2();
                loadFragment(exercisePauseTwoFragment);
            }
        });

        //Next ejercicio
        ImageView list = view.findViewById(R.id.right);
        list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follows the same cancel pattern as Prev, speaking this screen's exercise name
                // before moving to M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M3 exercisePauseThreeFragment = new M3();
                loadFragment(exercisePauseThreeFragment);
            }
        });

        //Continue playing
        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Returns at once when not paused, so pressing continue during a running countdown
                // never starts a parallel timer.
                if (!isPaused) return;
                // Since the paused timer may not have ticked yet, it is cancelled here before a
                // new one replaces it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining in 100 ms steps; its onFinish goes straight to M3
                // without the whistle or voice used by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are floored, so 1999 ms left shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 20000 ms gives 100 and 5000 ms gives 25, so
                            // progress falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M3 exercisePauseThreeFragment = new M3();
                        loadFragment(exercisePauseThreeFragment);
                    }

                }.start();
            }
        });


        // The first countdown starts when the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Handles a flag set between the last tick and the finish callback, so a paused or
                // cancelled screen does not move on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to 0, as the final tick can leave a small nonzero value.
                progressBar.setProgress(0);
                M3 exercisePauseThreeFragment = new M3();
                loadFragment(exercisePauseThreeFragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when the screen becomes visible; the timer itself waits for continue.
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
        // Leaving the screen pauses the countdown like the pause button does, minus the spoken
        // prompt.
        isPaused = true;
    }

    // Fragment Management
    public void loadFragment(Fragment fragment) {

        // getActivity() works only while attached; replacing content_main takes this fragment out
        // and brings on its onDestroyView.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView; a recreated view starts a fresh one.
        ttsManager.shutDown();
    }
}
