/*
 * Shows a countdown before the step described by Dia17's 02 fields, then replaces itself with
 * ExerciseStepTwoFragment when Dia17.timePause seconds run out. Two shared flags control the
 * timer: isPaused stops it and can be undone by Continue, while isCanceled is set only when an
 * arrow leaves the screen. Each tick copies the remaining milliseconds into timeRemaining, which
 * is the only state Continue needs to rebuild a timer. Left goes back to ExerciseTimerFragment and
 * Right skips ahead to ExerciseStepTwoFragment, each optionally announcing a step name by
 * text-to-speech.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.exercise.ExerciseStepTwoFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.exercise.ExerciseTimerFragment;

public class RestFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * True after Pause, Info, onPause or an arrow; the running timer cancels itself on the next
     * tick that sees it, and Continue requires it.
     */
    private boolean isPaused = false;
    /**
     * Marks a departure by arrow so late ticks and finishes leave the views and navigation alone.
     */
    private boolean isCanceled = false;
    /**
     * Seconds from Dia17.timePause; used both for the start time and as the progress divisor, so
     * zero is not a usable value.
     */
    private int duration;
    /**
     * Last remaining time seen by an unpaused tick; 0 until the first such tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Current timer, replaced by Continue after cancelling the old one.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is spoken only on Left; the rest fill the title, gif and Info extras for
        // the step ahead.
        ejercicio0Name     = Dia17.ejercicio01;
        ejercicioName      = Dia17.ejercicio02;
        ejercicioDesc      = Dia17.desc02;
        ejercicioGif       = Dia17.gif02;
        ejercicioVideo     = Dia17.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Captured by the Info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is silently skipped, leaving the gif view empty while
            // the countdown still runs.
            byte[] bytes = IOUtils.toByteArray (getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks ejer2 with the red-tinted icon and a 100 pixel height.
        ImageView ej2 = view.findViewById(R.id.ejer2);
        ej2.setImageResource(R.drawable.ic_ejercicios);
        ej2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail activity opens with the countdown paused; it stays paused on return
                // until Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtpausa = view.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws here, before any listener can fire.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so it empties in the opposite direction.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Engine lives as long as this view and is shut down in onDestroyView.
        ttsManager.init(getContext());

        //set time in milliseconds
        final long time = duration * 1000;

        // Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops itself on its next tick, so timeRemaining
                // holds the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause); //text to be spoken
                    ttsManager.initQueue(text);
                }
            }
        });

        // Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first keeps the abandoned timer from touching the label or
                // navigating once the new fragment is in place.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous step's name while returning to it.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseTimerFragment());

            }
        });

        // Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this step's name while skipping past the rest.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new ExerciseStepTwoFragment());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect unless paused, so a running countdown is never duplicated.
                if (!isPaused) return;
                // Cancelling first means only one timer at a time writes to the label and bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter); //text to be spoken
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder: if paused with 3400 ms left, this timer runs
                // 3400 ms rather than the full pause.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer against the full duration, so the
                            // bar resumes at the share it showed when paused.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Navigates directly, with no whistle, voice cue or bar reset.
                        loadFragment(new ExerciseStepTwoFragment());
                    }
                }.start();

            }
        });

            // Started once per created view with duration*1000 milliseconds.
            countDownTimer = new CountDownTimer(time, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Whole seconds left, truncated: 2999 ms shows as 2.
                        textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                        //decrement progressbar
                        int prog = (int) (millisUntilFinished / (duration*10)); //desincrementar ProgressBar
                        progressBar.setProgress(prog);

                        timeRemaining = millisUntilFinished;

                    } else {
                        this.cancel();
                    }
                }

                public void onFinish() {
                    // Finishing while paused or after an arrow changes nothing.
                    if (isPaused || isCanceled) return;
                    // Both the pito and voz cues default to on when the preference is absent.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }

                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    // Clears the bar, since the last tick may have left a small non-zero value.
                    progressBar.setProgress(0);
                    loadFragment(new ExerciseStepTwoFragment());
                }
            }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown still waits for Continue after a pause.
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
        // Any pause of the fragment, such as the Info activity covering it, stops the countdown on
        // its next tick.
        isPaused = true;
    }

    // Function to load fragment
    public void loadFragment( Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS instance made in onCreateView for this view.
        ttsManager.shutDown();
    }
}
