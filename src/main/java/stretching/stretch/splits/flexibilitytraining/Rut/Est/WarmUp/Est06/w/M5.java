/*
 * Drives one timed warm-up exercise screen. It shows the title and an asset GIF, counts down
 * WaEnt06.timeSerie seconds on a text label and a reversed progress bar, and then replaces itself
 * with P6. The isPaused and isCanceled flags are the only link between the buttons, the lifecycle
 * callbacks and the timer. Buttons and callbacks set the flags, and the timer cancels itself on
 * the next tick that sees one of them. The resume button builds a new timer from timeRemaining,
 * the last unpaused tick, and voice cues go through a per-view TTSManager gated by the "voz"
 * preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.p.P6;

public class M5 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds to count down, parsed from WaEnt06.timeSerie; it is also used to scale remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * While either flag is true, ticks cancel their timer and onFinish does nothing; only the skip
     * button sets isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it becomes the length of the timer created on
     * resume.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the 05 fields and the next title ejercicio06 from static fields of WaEnt06, which
        // must already hold values.
        ejercicio = WaEnt06.ejercicio05;
        desc = WaEnt06.desc05;
        gif = WaEnt06.gif05;
        video = WaEnt06.video05;
        ejercicioNext = WaEnt06.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // A failed open or read is swallowed, leaving the view without animation while setup
            // continues.
            inputStream = this.getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies for the info click listener to capture.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        int newWidth1 = 100;
        int newHeight1 = 100;
        ViewGroup.LayoutParams params1 = ejer5.getLayoutParams();
        params1.height = newHeight1;
        params1.height = newWidth1;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Pauses before opening details, so the countdown halts on its next tick; onPause keeps it
        // paused, and only the resume button restarts it on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title);
                mIntent.putExtra("desc", description);
                mIntent.putExtra("gif", gifName);
                mIntent.putExtra("video", videoName);
                startActivity(mIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not an integer string.
        duration = Integer.parseInt(WaEnt06.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume is ignored while running, which prevents a second timer.
                if (!isPaused) return;
                // The old timer is cancelled before the reference is replaced, so only one timer
                // drives the label and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!(isPaused || isCanceled)) {
                            textView.setText(String.valueOf(l / 1000));
                            // Progress is the share of the full duration left: with duration 20, l
                            // = 8000 gives 8000 / 200 = 40; a resumed timer uses the same scale.
                            int progressValue = (int) (l / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }

                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself on its next tick, and timeRemaining keeps
        // the last value shown.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Same behaviour as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the old timer at its next tick and keeps its onFinish
                // from loading P6 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P6());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners are set up; they read this field only on click, after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms with a tick every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long l) {
                if (!(isPaused || isCanceled)) {
                    textView.setText(String.valueOf(l / 1000));
                    int progressValue = (int) (l / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped timer must not trigger the transition.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown waits for the resume button.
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
        // Pausing here stops the timer on its next tick whenever the fragment leaves the
        // foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when an unpaused timer finishes. It zeroes the bar, whistles if "pito" is on (default
     * true), speaks the next exercise if "voz" is on, and loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fragment is in content_main; needs a non-null getActivity(), so the
     * fragment must be attached, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down text-to-speech; a fresh TTSManager is created with the next view.
        ttsManager.shutDown();
    }
}
