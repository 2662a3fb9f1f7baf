/*
 * Runs the "get ready" countdown before Dia22's seventh exercise. It shows that exercise's title,
 * its looping asset GIF and the red-tinted ejer7 step icon, then counts Dia22.timePause seconds
 * down on a 100 ms CountDownTimer that updates a seconds label and a progress bar. An
 * uninterrupted finish may whistle and speak the exercise name (the "pito" and "voz" preferences,
 * default true) before a new M7 replaces this fragment in R.id.content_main. Pause, info and
 * onPause only set isPaused; the timer cancels itself on a later tick, and continue resumes from
 * timeRemaining. Left and right set both flags and load M6 or M7 directly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest parsed from Dia22.timePause; also used to scale milliseconds to the 0–100
     * progress range.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    /**
     * Checked by every tick and onFinish of both timers: a raised flag cancels ticking and blocks
     * navigation. Only the continue button lowers it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right, so a timer left behind cannot load a fragment
     * after those buttons have already done so.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick; this is where continue resumes.
     */
    private long timeRemaining = 0;
    /**
     * Points at the current timer, so continue can cancel it before starting a fresh one.
     */
    private CountDownTimer countDownTimer;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name comes from entry 06 and is spoken only when going back to M6; the other
        // fields describe entry 07.
        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif = Dia22.gif07;
        ejercicioVideo = Dia22.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView= view.findViewById(R.id.gifImageView);

        // A failed asset read is swallowed, leaving the GIF view blank while the timer and buttons
        // still run.
        try {
            /*Convert the GIF to a byte[] using Apache Commons IO*/
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejercicioImage6 = view.findViewById(R.id.ejer7);
        ejercicioImage6.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The params object is changed in place before the first layout pass, so the 100 px height
        // is used when the view is first measured.
        ViewGroup.LayoutParams params = ejercicioImage6.getLayoutParams();
        params.height = 100; // set a new height

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details also halts the countdown; on return, continue is needed to
                // resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent goDetail = new Intent(getContext(), DetailActCls.class);
                goDetail.putExtra("titulo", titu);
                goDetail.putExtra("desc", des);
                goDetail.putExtra("gif", g);
                goDetail.putExtra("video", v);
                startActivity(goDetail);
            }
        });

        TextView TextPausa = view.findViewById(R.id.textPausa);
        TextPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer Dia22.timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For timePause "15", this is 15000 ms; the multiplication happens in int before it is
        // stored as long.
        final long millisInFuture = duration * 1000;

        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag; the timer notices on its next tick and cancels, so
                // timeRemaining still holds the time left at the last unpaused tick.
                gifImageView.stopAnimation();
                isPaused = true; // set the flag to pause
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the transaction so the old timer can neither tick nor finish
                // into a navigation once M6 has replaced this screen.
                isPaused = true; // set the flag to pause
                isCanceled = true; // set the flag to cancel
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and loads M7, speaking the name of the exercise this screen
                // leads into.
                isPaused = true; // set the flag to pause
                isCanceled = true; // set the flag to cancel
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from starting while one is
                // already running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Cleared before starting the replacement, because a raised flag would make its
                // first tick cancel it immediately.
                isPaused = false; // set the flag to resume
                isCanceled = false; // set the flag to resume
                // create a new CountDownTimer with the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated: 2900 ms displays as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 15: 4500 ms / (15 × 10) = 30, so the bar sits
                            // at 30 of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save the remaining time
                        } else {
                            cancel(); // stop the timer
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Begins counting as soon as the view is created; the listeners above control it only
        // through isPaused, isCanceled and timeRemaining.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save the remaining time
                } else {
                    cancel(); // stop the timer
                }
            }
            public void onFinish() {
                // Once the countdown has been paused or skipped, this finish does nothing; after a
                // pause, only continue's timer can still load M7.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared to 0 explicitly, since the final tick may not have brought the bar down
                // to zero.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, while the countdown waits
        // for continue.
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
        // Going into the background pauses the countdown as well, and continue resumes it
        // afterwards.
        isPaused = true;
    }


    /**
     * Swaps the fragment held in R.id.content_main without pushing the transaction onto the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created, so each view's init is paired with
        // one shutDown.
        ttsManager.shutDown();
    }
}
