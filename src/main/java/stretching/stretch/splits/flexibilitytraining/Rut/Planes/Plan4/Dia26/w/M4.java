/*
 * Runs the timed screen for exercise 04 of Dia26 inside the host activity. onCreateView loads the
 * title and GIF, starts a 100 ms countdown and wires the buttons, which share the isPaused,
 * isCanceled and timeRemaining fields with the timers. Pausing sets a flag that makes the running
 * timer cancel itself on its next tick. Resuming replaces it with a new timer starting at the last
 * recorded remaining time. When the countdown ends or skip is pressed, an optional whistle and
 * spoken prompt naming exercise 05 precede the swap to P5 in R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.p.P5;

/**
 * Exercise 4 of Plan4 Dia26. It counts down Dia26.timeSerie seconds, then hands over to P5.
 */
public class M4 extends Fragment {
    /**
     * Exercise data copied from Dia26 and passed to DetailActCls by the info panel.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name spoken in the prompt when moving on to P5.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Length in whole seconds; also the base of the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause, left, info and onPause set this flag; each timer callback then cancels its timer on
     * the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, so a leftover timer can neither tick nor finish after P5 is shown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, kept so continuar can cancel it first.
     */
    private CountDownTimer countDownTimer;

    public M4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia26.ejercicio04;
        desc = Dia26.desc04;
        gif = Dia26.gif04;
        video = Dia26.video04;

        ejercicioNext = Dia26.ejercicio05;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the full GIF from the app assets. On an IOException the view stays without
            // animation and setup goes on.
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks R.id.ejer4 with the ic_tool_8 icon at 100 px height.
        ImageView imageView1 = rootView.findViewById(R.id.ejer4);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;

        ((LinearLayout)rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Viewing the details pauses the exercise until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",  video);
                startActivity(intent);
            }
        });

        // The preferences "voz" and "pito" both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer Dia26.timeSerie throws NumberFormatException; "45" gives 45 seconds.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from starting while one runs.
                if (!isPaused) return;
                // Cancels explicitly, because a paused timer stops only on its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. With duration 45, 20,000 ms left shows 20 and
                // progress 20000 / 450 = 44.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Mirrors the initial timer's tick below.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Prevents a paused or skipped timer from loading P5.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    // By click time ttsManager has been assigned further down in onCreateView.
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));

                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // timeRemaining stays as is; the timer cancels itself on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));

                }
                isPaused = true;

            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Flags are set first so no pending timer also reaches onCountdownFinish and loads
                // P5 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.pausa) + ejercicioNext);

                }
                loadFragment(new P5());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees, so it drains from the other side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int product, then widened to long; 45 becomes 45000.
        long durationInMillis = duration * 1000;
        // 100 ms ticks. The counter truncates to seconds (44,900 shows 44), and ms / (duration *
        // 10) is a percentage: 22,500 / 450 = 50.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused.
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
        // Covering the screen pauses the countdown, so time does not run while the user is away.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, which the last tick may leave slightly above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // Runs after the whistle and prompt are queued.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; getActivity() is null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }

}
