/*
 * Runs the last timed exercise screen of this cool-down sequence, exercise 15. Its data comes from
 * static fields of CoolEnt05, and it counts down CoolEnt05.timeSerie seconds while the GIF plays.
 * The button listeners, the lifecycle callbacks and the timers share the isPaused and isCanceled
 * flags; either flag makes a running timer cancel itself on its next tick, and Continue rebuilds a
 * timer from timeRemaining. When the countdown ends, or the right button is pressed, the host
 * activity is finished and a new CoolEnt05 activity is started in its place.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05;

public class M15 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio;
    String desc;
    String video;
    String gif;
    /**
     * Raised by Pause, Left, Info, the right button and onPause; only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a timer that is still pending cannot restart CoolEnt05 a
     * second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; Continue resumes from here,
     * and it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // There is no next exercise here, so this class, unlike the others, reads no following
        // name and speaks no announcement on finish.
        ejercicio = CoolEnt05.ejercicio15;
        desc = CoolEnt05.desc15;
        gif = CoolEnt05.gif15;
        video = CoolEnt05.video15;

        TextView tituloExercise = view.findViewById(R.id.titulo);
        tituloExercise.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the exception is swallowed and the exercise runs
        // without animation.
        try {
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
        }

        // Final copies captured by the Info listener for the intent extras.
        final String titulo = ejercicio;
        final String des = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView util = view.findViewById(R.id.ejer15);
        util.setImageResource(R.drawable.ic_tool_8);
        util.getLayoutParams().height = 100;
        util.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Pauses the countdown through isPaused, stops the GIF and opens DetailActCls with the
        // exercise's title, description, GIF and video; the timer stays stopped after return until
        // Continue.
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here; 0 is not allowed, because
        // onTick divides by duration * 10.
        duration = Integer.parseInt(CoolEnt05.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);

        // Clears the flags and swaps in a fresh timer from timeRemaining without checking
        // isPaused, so pressing it while running restarts from the last tick; it then optionally
        // speaks sn_weiter.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Returns on its first pass, so it works as one check that stops this
                        // timer without updating the display or timeRemaining.
                        while (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Whole seconds by integer division: 4999 ms shows 4.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the full time as 0 to 100: with duration 20 the
                        // divisor is 200, so 20000 ms gives 100 and 10000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Ignored once paused or cancelled, so only an uninterrupted countdown
                        // ends the activity.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken prompts depend on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Acts exactly like Pause: it stops the GIF, may speak sn_pause and sets isPaused.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Raises both flags so the old timer stays silent, then finishes the host activity and
        // launches CoolEnt05 through the application context.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity().getApplicationContext(), CoolEnt05.class));
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value drains the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened: duration 45 gives 45000 ms.
        long durationInMillis = duration * 1000;

        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                while (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Nothing in this class clears this flag except Continue, so after the app returns the
        // countdown remains stopped.
        isPaused = true;
    }

    /**
     * Resets the bar, whistles when the "pito" preference is on (default true), then ends the
     * activity and starts CoolEnt05 again.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        getActivity().finish();
        getActivity().startActivity(new Intent(getActivity().getApplicationContext(), CoolEnt05.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech instance made in onCreateView.
        ttsManager.shutDown();
    }
}
