/*
 * Counts down the Dia12 rest period before exercise 2 while showing that exercise's title and
 * looping GIF, then hands the content_main container to M2. onCreateView reads the exercise data
 * from Dia12's static fields, wires the pause, resume, info and arrow buttons, and starts the
 * first countdown. The handlers and timer callbacks all share isPaused, isCanceled and
 * timeRemaining. Pausing makes a running timer cancel itself on a later tick, and resuming starts
 * a fresh timer from the last recorded remaining time. Voice prompts go through a TTSManager
 * created here and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M2;

/**
 * Rest countdown shown before exercise 2 of Dia12. When it runs out, or on the right arrow, it
 * replaces itself with M2; the left arrow goes to ExerciseFragment instead.
 */
public class P2 extends Fragment {
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a timer that sees it on a tick cancels itself
     * and its onFinish does nothing, so navigation only happens while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so the timer that is still running cannot call loadFragment again
     * after an arrow has already replaced this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; resume restarts from this value, and it
     * stays 0 until the first tick records it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is spoken only by the left arrow, while the 02 values describe the exercise
        // this rest leads into.
        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed, leaving the GIF view empty while the
        // countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks exercise 2's icon in the progress row by tinting it red and setting its layout
        // height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Local copies are captured by the anonymous click listener below and passed on as Intent
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening DetailActCls leaves this screen, and onPause would set the flag too;
                // either way the user has to press continue to restart the countdown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textpausa = view.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; with "30" the countdown below lasts 30000 ms.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar is drawn the other way round as progress falls from 100 toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long pause = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView faster = view.findViewById(R.id.left);
        faster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer that is still running neither updates the view
                // nor navigates a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        ImageView slower = view.findViewById(R.id.right);
        slower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless something paused the countdown, so tapping continue mid-run does
                // not stack a second timer.
                if (!isPaused) return;
                // The old timer may not yet have seen the flag and cancelled itself, so it is
                // cancelled explicitly before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Unlike the first timer, this one's onFinish goes to M2 without the whistle or
                // the spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration*10 is one percent of the
                            // total in milliseconds, so with duration 30 and 15000 ms left, 15000
                            // / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view exists, with a 100 ms tick interval.
        countDownTimer = new CountDownTimer(pause, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the next exercise's spoken name each depend on their own
                // preference, both defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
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
        // Leaving the screen, for the info activity or the background, stops the countdown;
        // onStart restarts only the GIF, so the timer waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity; the new fragment takes this one's
        // place in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created anew in each onCreateView.
        ttsManager.shutDown();
    }
}
