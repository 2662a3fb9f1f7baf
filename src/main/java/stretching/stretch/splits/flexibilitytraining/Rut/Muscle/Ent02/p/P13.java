/*
 * Runs the rest countdown before the entry M02Act stores as ejercicio13, desc13, gif13 and
 * video13, and shows that entry's title and GIF while it counts down. onCreateView loads the view,
 * wires five controls and starts a timer that ticks every 100 ms. Everything coordinates through
 * the fields isPaused, isCanceled, timeRemaining and activeTimer: controls set flags, timers check
 * them, and continue resumes from the stored remaining time. Reaching zero unpaused, or tapping
 * right, moves on to M13; tapping left returns to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M13;

public class P13 extends Fragment {


    /**
     * A new instance is set up per created view and released in onDestroyView.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioName;
    /**
     * The preceding entry (ejercicio12), announced when the left control leads back to M12.
     */
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed once per view and reused to scale the progress bar.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue; each timer
     * cancels itself when it sees it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with left or right, so no leftover timer callback can
     * load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the time still left at the last
     * tick; continue counts down from it.
     */
    private long timeRemaining = 0;
    /**
     * The latest started timer, so continue can cancel it before starting its own.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M02Act.ejercicio12;
        ejercicioName = M02Act.ejercicio13;
        ejercicioDesc = M02Act.desc13;
        ejercicioGif = M02Act.gif13;
        ejercicioVideo = M02Act.video13;


        final TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the GIF asset fails to load, the exception is dropped and the countdown proceeds
        // without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights the ejer13 view with the red-tinted exercise icon at a pixel height of 100.
        ImageView imageView0 = root.findViewById(R.id.ejer13);

        imageView0.setImageResource(R.drawable.ic_ejercicios);
        imageView0.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView0.getLayoutParams().height = 100;

        //get data to pass into intent
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rest is paused while the detail screen is open and resumes only through
                // continue.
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

        TextView textViewTitulo = root.findViewById(R.id.textPausa);
        textViewTitulo.setText(R.string.preparate);

        // Default preferences: "voz" controls speech and "pito" the whistle, both defaulting to
        // on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric M02Act.timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(M02Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        ImageView pauseImageView = root.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops the countdown: the timer sees it within one 100 ms tick and
                // cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftLinearLayout = root.findViewById(R.id.left);
        leftLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before the fragment swap so the old timer's remaining callbacks
                // return early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView rightLinearLayout = root.findViewById(R.id.right);
        rightLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuarLinearLayout = root.findViewById(R.id.continuar);
        continuarLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only works after a pause, which prevents a second timer from running
                // alongside the first.
                if (!isPaused) return;
                // Without this cancel, an old timer that has not ticked since the pause would keep
                // going once isPaused is reset below.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same display logic as the first timer, but starts from the remaining
                // time saved at the last tick.
                CountDownTimer continuarCountdownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        // Moves straight to M13 with no whistle, no spoken name and no progress
                        // reset, unlike the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                activeTimer = continuarCountdownTimer.start();
            }
        });

        // The initial full-length countdown starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // With duration 20 and 12900 ms left, the text shows 12 and progress is 12900
                    // / 200 = 64, the remaining share in hundredths.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause that lands after the final tick still blocks the whistle and the
                // navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        activeTimer = countDownTimer.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on every start, independent of whether the countdown is paused.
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
        // Backgrounding the screen leaves the countdown paused until the user taps continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so call this only while attached; commit queues the swap
        // in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView.
        ttsManager.shutDown();
    }
}
