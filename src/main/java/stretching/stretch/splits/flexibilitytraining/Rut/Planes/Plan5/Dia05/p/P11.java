/*
 * Shows the rest countdown ahead of the next Dia05 exercise, with that exercise's title, animated
 * GIF and an info button, and swaps itself for M11 when the time runs out. One CountDownTimer at a
 * time updates the seconds label, the progress bar and timeRemaining, and stops itself once
 * isPaused or isCanceled becomes true. The pause and info buttons and onPause set the pause flag.
 * The continue button restarts counting from timeRemaining, and the arrow buttons jump to M10 or
 * M11 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds taken from Dia05.timePause, also used to scale the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * True after pause, info, either arrow or onPause; each tick checks it and cancels the running
     * timer, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow replaces this screen, so the abandoned timer neither ticks nor navigates
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last active tick, the starting point for a resumed
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, cancelled by continue before a new one is started so only one counts at a
     * time.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, announced when going back with the left arrow.
        ejercicio0Name = Dia05.ejercicio10;
        ejercicioName = Dia05.ejercicio11;
        ejercicioDesc = Dia05.desc11;
        ejercicioGif = Dia05.gif11;
        ejercicioVideo = Dia05.video11;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset fully into a byte array; a failed open is caught and leaves the
            // view without animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not density-independent units.
        ejer11.getLayoutParams().height = 100;

        LinearLayout ll = view.findViewById(R.id.info);
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // The info screen pauses the countdown; after returning, the user resumes it with
        // continue.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the falling progress value empty the bar from the other
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" yields 30000 ms for the initial countdown.
        long mAsyncTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Every spoken cue here depends on the "voz" preference, which defaults to true.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M10, the previous exercise screen, after speaking its name.
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the rest early and moves to M11, speaking the upcoming exercise's name.
                loadFragment(new M11());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so it never starts an extra timer while one is running.
                if (!isPaused) return;
                // Stops the old timer before the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts only the remaining time, and on finishing opens M11 directly, without the
                // whistle or announcement of the first timer.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0 to 100: with duration 30, 30000 ms gives 100
                            // and 9000 ms gives 9000 / 300 = 30.
                            int mProgress = (int) (millisUntilFinished /
                                    (duration * 10));
                            progressBar.setProgress(mProgress);
                            // Remembered each tick so that a pause can resume from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }


                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer = mCountDownTimer.start();
            }

        });

        // Initial timer for the full rest, started while the view is being created.
        CountDownTimer mCountDownTimer = new CountDownTimer(mAsyncTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int mProgress = (int) (millisUntilFinished /
                            (duration * 10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle is gated by the "pito" preference, on by default.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty before switching screens.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer = mCountDownTimer.start();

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown too, and it stays stopped until continue is
        // tapped.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; it relies on getActivity, so it is only usable
     * while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created; each rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
