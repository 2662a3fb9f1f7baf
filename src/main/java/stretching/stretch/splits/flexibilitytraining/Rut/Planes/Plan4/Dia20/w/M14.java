/*
 * Runs one timed exercise screen. It takes the exercise's title, GIF, description and video names
 * from static fields of Dia20, plays the GIF, and counts down Dia20.timeSerie seconds on a text
 * view and a progress bar. The click listeners and the timer callbacks share isPaused, isCanceled
 * and timeRemaining. Pausing sets a flag, and the running timer cancels itself on its next tick;
 * continuar then builds a new timer from timeRemaining. When time runs out or right is pressed,
 * the screen may speak the next exercise's name and then swaps P15 into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.p.P15;

/**
 * Exercise 14 of Plan4 Dia20. It counts down Dia20.timeSerie seconds, then hands over to P15.
 */
public class M14 extends Fragment {

    /**
     * Filled from Dia20 in onCreateView; ejercicioNext is used only in the spoken handover to the
     * next screen.
     */
    String ejercicio; String ejercicioNext; String gif;
    String desc; String video;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Exercise length in whole seconds, parsed from Dia20.timeSerie; it sets the first timer's
     * length and scales the progress value.
     */
    private int duration;

    /**
     * Checked by every timer callback: isPaused stops the countdown but lets continuar resume it,
     * while isCanceled is set only when leaving for the next screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its new timer from
     * this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields, so the screen shows whatever Dia20 holds when the view is
        // created.
        ejercicio = Dia20.ejercicio14;
        desc = Dia20.desc14;
        gif = Dia20.gif14;
        video = Dia20.video14;

        ejercicioNext = Dia20.ejercicio15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The GIF name is an asset path; the whole file is read into memory and handed to the
            // view. If opening or reading throws IOException, setup goes on with no animation.
            inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        // Gives the ejer14 view of the shared layout the ic_tool_8 icon and a layout height of 100
        // pixels.
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer14);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        ejer1.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        // Tapping the info area pauses the screen, as pausa does but without speech, and opens
        // DetailActCls with the exercise values as extras titulo, desc, gif and video.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer; for example "30" gives
        // 30 seconds.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar works only while paused, so a second press cannot start a second
                // timer.
                if (!isPaused) return;
                // The old timer can still be live if no tick has run since the pause; cancelling
                // it stops two timers from writing to the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than from duration, so a pause at 12400 ms
                // left restarts with 12400 ms.
                countDownTimer = new CountDownTimer(timeRemaining,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0..100. With duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50. The text shows whole
                            // seconds rounded down, so 2999 ms shows 2.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a finish that arrives after a pause or a skip from loading the
                        // next screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the "voz" preference is stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // The left button acts exactly like pausa.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick and its
                // onFinish returns early; otherwise P15 could be loaded a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic; 30 gives 30000.
        long milisInFuture = duration * 1000;

        // Started only after progressBar and textView are assigned, because its callbacks write to
        // both.
        countDownTimer = new CountDownTimer(milisInFuture,100){
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the animation. isPaused stays true after onPause, so the countdown waits
        // for continuar.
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
        // Leaving the foreground marks the screen paused, so the timer stops at its next tick and
        // continuar can resume it.
        isPaused = true;
    }

    /**
     * Shared end of the exercise: it empties the bar and calls SoundPool.playWhistle unless "pito"
     * is stored as false. It then speaks the pausa string joined directly to the next exercise
     * name and shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main without adding to the back stack, so Back does not
        // return here. The fragment must be attached, because getActivity() is used.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView when the view is destroyed, including
        // after loadFragment replaces this screen.
        ttsManager.shutDown();
    }
}
