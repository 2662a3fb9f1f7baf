/*
 * Runs a timed rest between two exercises, using the static strings in PainEnt06. onCreateView
 * sets everything up: it loads the next exercise's GIF from assets, starts a CountDownTimer that
 * ticks every 100 ms, and registers buttons that share the isPaused and isCanceled flags with that
 * timer. Each tick reads both flags, so setting either one stops the countdown at its next tick
 * and blocks its onFinish. The continue button builds a new timer from timeRemaining. The
 * text-to-speech helper is created in onCreateView and released in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M2;

/**
 * Rest screen shown before exercise 02. It previews that exercise's GIF and title and counts down
 * PainEnt06.timePause seconds. When the count ends it replaces itself with M2; the arrows jump
 * back to ExerciseFragment or ahead to M2.
 */
public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from PainEnt06.timePause; the progress formula also uses it
     * as a divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, navigation and onPause paths; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen has already navigated away, so a leftover countdown must not load
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; the resumed timer starts from this value. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the live timer so continue can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is exercise 01, spoken when going back; the other four describe exercise 02,
     * the one coming up.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from PainEnt06's static fields each time the view is created.
        ejercicio0Name=PainEnt06.ejercicio01;
        ejercicioName=PainEnt06.ejercicio02;
        ejercicioDesc=PainEnt06.desc02;
        ejercicioGif=PainEnt06.gif02;
        ejercicioVideo=PainEnt06.video02;

        TextView titulo=(TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If opening or reading throws IOException, the
            // view gets no bytes and the screen carries on with no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        ImageView imageView = (ImageView)view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this is 100 px rather than dp.
        imageView.getLayoutParams().height = 100;

        // Local copies for the anonymous listener below to capture.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        LinearLayout show_detail = (LinearLayout)view.findViewById(R.id.info);
        show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown. After returning, the user has to press
                // continue, because nothing else clears isPaused.
                gifImageView.stopAnimation();
                isPaused =true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa=(TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and onCreateView fails.
        duration = Integer.parseInt(PainEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar upside down, so its fill runs from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager= new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened; for example, 10 seconds gives 10000
        // ms.
        long pauseTime = duration*1000;

        ImageView pause = (ImageView)view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels itself on its next tick, and
        // timeRemaining keeps the last accepted value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused =true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                // isCanceled makes the running countdown stop at its next tick. Without it, the
                // countdown would finish and load M2 on top of ExerciseFragment.
                isCanceled =true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new ExerciseFragment());
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with the back arrow, isCanceled stops the original countdown from loading a
                // second M2 after this one.
                isPaused =true;
                isCanceled =true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        ImageView start = (ImageView)view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored while the countdown is running, so two timers never run at
                // once from this button.
                if (!isPaused) return;
                // Drops the old timer before its reference is overwritten, so its callbacks cannot
                // fire alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags are cleared before start(), so the new timer's first tick passes the
                // check in onTick.
                isPaused =false;
                isCanceled =false;

                // Resumes where the count stopped: if the pause came at 6400 ms left, this timer
                // counts down from 6400.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 10 s rest, 10000 ms left gives 10000 / 100 = 100 and 2500 ms
                            // left gives 25, so the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path goes straight to M2 without the whistle or the spoken
                        // name used by the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs for the full rest
        // length.
        countDownTimer = new CountDownTimer(pauseTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                // A countdown that was paused or left behind must not navigate or make sound when
                // it ends.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences default to true, so the sound plays unless the
                // user turned it off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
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

    /**
     * Marking the screen paused stops the countdown while it is hidden. onStart restarts only the
     * GIF, so the count waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * Swaps whatever occupies R.id.content_main for the given fragment; commit() schedules the
     * change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the init call in onCreateView, so each created view releases its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
