/*
 * Runs the get-ready countdown shown before exercise 13 of the day-14 plan, taking its name,
 * description, GIF asset and video from static fields of Dia14. onCreateView builds the pause
 * layout, starts the GIF, attaches the info, pause, back, skip and continue listeners, and starts
 * a countdown of Dia14.timePause seconds. If the countdown ends without a pause or cancel, the
 * fragment whistles, speaks the exercise name and replaces itself with M13. Every listener, both
 * timers and onPause share the isPaused and isCanceled flags, and the remaining time in
 * timeRemaining lets the continue button resume where the countdown stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is exercise 12's name, which is spoken when the left button returns to M12.
     */
    String ejercicioName;String ejercicio0Name; String ejercicioDesc;
    String ejercicioGif;String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause, and cleared only by continue; while it is true,
     * ticks cancel the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every uninterrupted tick, so it always holds the milliseconds that remained when
     * the countdown stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 12 supplies only the back-button speech, while exercise 13 fills the title, GIF
        // and detail screen.
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Any IOException while the asset is opened or read is swallowed, and the rest of the
            // screen is built as usual.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise-13 marker icon red with SRC_IN, keeping the icon's shape but
        // replacing its colours.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout= view.findViewById(R.id.info);
        // Opens DetailActCls with the title, description, GIF and video under the keys "titulo",
        // "desc", "gif" and "video", pausing the countdown first.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration is in seconds and is also the divisor in the progress formula, so a value of 0
        // would make every tick divide by zero.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so that the falling progress value empties it from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // max is the full countdown in milliseconds, for example 15 seconds gives 15000.
        final long max = duration * 1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing freezes the countdown at its last tick value, and the speech announces
                // the pause when "voz" is on.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to M12, the previous step; both flags are set first so that the running
                // timer will not load M13 as well.
                loadFragment(new M12());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips ahead to M13 without waiting, which has the same effect as letting the
                // countdown finish.
                loadFragment(new M13());
            }
        });

        final long time = 100;
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the countdown is running, so that at most one live timer
                // drives the screen.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining using the same 100 ms interval as the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, time) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 15 and 9000 ms left, the progress is 9000 / 150 = 60,
                            // on a scale where the full countdown is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer ends itself here, so stopping only needs a flag to be set.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The pause or cancel check keeps a late finish from loading a second
                        // fragment after navigation or a pause.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // The initial countdown begins right after setup, so an un-interrupted screen advances on
        // its own after timePause seconds.
        countDownTimer = new CountDownTimer(max, time) {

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
                // The whistle and speech run only for the first timer's finish; a resumed timer
                // goes straight to M13.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero just before this fragment is replaced.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts the GIF and onStop halts it, so the animation runs only while the
        // fragment is started.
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
        // Marking the fragment paused here means that after a return from the background, the user
        // must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so this only works while the fragment is
        // attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView once the view is torn down.
        ttsManager.shutDown();
    }
}
