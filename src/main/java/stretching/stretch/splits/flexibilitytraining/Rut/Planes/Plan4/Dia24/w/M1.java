/*
 * Runs the first timed exercise of the Dia24 day. It shows the exercise title and GIF, counts down
 * Dia24.timeSerie seconds on a text counter and a progress bar, then replaces itself with P2,
 * optionally whistling and speaking the next exercise's name depending on the "pito" and "voz"
 * preferences. Click handlers and timers share the isPaused and isCanceled flags: each tick checks
 * them and cancels its own timer. Resuming starts a new timer from timeRemaining, the last tick's
 * value. The TTS manager is created in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.p.P2;

public class M1 extends Fragment {
    /**
     * Filled in onCreateView from Dia24's first-exercise fields. ejercicioNext is the name spoken
     * before moving on to P2.
     */
    String ejercicio;
    String desc;
    String ejercicioNext;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in seconds. It sets the starting time and also scales the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Shared by every click handler and both timers. timeRemaining changes only on ticks that run
     * while neither flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so continuar can cancel it before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;

    public M1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio01;
        desc = Dia24.desc01;
        gif = Dia24.gif01;
        video = Dia24.video01;
        ejercicioNext = Dia24.ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A failed asset read leaves the view without an image. onStart still calls
            // startAnimation on it.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) { }


        final String titleText = ejercicio;
        final String descText = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here works by setting isPaused: the running timer cancels itself on its
                // next tick. Returning from the detail screen restarts the GIF in onStart, but the
                // countdown stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continuar while a timer runs cannot start a
                // second one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. For example, paused at l = 12,345 ms, the
                // new timer runs 12,345 ms and the counter shows 12.
                CountDownTimer countDownTimerReset = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {

                        // Only continuar cancels a timer from outside, before it starts a new one.
                        // Each tick checks the flags and cancels itself, so a pause takes effect
                        // within one 100 ms tick.
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the percentage of time left: with duration 30 the divisor is
                            // 300, so 30,000 ms maps to 100 and 15,000 ms to 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        // A paused or skipped timer does not advance, so a skip with right cannot
                        // load P2 a second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = countDownTimerReset.start();
                // The "voz" preference defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Behaves exactly like pausa: it stops the GIF, speaks the pause string and sets isPaused.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick and
                // stops its onFinish from also loading P2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the opposite end as the time left
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the timer starts, because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 30 this is 30,000 ms, ticking every 100 ms.
        long time = duration * 1000;
        // Started only after textView, progressBar and ttsManager are assigned, since tick and
        // finish use them.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {

                if(!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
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
        // onStart runs after onCreateView, so gifImageView is already set. This pairs with
        // stopAnimation in onStop.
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
        // Leaving the screen counts as a pause: the timer stops on its next tick, and only
        // continuar resumes it.
        isPaused = true;
    }

    /**
     * Called only from a timer's onFinish while neither flag is set. It clears the bar, then
     * whistles and speaks the next exercise if those preferences allow, before moving to P2.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * getActivity must be non-null, which holds while the handlers and timers fire on an attached
     * fragment. The replace targets the same content_main container that ActivityFrags fills.
     */
    public void loadFragment(Fragment fragment) {
        // Realizar Fragment Transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Agregar Fragment al activity
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs once the view is torn down, for example after the replacement with P2, and
        // releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
