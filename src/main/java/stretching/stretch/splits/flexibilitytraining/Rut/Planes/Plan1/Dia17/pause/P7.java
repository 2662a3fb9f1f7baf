/*
 * Runs the timed rest before the exercise held in Dia17's 07 fields: it shows that exercise's
 * title, animated GIF and an info link, counts down Dia17.timePause seconds, then replaces itself
 * with M7. Buttons, onPause and the timers share isPaused, isCanceled and timeRemaining. Pausing
 * only sets a flag, and the running timer cancels itself on its next 100 ms tick. The continue
 * button builds a new timer from the last saved remaining time. The arrow buttons leave at once
 * for M6 or M7, speaking the matching exercise name when voice is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name names the exercise reached by going back; the rest describe the exercise this
     * rest leads into, copied from Dia17 when the view is built.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Flags set by the buttons and onPause; each timer checks them on every tick and in onFinish,
     * cancelling or doing nothing once either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs unpaused and read by the continue button; it is 0 until the
     * first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Points at the latest timer so the continue button can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia17.ejercicio06;
        ejercicioName= Dia17.ejercicio07;
        ejercicioDesc= Dia17.desc07;
        ejercicioGif= Dia17.gif07;
        ejercicioVideo= Dia17.video07;

        TextView txvTitulo = view.findViewById(R.id.titulo);
        txvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // An IOException from opening or reading the asset is swallowed; the countdown runs with
        // no GIF shown.
        try {
            AssetManager assets = getContext().getAssets();
            InputStream in = assets.open(ejercicioGif);

            byte[] imageBytes = IOUtils.toByteArray(in);
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks the ejer7 indicator with a red tint and a height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout btninformacion = view.findViewById(R.id.info);
        btninformacion.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest so it does not expire meanwhile; only
                // the continue button starts the countdown again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView txvPausa =  view.findViewById(R.id.textPausa);
        txvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest, parsed from Dia17's text; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt( Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties in the opposite direction as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "15", for example, gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it cancels itself on the next tick, about
                // 100 ms later.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString (R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so neither timer acts after the fragment is swapped out.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back speaks ejercicio0Name, the exercise before this rest, and loads M6.
                loadFragment(new M6());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuara = view.findViewById(R.id.continuar);
        continuara.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Does nothing while running, which prevents two timers counting at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press after a pause creates a fresh timer from the last value saved while
                // running. Up to about 100 ms of rest can be counted again.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int timeSeconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(timeSeconds));
                            int value = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This onFinish moves on without the whistle or speech that the first
                        // timer's onFinish gives.
                        loadFragment(new M7());
                    }
                }.start();
            }

        });

        // The first countdown begins right after the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int timeSeconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(timeSeconds));
                    // Progress in hundredths of the full rest: with duration 15 and 9000 ms left,
                    // 9000 / 150 = 60; it starts at 100 and falls toward 0.
                    int value = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // An end reached after a pause or cancel is ignored, so only the buttons move on
                // in that case.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences default to true when unset, so whistle and
                // speech are on by default.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown stopped by onPause waits for the continue
        // button.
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
        // Pausing on leaving the foreground stops the countdown from running out or navigating
        // while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of the host activity's content_main container; the transaction is
        // not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that onCreateView started, tying its life to the view.
        ttsManager.shutDown();
    }
}
