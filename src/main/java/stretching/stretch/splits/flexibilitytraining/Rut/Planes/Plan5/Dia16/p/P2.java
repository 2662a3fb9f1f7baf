/*
 * Drives a pause countdown whose state lives in two flags, isPaused and isCanceled, which the
 * buttons and lifecycle callbacks set and the running CountDownTimer reads on every 100 ms tick. A
 * tick that sees either flag cancels its own timer, and onFinish checks the same flags so a
 * stopped pause never navigates. Continuar clears both flags and starts a fresh timer from
 * timeRemaining, the last value a live tick stored. Spoken cues go through one TTSManager created
 * in onCreateView and shut down in onDestroyView, each gated by the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M2;

/**
 * Pause screen shown before the second exercise of Dia16. It counts down Dia16.timePause seconds
 * and then replaces itself with M2. The left button goes back to ExerciseFragment and the right button skips
 * ahead to M2.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; a running timer reacts
     * only on its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen, so it keeps a stale timer's
     * onFinish from loading a second fragment after the user has already moved on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until the first
     * such tick, so a resume before then builds the new timer from 0.
     */
    private long timeRemaining = 0;
    /**
     * Always points at the most recent timer, so Continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the previous exercise, spoken when going back to ExerciseFragment.
        ejercicio0Name = Dia16.ejercicio01;

        // Fields for the exercise that follows this pause, shown here and passed on to the detail
        // screen.
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // A missing or unreadable asset lands in the empty catch, leaving the GIF view blank
            // while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colors with the red tint; the height is
        // in pixels and is set before the view is laid out.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Local copies read by the click listener below when it builds the Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout org = (LinearLayout) view.findViewById(R.id.info);
        org.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown; since isPaused stays true on
                // return, the pause resumes only through Continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia16.timePause holds whole seconds as a string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as it empties from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long, e.g. 15 seconds gives 15000
        // ms.
        long millisInput = duration * 1000;
        ImageView playpause = (ImageView) view.findViewById(R.id.pausa);

        playpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer itself is cancelled by its own next tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the new fragment loads so the running timer cancels on
                // its next tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                ExerciseFragment exerciseFragment = new ExerciseFragment();
                // Going back returns to ExerciseFragment, announcing the previous exercise's name.
                loadFragment(exerciseFragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skipping announces the coming exercise and loads M2 at once without the whistle.
                M2 exerciseFragmentTwo = new M2();
                loadFragment(exerciseFragmentTwo);
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignoring presses while the countdown runs keeps a second timer from being
                // started beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A stopped timer is never restarted. Each Continuar cancels the old one and
                // builds a new one from timeRemaining.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar continues
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed pause that runs out loads M2 directly, without the whistle,
                        // the spoken name or the reset of the bar that the first timer does.
                        if (isPaused || isCanceled) return;
                        M2 exerciseFragmentTwo = new M2();
                        loadFragment(exerciseFragmentTwo);
                    }
                }.start();
            }
        });


        // Started at once when the view is created; its 100 ms interval is also the polling period
        // for the pause flags.
        countDownTimer = new CountDownTimer(millisInput,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full pause: with duration 10 the
                    // divisor is 100, so 7500 ms left gives 75 and 0 ms gives 0.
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
                // The whistle and the spoken name of the coming exercise play only on a natural
                // finish, each behind its own preference, both on by default.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar since the last tick may have left it above 0.
                progressBar.setProgress(0);
                M2 exerciseFragmentTwo = new M2();
                loadFragment(exerciseFragmentTwo);
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation when the screen becomes visible again, but if onPause ran the
        // countdown stays held until Continuar is pressed.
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
        // Leaving the screen pauses the countdown as well as the animation, so the pause does not
        // run out in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack, so the system back
     * button does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each view gets its own TTSManager and releases
        // it when the view is torn down.
        ttsManager.shutDown();
    }
}
