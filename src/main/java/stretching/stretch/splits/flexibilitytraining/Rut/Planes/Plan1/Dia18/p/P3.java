/*
 * Counts down the rest before the third exercise of Dia18, taking its name, description, GIF path,
 * video and pause length from Dia18's static fields, plus the second exercise's name for going
 * back. onCreateView sets up everything: the GIF plays, the info, pause, left, right and continue
 * controls are wired, and a timer of Dia18.timePause seconds ticks every 100 ms to refresh a
 * seconds label and a progress bar. Listeners and timers coordinate through isPaused, isCanceled
 * and timeRemaining, so a paused or abandoned timer cancels itself on its next tick and continue
 * restarts from the saved remainder. A completed first countdown whistles and speaks per the
 * "pito" and "voz" preferences, then loads M3; left loads M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M3;

public class P3 extends Fragment {


    /**
     * Filled from Dia18 in onCreateView; ejercicio0Name is the second exercise (ejercicio02),
     * announced when left returns to it.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    /**
     * Exists from onCreateView until onDestroyView shuts it down.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;

    private TextView textView;

    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Read by every tick and onFinish: either flag makes a tick cancel its timer and makes
     * onFinish do nothing. Only left and right set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated by each uncancelled tick; continue uses it as the new timer's length, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest started timer so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes;

        // A missing or unreadable GIF asset is ignored, leaving the view without animation.
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints the ejer3 icon with colorRojo and sets its height to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Captured by the info listener with the values from view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();

                // The countdown halts at its next tick while the detail activity is shown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a nonzero integer string: parseInt rejects anything else, and ticks divide by
        // duration * 10.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of 20 this is 20000 ms.
        long futureInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Missing "voz" preference counts as true.
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags halt the current countdown and suppress its onFinish before
                // navigation.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    // Says the second exercise's name on the way back to M2.
                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M2());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    // Says this exercise's name before M3 loads.
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M3());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a running countdown from being duplicated.
                if (!isPaused) return;
                // The old timer may still be waiting for the tick that would cancel it, so it is
                // cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();

                // Cleared before starting the replacement timer, which runs from timeRemaining
                // with identical tick handling.
                isPaused = false;
                isCanceled = false;


                // Crear objeto CountDownTimer
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            // millisUntilFinished viene a ser la cantidad restante hasta terminar la cuenta regresiva

                            textView.setText("" + millisUntilFinished / 1000);

                            // Percent remaining: with duration 20 the divisor is 200, so 5000 ms
                            // left gives 25.
                            long valor = (int) (millisUntilFinished / (duration * 10));

                            int progreso = (int) valor;

                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        // Completing a resumed countdown goes straight to M3 with no whistle or
                        // speech.
                        if (isPaused || isCanceled) return;
                        // Acción a ejecutar al terminar la cuenta regresiva

                        loadFragment(new M3());


                    }
                };

                countDownTimer = timer.start();

            }
        });

        // Crear objeto CountDownTimer
        CountDownTimer timer = new CountDownTimer(futureInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // This is where a pause or navigation actually ends the timer, at most one 100 ms
                // interval later.
                if (isPaused || isCanceled) {

                    cancel();

                } else {

                    // millisUntilFinished viene a ser la cantidad restante hasta terminar la cuenta regresiva

                    textView.setText("" + millisUntilFinished / 1000);

                    long valor = (int) (millisUntilFinished / (duration * 10));

                    int progreso = (int) valor;

                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {
                // Skips the whistle, speech and navigation if the user already paused or moved
                // away.
                if (isPaused || isCanceled) return;
                // Acción a ejecutar al terminar la cuenta regresiva

                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito) {

                    SoundPool.playWhistle(getContext());

                }

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears any small value left by the final tick.
                progressBar.setProgress(0);

                loadFragment(new M3());


            }
        };

        // Begins counting immediately on view creation.
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the timer waits for continue.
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
        // Marks the countdown paused so it stops at its next tick while the screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces the content in R.id.content_main; requires the fragment to be attached, since
     * getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager init in onCreateView.
        ttsManager.shutDown();
    }
}
