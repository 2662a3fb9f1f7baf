/*
 * Runs one timed cool-down exercise screen: it shows the title and animated GIF of the exercise in
 * CoolEnt01's 07 fields, counts down timeSerie seconds, then swaps the activity's content_main
 * container to a new P8. countDownTimer ticks every 100 ms, refreshing the seconds label and a
 * flipped progress bar and recording the time left in timeRemaining. The pause, left, skip and
 * info buttons and onPause set isPaused or isCanceled. The live timer then cancels on its next
 * tick, and its onFinish does nothing. The continuar button starts a new timer from timeRemaining.
 * Spoken cues go through TTSManager while the "voz" preference is on (default true), and a whistle
 * closes the step while "pito" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused freezes the countdown; isCanceled records a skip. With either set, a running timer
     * cancels itself at its next tick and onFinish returns without moving on.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from CoolEnt01's static fields: the 07 set for this screen and the name of
        // exercise 08, announced before the switch.
        ejercicio = CoolEnt01.ejercicio07;
        desc = CoolEnt01.desc07;
        gif = CoolEnt01.gif07;
        video = CoolEnt01.video07;
        ejercicioNext = CoolEnt01.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The GIF asset is read fully into a byte array for GifImageView; an IOException is
            // caught, leaving the view without bytes while setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex){
        }

        // Locals captured by the info listener and passed as extras to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // Highlights this step's indicator with ic_tool_8 at a fixed 100-pixel height.
        ejer7.getLayoutParams().height = 100;
        ejer7.getLayoutParams().height = 100;

        LinearLayout infoEjer = view.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown as the pause button does, minus the voice
                // cue; continuar resumes it afterwards.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Step length in seconds; a non-integer string makes parseInt throw NumberFormatException,
        // and 0 would cause division by zero in the onTick progress formula.
        duration = Integer.parseInt(CoolEnt01.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are cleared before the new timer starts, because a tick that sees either
                // flag cancels itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer is cancelled so two countdowns never drive the same views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the step remaining: with duration 20 and 5000 ms left,
                            // 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing leaves the timer running until this tick cancels it, so
                            // timeRemaining holds the last value from before the pause.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that expired while paused, or after a skip already loaded
                        // P8, from loading the next screen a second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text.toString());
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here; the countdown halts on its next 100 ms tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text.toString());
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button behaves the same as pause: animation stops, the pause cue plays
                // and the countdown halts.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text.toString());
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the live timer and block its onFinish from loading P8 again; no
                // whistle plays on a skip.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text.toString() + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress drops from 100
        // at the start toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each created view gets its own TTSManager, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built: duration * 1000 ms with 100 ms
        // ticks, using the same callbacks as the resume timer.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; isPaused, set in onPause, keeps the countdown stopped until
        // continuar is tapped.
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
        // Any departure from the screen, the detail activity included, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed explicitly instead of relying on the final tick; whistle and spoken
        // next exercise each follow their own preference.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached for getActivity() to supply the manager; the replacement
        // is not put on the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; the next onCreateView builds another.
        ttsManager.shutDown();
    }

}
