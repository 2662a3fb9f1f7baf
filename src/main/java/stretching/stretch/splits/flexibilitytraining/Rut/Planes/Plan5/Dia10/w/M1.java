/*
 * Runs the first timed exercise of the day. onCreateView shows its title and GIF and starts a
 * countdown of Dia10.timeSerie seconds that updates a seconds label and a progress bar every 100
 * ms. It also wires buttons to pause, resume, open details or skip ahead. The isPaused and
 * isCanceled flags are shared by every listener and by whichever timer is running. When the count
 * ends, or on skip, it announces the next exercise if voice is on and replaces itself with P2 in
 * the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p.P2;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia10.timeSerie; it also scales the progress
     * bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Only continuar cancels a timer from outside. Setting isPaused or isCanceled makes the running
     * timer cancel itself on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; continuar restarts the countdown from this value, and
     * it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step takes the 01 entries, and ejercicioNext takes the 02 name, which is spoken
        // when moving on.
        ejercicio = Dia10.ejercicio01;
        desc = Dia10.desc01;
        gif = Dia10.gif01;
        video = Dia10.video01;
        ejercicioNext = Dia10.ejercicio02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final String titu = ejercicio;
        final String des = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the step; the fragment's onPause also sets isPaused once
                // the detail activity covers this one, and the user must tap continuar to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timeSerie must hold a plain integer string, or parseInt throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume acts only from a paused state. The old timer is cancelled before a new
                // one is built from timeRemaining, so two timers do not both update the views.
                // Both flags are cleared before start() so the new timer does not cancel itself on
                // its first tick.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        // A timer that reaches zero after a pause or skip must not advance the
                        // step.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa and left do the same thing: stop the GIF, optionally speak the pause
                // phrase, and set isPaused so the timer stops on its next tick, while
                // timeRemaining keeps the last ticked value for continuar.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer and keeps its onFinish from loading
                // P2 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. 30 becomes 30000, counted down in 100 ms ticks.
        long millis = duration * 1000;

        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full time: with duration 30, a start of 30000 ms gives
                    // 30000 / 300 = 100, and 15000 ms left gives 50; the label shows whole seconds
                    // rounded down, so 29950 ms reads 29.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts here; the countdown stays stopped until continuar is tapped.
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
        // Leaving the foreground pauses the countdown as well as the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Aquí va el código para cuando la cuenta atrás llega a cero
        progressBar.setProgress(0);

        // The whistle and the spoken cue each follow their own preference, pito and voz, and both
        // default to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so P2 replaces this fragment in the same
        // container; this must run while the fragment is still attached to its activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView; each new view builds a new one.
        ttsManager.shutDown();
    }
}
