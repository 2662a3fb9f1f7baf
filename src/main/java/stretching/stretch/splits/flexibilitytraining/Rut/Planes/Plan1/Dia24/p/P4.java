/*
 * Runs the rest countdown shown before exercise 5 of day 24. onCreateView reads that exercise's
 * name, description, GIF and video from Dia24 and fills the shared pause layout. It then starts a
 * timer of Dia24.timePause seconds that loads M5 when it runs out. The flags isPaused and
 * isCanceled are shared by the click handlers, the lifecycle callbacks and both timers. Only
 * continue cancels a timer from outside; otherwise a timer stops itself on its next tick once
 * either flag is set. timeRemaining keeps the last ticked value so continue can rebuild the
 * countdown where it stopped, while back and next jump to M3 or M4 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M4;

public class P4 extends Fragment {
    /**
     * Name of the previous exercise, spoken when the back button is used.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia24.timePause, and the base of the progress
     * scaling.
     */
    private int duration;
    /**
     * Set by pause, info and onPause; each timer tests it on every tick and cancels itself, and
     * onFinish then returns without moving on.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so the old timer stops and cannot also load a fragment after the
     * jump has happened.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it first; otherwise two timers could both
     * drive the bar and both call loadFragment.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif =Dia24.gif04;
        ejercicioVideo=Dia24.video04;
        // Final copies so the anonymous info listener can capture them.
        final String titu=ejercicioName;
        final String des= ejercicioDesc ;
        final String gifName= ejercicioGif;
        final String videoName= ejercicioVideo;
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the whole GIF asset named by ejercicioGif into memory for the view; if opening or
        // reading fails the IOException is dropped and the view simply stays blank.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Restyling only ejer4 here is what sets this screen apart from the other pause screens
        // that inflate the same layout.
        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        params.height =100;
        LinearLayout info = rootView.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening the details, so the countdown halts on
        // its next tick; when the user comes back it stays halted until continue is pressed, even
        // though onStart restarts the animation.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifName);
                intent.putExtra("video",videoName);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number throws NumberFormatException here; "10" gives
        // duration 10 and so a timerDuration of 10000 ms.
        duration=Integer.parseInt(Dia24.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timerDuration= duration *1000;

        // Pause does not touch the timer directly: it sets isPaused, and the timer cancels itself
        // on its next tick, leaving timeRemaining at the previous tick's value.
        ImageView playButton = rootView.findViewById(R.id.pausa);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView backexercise = rootView.findViewById(R.id.left);
        // Setting both flags stops the current timer, then the previous exercise's name is spoken
        // and a new M3 replaces this screen.
        backexercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView nextexercise = rootView.findViewById(R.id.right);
        // Skips the rest of the countdown: stops the timer the same way, speaks this exercise's
        // name and goes to M4.
        nextexercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown is paused, so tapping while it runs cannot start a
                // second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;

                isCanceled = false;


                // Resumes from timeRemaining with the same 100 ms step; unlike the first timer,
                // its onFinish plays no whistle and speaks nothing before loading M4.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to a 0 to 100 share of the full rest: with
                            // duration 10 and 7350 ms left this gives 7350 / 100 = 73, while the
                            // text shows 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First timer, started as soon as the view is built, counting the full rest down in 100 ms
        // steps.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 makes the start read 100 and the end 0; duration
                    // 30 with 15000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused or cancelled must not move on when it reaches its end.
                if (isPaused || isCanceled) return;

                // Whistle follows the "pito" preference, on by default, and the name spoken after
                // it is the exercise about to start.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before switching, since the last tick may have left a value
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        activeTimer = countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused countdown stays paused.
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
        // Leaving the screen pauses the countdown as the pause button does, so it cannot run out
        // and load M4 while the user is away.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment still attached, since getActivity is used directly; replacing
        // content_main removes this fragment, so its view is destroyed and onDestroyView runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is created if the view is built
        // again.
        ttsManager.shutDown();
    }
}
