/*
 * Runs a timed rest before exercise 15. onCreateView reads the data for exercises 14 and 15 from
 * Dia02, shows the GIF, and starts a countdown of Dia02.timePause seconds. When the countdown ends
 * it whistles, speaks the name and swaps M15 into content_main. Click handlers, lifecycle
 * callbacks and every timer share isPaused and isCanceled; each tick cancels its own timer once
 * either flag is set. timeRemaining keeps the last value so the continue button can restart from
 * it, and the arrows jump straight to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.M15;

/**
 * Rest before exercise 15 of Plan4 Dia02. It counts down Dia02.timePause seconds, then loads M15;
 * left goes back to M14.
 */
public class P15 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicioDesc, ejercicioGif, ejercicioName,ejercicioVideo,ejercicio0Name;
    /**
     * Raised by the pause and info buttons, the arrows and onPause, and cleared only by the
     * continue button; while it is set, ticks cancel their timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which navigate on their own, so no timer may update the views or
     * load a fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; it stays 0 until the
     * first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        ejercicio0Name = Dia02.ejercicio14;
        ejercicioName = Dia02.ejercicio15;
        ejercicioDesc = Dia02.desc15;
        ejercicioGif = Dia02.gif15;
        ejercicioVideo = Dia02.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The whole asset is read into a byte array for the view; an IOException is swallowed,
        // which leaves no animation while the countdown still runs.
        try {
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer1 = view.findViewById(R.id.ejer15);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights exercise 15 in the icon row with a red tint and a height of 100 pixels.
        ejer1.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifName = ejercicioGif;
        String videoName = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen gets the extras titulo, desc, gif and video; the pause flag
                // set just before stops the countdown while that screen is open.
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifName);
                intent.putExtra("video",videoName);
                startActivity(intent);
            }
        });

        TextView ejercicioTextTView = view.findViewById(R.id.textPausa);
        ejercicioTextTView.setText(R.string.preparate);

        // "voz" gates the spoken cues and "pito" gates the whistle; both are read at each use and
        // default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not a plain integer makes parseInt throw NumberFormatException, and then
        // no timer starts.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening, so 30 seconds gives 30000; the result is exact up to
        // 2,147,483 seconds.
        long timeInMS = duration * 1000;
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick, at most 100 ms later, and timeRemaining keeps
                // the value from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before the replace keeps the countdown from also loading M15
                // over M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView aleja = view.findViewById(R.id.continuar);
        aleja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen resumes; a tap while a countdown is running does nothing.
                if (!isPaused) return;
                // Without this, a timer that had not ticked since the pause would keep running
                // beside the new one once isPaused is cleared.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining with the same 100 ms step; its onFinish loads M15
                // without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps the time left onto 0 to 100 for any rest length: with duration
                            // 30, 30000 / 300 gives 100 and 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                            if (isPaused || isCanceled) return;

                            Fragment fragment = new M15();
                            loadFragment(fragment);

                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is built, running the full rest in 100 ms
        // steps.
        activeTimer = new CountDownTimer(timeInMS, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Catches a pause or arrow tap made after the last tick, which would otherwise
                // still whistle and navigate.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                    // Empties the bar, because the last tick can leave a small value.
                    progressBar.setProgress(0);
                    Fragment fragment = new M15();
                    loadFragment(fragment);

            }
        }.start();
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
        // Leaving the screen, for instance for the detail activity, pauses the countdown. onStart
        // later restarts only the GIF, so the continue button must resume the timer.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's content_main; getActivity() must be non-null,
     * so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
