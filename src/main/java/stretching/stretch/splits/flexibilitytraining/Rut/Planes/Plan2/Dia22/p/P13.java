/*
 * Counts down a rest period before exercise 13 of Dia22, then replaces itself with M13. Screen
 * set-up and timer behavior follow the same flow. onCreateView reads the exercise data and the
 * rest length from Dia22, wires the info, pause, left, right and continue buttons, and starts a
 * timer ticking every 100 ms. Each tick updates a text counter and a reversed progress bar.
 * isPaused and isCanceled, shared by the buttons and lifecycle callbacks, make a running timer
 * cancel itself and skip its finish step. Continue starts a fresh timer from the last remaining
 * time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M13;

public class P13 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, from Dia22.timePause. It sets the first timer's length and
     * divides the remaining time into progress values.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause. The running timer cancels itself on its next
     * tick, and only continue sets this back to false.
     */
    private boolean isPaused = false;
    /**
     * Marks a timer as abandoned after left or right navigation, so a late tick or finish does
     * nothing.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each running tick and used as the length of the timer
     * that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continue can cancel it first, keeping at most one timer
     * active.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio12;
        ejercicioName = Dia22.ejercicio13;
        ejercicioDesc = Dia22.desc13;
        ejercicioGif = Dia22.gif13;
        ejercicioVideo = Dia22.video13;

        /*
        Set Title
         */
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        /*
        Show Gif
         */
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the gif asset fully into a byte array. An IOException is ignored and leaves
            // the view without an image.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        /*
        Highlight the current exercise indicator
         */
        ImageView images = view.findViewById(R.id.ejer13);
        images.setImageResource(R.drawable.ic_ejercicios);
        images.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Enlarges the exercise 13 indicator to 100 pixels high before the first layout pass.
        images.getLayoutParams().height = 100;

        /*
        Information button
         */
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Showing details also pauses the countdown, which must be resumed with continue
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        /*
        Pause, Left, Right, Continue
         */
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia22.timePause isn't a base-10 integer, so the screen
        // would fail to build.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the other end as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds of rest becomes a 20000 ms timer.
        long timeInMilliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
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
                if (sharedPref.getBoolean("voz", true)){
                    // Going back announces exercise 12, the previous one, and shows M12.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skipping ahead speaks this exercise's name and opens M13 without waiting for
                    // the countdown.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the timer is running, so pressing twice can't create a second
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer's finish step only loads M13, without the whistle or spoken
                // name of the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        // Once either flag is set the timer cancels itself, and timeRemaining
                        // keeps the last value before the stop.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Progress runs from about 100 down to 0. With duration 20, 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // Prevents a stopped timer from replacing a screen the user has already left.
                if (isPaused || isCanceled) return;
                // Both sound preferences are read at finish time with a default of true, so
                // changes made during the rest apply.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero because the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        };
        activeTimer = countDownTimer.start();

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
        // A paused fragment stays paused after returning to the foreground. onStart only restarts
        // the gif animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces this fragment in content_main. getActivity must be non-null when this runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that this view's onCreateView created.
        ttsManager.shutDown();
    }
}
