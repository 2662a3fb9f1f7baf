/*
 * Drives a single timed exercise from Dia23's twelfth fields: title, asset GIF and a countdown
 * controlled by the paused and canceled flags and the saved millisRemaining. The pause, left, info
 * and skip buttons and onPause only set flags. The timer honours them at its next tick by
 * cancelling itself, and continue starts a new timer from the remainder. Completion or skip leads
 * to an optional whistle and spoken cue, then to P13 replacing this fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p.P13;

/**
 * Exercise 12 of Dia23: counts down Dia23.timeSerie seconds, then hands over to P13
 * (pause before exercise 13).
 */
public class M12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length in seconds taken from Dia23.timeSerie. It must be non-zero because the progress value
     * divides by duration*10.
     */
    private int duration;
    /**
     * One speech helper per view, initialised in onCreateView and shut down in onDestroyView.
     */
    private TTSManager mTts = null;
    /**
     * When set, the live timer stops itself on the next tick. Only continue clears it.
     */
    private boolean paused = false;
    /**
     * Set by skip alone, so the timer left behind never triggers onCountdownFinish after P13 is
     * shown.
     */
    private boolean canceled = false;
    /**
     * Most recently started timer; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last remainder seen while running, used as the restart value. It is 0 before the first tick.
     */
    private long millisRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads exercise twelve from Dia23 statics; ejercicioNext is thirteen's name for the
        // spoken hand-over.
        ejercicio = Dia23.ejercicio12;
        desc = Dia23.desc12;
        gif = Dia23.gif12;
        video = Dia23.video12;
        ejercicioNext = Dia23.ejercicio13;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Reads the named GIF asset fully into memory. If it cannot be opened, the error is
        // ignored and the view has no animation.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final values the info listener captures for the Intent.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView toolIcon = v.findViewById(R.id.ejer12);
        toolIcon.setImageResource(R.drawable.ic_tool_8);
        // 100 is in pixels, since LayoutParams sizes are pixel values.
        toolIcon.getLayoutParams().height = 100;
        toolIcon.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        // The detail screen is opened with the exercise paused, so continue is needed afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if Dia23.timeSerie is not an integer string.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so only one timer runs at a time.
                if (!paused) return;
                // Stops the previous timer so it stops updating the shared remainder.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                paused = false;
                canceled = false;
                // Starts from the saved remainder. For example, 5300 ms saved resumes at 5300 ms,
                // showing 5.
                countDownTimer = new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !canceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0 to 100 scale. For duration 40, 30000 ms left
                            // gives 30000 / 400 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            millisRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || canceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // Only when "voz" is not false.
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        ImageView atras = v.findViewById(R.id.left);
        // Acts as a second pause button, with no navigation.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        ImageView skip = v.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the transaction, so the old timer cancels itself and
                // cannot load P13 a second time.
                paused = true;
                canceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        mTts = new TTSManager();
        mTts.init(getContext());

        // For example, 40 seconds becomes 40000 ms.
        long millis = duration * 1000;
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !canceled) {
                    // Truncating division: 29999 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    millisRemaining = millisUntilFinished;
                } else {
                    // Pause takes hold here, at the first tick after the flag changes, leaving the
                    // display as it was.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Paused or skipped countdowns do not advance the plan on their own.
                if (paused || canceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays as the flags left it.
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
        // The exercise stays paused after the app returns until continue is pressed.
        paused = true;
    }

    /**
     * Zeroes the bar, plays the whistle unless "pito" is false, speaks the next exercise unless
     * "voz" is false, and moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            mTts.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in content_main of the host activity and requires that activity to be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper created in onCreateView.
        mTts.shutDown();
    }
}
