/*
 * Runs the first exercise of the routine. It shows the exercise title and looping GIF, counts down
 * Dia04.timeSerie seconds in 100 ms ticks on a text label and a reversed progress bar, then hands
 * the container to P2. isPaused and isCanceled are shared by the button handlers, lifecycle
 * callbacks and timers: setting either flag makes the running timer cancel itself on its next tick
 * and skip onFinish. The continue button builds a fresh timer from the last recorded
 * timeRemaining. The preferences "voz" and "pito", both on by default, control the spoken cues
 * through TTSManager and the end whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p.P2;

public class M1 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio, gif, ejercicioNext, desc, video;


    private TTSManager ttsManager = null;

    /**
     * isPaused stops the timer at its next tick and is the only state in which continue will
     * restart it. isCanceled marks that the fragment is leaving for P2.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the UI; continue restarts from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Loads the data for exercise 01, and keeps exercise 02's name for the announcement made
        // when moving on.
        ejercicio = Dia04.ejercicio01;
        desc = Dia04.desc01;
        gif = Dia04.gif01;
        video = Dia04.video01;
        ejercicioNext = Dia04.ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing asset is ignored and leaves the GIF view empty; the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Final copies that the anonymous info listener captures.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;
        ImageView img = view.findViewById(R.id.ejer1);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels. It is set on the inflated params before the first layout
        // pass, so no relayout call is needed.
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;


        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details sets isPaused, so the timer stops at its next tick and the
                // user resumes with continue after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds, such as "30". Otherwise parseInt throws and
        // the view is never created.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused exercise can resume, so tapping continue while the timer runs does
                // not start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it may not have cancelled
                // itself yet. Cancelling it here keeps two timers from running at once.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                    // Resumes from timeRemaining, the last value a tick stored, so up to 100 ms
                    // that was already counted may be counted again.
                    CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                                public void onTick(long millisUntilFinished) {
                                 if (!isPaused && !isCanceled) {
                            // Update UI and timeRemaining variable
                                   textView.setText(String.valueOf(millisUntilFinished / 1000));
                                   // The bar value is the percent of the exercise left. With
                                   // duration 30 the divisor is 300, so 30000 ms gives 100, 15000
                                   // ms gives 50 and 299 ms gives 0.
                                   progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                   timeRemaining = millisUntilFinished;
                                } else {
                            // Cancel the timer if paused or canceled
                                        cancel();
                                      }
                                }

                                @Override
                                public void onFinish() {
                                    if (isPaused || isCanceled) return;
                                    onCountdownFinish();
                                }
                            };
                      countDownTimer = timer.start();
                            if (sharedPref.getBoolean("voz", true)) {
                                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                            }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });





        // The left button behaves exactly like pause.
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips to P2 at once. The flags make this timer cancel itself on its next tick
                // and ignore onFinish, so P2 is not loaded a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the shrinking value drain from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // Created before the view is returned, so every click handler finds a live manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start counting down

        long startTime = duration * 1000;

        // The first run covers the full duration; its tick and finish logic match the resumed
        // timer above.
        CountDownTimer timer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI and timeRemaining variable
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even though the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen pauses the countdown, and nothing here resumes it automatically.
        isPaused = true;
    }


    /**
     * Reached only when the timer ends without a pause or skip. It clears the bar, plays the
     * whistle and announces the next exercise if those options are enabled, then replaces this
     * fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // getActivity is non-null only while the fragment is attached. The transaction targets the
        // activity's container, so P2 takes the same slot.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine whenever the view is destroyed, including when the fragment
        // is swapped for P2.
        ttsManager.shutDown();
    }


}
