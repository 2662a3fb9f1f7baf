/*
 * Runs the rest screen shown before an exercise. It loads the coming exercise's title, animated
 * GIF and red position icon into a shared pause layout, then starts a countdown ticking every 100
 * ms that refreshes a seconds label and a rotated progress bar. Two flags link every click handler
 * to both timer bodies: isPaused makes the active timer cancel itself on its next tick, and
 * isCanceled further keeps onFinish from navigating. Pause, info and onPause only set isPaused, so
 * timeRemaining from the last tick is preserved for the continue button, which starts a new timer
 * from it. Every fragment change goes through loadFragment, and the speech engine created in
 * onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w.M12;

/**
 * Rest before exercise 12 of Plan4 Dia19. It counts down Dia19.timePause seconds, then loads M12;
 * left goes back to M11.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this rest, spoken by the left button; the following four fields
     * describe the next exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by pause, info, left, right and onPause. A tick that finds it true cancels its timer,
     * and continuar acts only when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, always together with isPaused, and reset by continuar; it
     * prevents a finishing timer from navigating as well.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, used by continuar to resume; it is 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11 is used only for the back announcement; the remaining values all concern
        // exercise 12.
        ejercicio0Name = Dia19.ejercicio11;
        ejercicioName = Dia19.ejercicio12;
        ejercicioDesc = Dia19.desc12;
        ejercicioGif = Dia19.gif12;
        ejercicioVideo = Dia19.video12;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Any IOException while opening or reading the asset is swallowed, and the view simply
        // shows no animation.
        try {
            InputStream ims = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(ims);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        }
        catch(IOException ex) {
        }

        ImageView ivz = (ImageView) view.findViewById(R.id.ejer12);
        ivz.setImageResource(R.drawable.ic_ejercicios);
        ivz.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, set through the icon's existing layout params.
        ivz.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifName = ejercicioGif;
        String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the rest: the timer ends at its next tick, while
                // timeRemaining is kept for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView tv1 = (TextView) view.findViewById(R.id.textPausa);
        tv1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest in seconds; parseInt throws NumberFormatException unless Dia19.timePause is an
        // integer string.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar empty from the opposite side as progress decreases.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 45 gives 45000 ms.
        long totalTime = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag alone pauses the countdown; the timer cancels itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set before the replacement, the old timer cancels at its next
                // tick and its onFinish does not load M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M11 anterior = new M11();
                loadFragment(anterior);
            }
        });

        // Moves directly to M12, with the same flag handling as left.
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M12 siguiente = new M12();
                loadFragment(siguiente);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inactive while counting down, so repeated presses cannot run two timers.
                if (!isPaused) return;
                // Cancels the stopped timer outright before a new one is assigned.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved value: stopped at 30600 ms left, the new timer runs
                // 30600 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same label and progress arithmetic as the first timer below.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M12 with no whistle or
                        // announcement and no progress-bar reset.
                        if (isPaused || isCanceled) return;
                        M12 siguiente = new M12();
                        loadFragment(siguiente);
                    }
                }.start();
            }
        });

        // The first countdown starts before the view is returned, as soon as the screen is set up.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Division truncates, so 30600 ms left shows 30.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the rest left: with duration 45 the divisor is 450, so 22500 ms
                    // gives 50 and 45000 ms gives 100.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause and navigation stop this timer only through this self-cancel.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the voice play unless the pito and voz preferences hold false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M12 siguiente = new M12();
                loadFragment(siguiente);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when the fragment is visible again; the countdown stays stopped until
        // continuar is pressed.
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
        // Leaving the screen pauses the countdown, which waits for continuar to restart.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main of the host activity; getActivity() must not be null,
     * so the fragment must still be attached. commit() queues the change instead of applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; building the view again creates a new
        // one.
        ttsManager.shutDown();
    }

}
