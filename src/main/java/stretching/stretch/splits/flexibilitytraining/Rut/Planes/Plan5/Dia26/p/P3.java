/*
 * Shows the rest screen for the third exercise of Dia26, with its name, animated GIF and an info
 * link to DetailActCls. A countdown of Dia26.timePause seconds updates a label and a reversed
 * progress bar, then loads M3. The left arrow returns to M2 and the right arrow skips to M3. The
 * pause, info, arrow and lifecycle handlers all change the isPaused and isCanceled flags, which
 * each timer checks on every tick to stop itself. The continue button resumes the countdown by
 * building a new timer from the stored timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M3;

/**
 * Each created view gets its own timer, flags and speech engine; none of these persist after the
 * fragment is replaced.
 */
public class P3 extends Fragment {

    /**
     * Pause length in whole seconds, parsed once per created view.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;


    /**
     * Initialised per view and released in onDestroyView.
     */
    private TTSManager ttsManager = null;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Read by both timers on every tick; continue is the only handler that sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so that a timer's onFinish cannot load another fragment after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every running tick, so a resume continues from the value shown when the pause
     * happened.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia26.ejercicio02 is the name spoken when the left arrow goes back to M2.
        ejercicio0Name = Dia26.ejercicio02;

        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo = Dia26.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened, the exception is swallowed and the screen shows no
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Fixes this exercise's marker to 100 pixels tall.
        ejerImage.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // The click listener reads these final copies.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it stays paused until continue
                // is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textP = (TextView) view.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia26.timePause must parse as an integer, or view creation fails with
        // NumberFormatException.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's direction of fill.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives a 20000 ms countdown.
        long durationCount = duration * 1000;

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are played only while the "voz" preference is true, which is its
                // default.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer at its next tick, and the previous exercise's
                // name is announced before M2 loads.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());

            }
        });
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow abandons the countdown and announces the upcoming exercise
                // before showing M3.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a running countdown does nothing, so two timers never run at once.
                if (!isPaused) return;
                // Cancels the old timer so it cannot tick after the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Reiniciar el countdown timer con el tiempo restante
                isPaused = false;
                isCanceled = false;
                // Resumes from the remaining milliseconds. When it finishes it loads M3 directly,
                // skipping the whistle and the speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 20-second pause the divisor is 200, so 10000 ms left gives 50
                            // and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // This timer starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(durationCount, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A set flag makes the timer cancel itself here, because the handlers never cancel
                // it directly.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10) );
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Stops a timer that finished after a pause or an arrow tap from whistling or
                // navigating.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Replacing this fragment with M3 destroys its view, which shuts down the speech
                // engine.
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation each time the fragment becomes visible.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting the flag here makes the countdown stop whenever the fragment loses focus.
        isPaused = true;
    }

    /**
     * Uses the hosting activity's fragment manager to swap content_main, without adding to the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
