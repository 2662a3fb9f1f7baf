package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.fragments;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.pause.ExercisePauseFragmentTwo;

/**
 * First exercise of the routine. It shows entry 01, runs its countdown, and on finish or skip
 * swaps itself for the pause fragment. Pause and resume work through flags checked on each timer
 * tick, not through a kept timer reference.
 */
public class ExerciseFragment extends Fragment  {
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; resume starts a new timer from this value.
     * It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to entry 01, with entry 02 announced as the next one.
        ejercicio = FlexEnt03.ejercicio01;
        desc = FlexEnt03.desc01;
        gif = FlexEnt03.gif01;
        video = FlexEnt03.video01;
        ejercicioNext = FlexEnt03.ejercicio02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
        }

        final String titleData = ejercicio;
        final String descData = desc;
        final String gifData = gif;
        final String videoData = video;
        ImageView tool01 = (ImageView)  view.findViewById(R.id.ejer1);
        tool01.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, not dp.
        tool01.getLayoutParams().height = 100;
        tool01.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Flags the running timer so it cancels itself on its next tick while the detail
                // screen is open. Coming back needs the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleData);
                intent.putExtra("desc", descData);
                intent.putExtra("gif", gifData);
                intent.putExtra("video", videoData);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds, or this throws NumberFormatException. It
        // must also be nonzero, because the progress calculation divides by duration * 10.
        duration = Integer.parseInt(FlexEnt03.timeSerie);
        /////////////////////////////////////////////////////////////////////////////
        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the countdown timer
                long countDownInterval = 100;
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // se verifica si está pausado
                        if (!isPaused && !isCanceled) {
                            // Actualizar textview timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar progressbar inverso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Scales to 0..100. For example, a duration of 30 gives a divisor of
                            // 300, so 30000 ms left is 100 and 15000 ms left is 50.
                            progressBar.setProgress(progress);
                            //Obtener tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el timer está pausado, cancelar timer
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // A missing "voz" key counts as on, so voice prompts play by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView btnPausa =(ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView btnPausa2 =(ImageView) view.findViewById(R.id.left);
        btnPausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        final ImageView btnNext =(ImageView) view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set as well as isPaused, so the running timer cancels itself at
                // its next tick while the pause fragment takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new ExercisePauseFragmentTwo());
            }
        });


        // Get a reference to the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        // Get a reference to the TextView
        textView = view.findViewById(R.id.timer);
        //tts

        ttsManager = new TTSManager();
        // Created after the listeners above that use it. Clicks can only arrive after onCreateView
        // returns, so it is set by then.
        ttsManager.init(getContext());

        // Set the duration
        long millisInFuture = duration * 1000; // convert seconds to milliseconds
        // duration * 1000 is computed in int before widening, so 30 s becomes 30000 ms.
        long countDownInterval = 100; // update the progress every 100 ms

        // Start the countdown
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // se verifica si está pausado
                if (!isPaused && !isCanceled) {
                    // Actualizar textview timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progressbar inverso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Obtener tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el timer está pausado, cancelar timer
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
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the timer. onStart restarts only the GIF, so the countdown
        // waits for the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // A missing "pito" key counts as on, so the whistle plays by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new ExercisePauseFragmentTwo());
    }
    /**
     * Replaces this fragment in the host's content_main. The fragment must still be attached,
     * because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
