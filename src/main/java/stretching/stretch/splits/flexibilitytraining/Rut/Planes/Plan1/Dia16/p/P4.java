/*
 * Runs the timed rest screen before the fifth exercise of Dia16 (ejercicio04 slot), then moves on
 * to fragment M4. onCreateView reads the exercise data from Dia16's static fields, wires the
 * buttons and starts a countdown of Dia16.timePause seconds. The listeners and timer callbacks
 * share isPaused, isCanceled, timeRemaining and countDownTimer. A running timer is never stopped
 * from outside; it cancels itself on its next tick once either flag is set. Continue then starts a
 * new timer from timeRemaining.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the countdown until continue is pressed. isCanceled is also set when leaving
     * via left or right, so that a late onFinish does not navigate a second time.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick. It is the starting length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 03 supplies the previous exercise and slot 04 the one this rest screen leads into.
        ejercicio0Name = Dia16.ejercicio03;
        ejercicioName = Dia16.ejercicio04;
        ejercicioDesc = Dia16.desc04;
        ejercicioGif = Dia16.gif04;
        ejercicioVideo = Dia16.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory before handing it to the view. An IOException is
            // caught and ignored, so the view then gets no bytes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is written straight into the existing layout params, as a pixel value of 100.
        ejer.getLayoutParams().height = 100;

        // Final copies, so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details screen pauses the rest. The live timer notices isPaused on
                // its next tick and cancels itself, and the user must press continue after
                // returning.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia16.timePause must be a decimal integer string, or parseInt throws. It must also be
        // nonzero, because it is used as a divisor in onTick.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the falling progress value visibly drains from
        // the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 30 becomes 30000.
        int tiempo = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only a flag is set here. The timer stops itself within one 100 ms tick, and
                // timeRemaining keeps the last value it recorded.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old timer cancel on its next tick and return early
                // from onFinish. That way only this click performs the navigation.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the exercise that M4 shows.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView parar = view.findViewById(R.id.continuar);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses while the timer is running, so a second press cannot start a
                // parallel countdown.
                if (!isPaused) return;
                // The old timer is cancelled explicitly as well, in case it has not yet reached a
                // tick that sees isPaused.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the time left when it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Scales the remaining time to 100 down to 0. For example, with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and the
                            // label shows 15.
                            int elapsedTime = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(elapsedTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed rest goes straight to M4, without the whistle or the spoken name
                    // that the first timer's onFinish adds.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, before it is returned.
        countDownTimer = new CountDownTimer(tiempo, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int elapsedTime = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(elapsedTime);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true when the preference has never been stored.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared to 0
                // explicitly before leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused is left unchanged, so the countdown still
        // waits for continue.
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
        // Leaving the screen halts the countdown through the same self-cancel path as the pause
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main, which ends this screen's view and so triggers
        // onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that was initialised in onCreateView.
        ttsManager.shutDown();
    }

}
