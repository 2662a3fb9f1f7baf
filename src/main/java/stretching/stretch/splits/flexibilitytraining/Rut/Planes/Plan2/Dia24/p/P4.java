/*
 * Runs the rest countdown shown before exercise four of Dia24. It reads that exercise's name,
 * description, GIF and video from static Dia24 fields, plays the GIF, and counts Dia24.timePause
 * seconds down on a label and progress bar. Each 100 ms tick checks the shared isPaused and
 * isCanceled flags: when either is set the timer cancels itself, and otherwise it saves
 * timeRemaining so the continue button can start a new timer from there. A natural finish can
 * whistle and speak the name, then swaps in M4, while the arrow buttons jump to M3 or M4 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M4;

/**
 * The timers and click listeners all read and write the same flags and timeRemaining; the continue
 * handler cancels the current timer before it starts another.
 */
public class P4 extends Fragment {
    /**
     * Pause length in whole seconds. Both the start time and the progress divisor come from it.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name (Dia24.ejercicio03), spoken when the left
     * arrow goes back; the other four describe the upcoming exercise.
     */
    String ejercicioName,ejercicioVideo,ejercicioGif,ejercicioDesc,ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and the arrows, and by onPause. A running timer sees it on its next tick
     * and cancels itself, so the countdown stops within about 100 ms of the click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, together with isPaused. It stops a timer's onFinish from loading a
     * second fragment after the arrow has already navigated.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen while running, and the start point for a resumed timer. It
     * stays 0 until the first running tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built, so later changes to these Dia24 fields do not reach
        // this view.
        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif = Dia24.gif04;
        ejercicioVideo = Dia24.video04;

        TextView eje = root.findViewById(R.id.titulo);
        eje.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Reads the whole asset into memory. If the file cannot be opened the exception is
        // swallowed and no animation plays, but the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Highlights the fourth step marker with a red tint and a fixed height of 100 pixels.
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        // These locals hold the same references as the fields and are captured by the listener
        // below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Opening details pauses the countdown the same way the pause button does, so the
                // user must press continue after coming back.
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

        TextView prep = root.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);


        // The voz and pito keys are read at each use and default to true, so toggling them
        // elsewhere takes effect mid-countdown.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer, or NumberFormatException ends view creation.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it empties toward the opposite edge.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 15 gives 15000 ms for the first timer.
        final long timeInMillis = duration*1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only raises the flag and speaks. The timer cancels itself on its next
                // tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer and keeps its onFinish from
                // navigating again after this jump back to M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and speaks the same name a natural finish would, but
                // plays no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                // A timer that has not ticked since the pause would otherwise see the flags
                // cleared below and keep running next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved timeRemaining with a fresh timer; the earlier one is
                // cancelled above. When this one finishes it goes straight to M4 without the
                // whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 15, 7500 ms left gives 7500 / 150 = 50, half
                            // of the 100 it shows at the start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // After a pause or an arrow jump, navigation is left to the user.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built. The label shows whole seconds rounded down, so it
        // reads 0 during the final second.
        countDownTimer = new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }else{
                    // Cancelling from inside onTick ends this timer, and timeRemaining keeps the
                    // last running value.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name happen only on a natural finish of this first
                // timer.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar because the last tick can come up to 100 ms before the end and
                // leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    /**
     * Restarts only the GIF. The countdown stays paused, because onPause set isPaused, until
     * continue is pressed.
     */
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

    /**
     * Leaving the screen counts as a pause, and the timer cancels itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity. It must run while the fragment is
     * attached, since it goes through getActivity(). The commit is asynchronous.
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
        // Pairs with the TTSManager created in onCreateView, so each new view gets its own
        // instance.
        ttsManager.shutDown();
    }
}
