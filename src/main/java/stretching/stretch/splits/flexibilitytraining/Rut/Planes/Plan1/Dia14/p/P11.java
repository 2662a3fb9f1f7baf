/*
 * Shows the rest period before the exercise stored in Dia14's eleventh slots: its title, its
 * animated GIF and a countdown of Dia14.timePause seconds that ends by swapping in M11. The pause,
 * info, skip and continue buttons and onPause share state through isPaused, isCanceled and
 * timeRemaining instead of holding timer references, except that continue cancels activeTimer.
 * Each timer reads the flags on every tick and cancels itself when either is set. Left goes back
 * to M10 and right skips ahead to M11. Spoken cues follow the "voz" preference and the end-of-rest
 * whistle follows "pito", both true when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * True after pause, info, a skip or onPause; it makes the running timer cancel itself and is
     * the only state in which continue does anything.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so that a cancelled timer's onFinish cannot load a fragment after the
     * skip already did; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick and used as the start of the resumed
     * timer; it is still 0 if pausing came before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, which continue cancels before creating a new one.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is used only for the speech when left returns to M10; the rest describe
        // the exercise introduced here.
        ejercicio0Name = Dia14.ejercicio10;
        ejercicioName = Dia14.ejercicio11;
        ejercicioDesc = Dia14.desc11;
        ejercicioGif = Dia14.gif11;
        ejercicioVideo = Dia14.video11;
        TextView titleView = (TextView) rootview.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = (GifImageView) rootview.findViewById(R.id.gifImageView);
        try {
            // Loads the full GIF asset into a byte array; if opening or reading fails the
            // exception is dropped and the screen is built without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ejer11 icon red and fixes its height at 100 pixels on its layout params before
        // the first layout pass.
        ImageView ejer11 = (ImageView) rootview.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = ejer11.getLayoutParams();
        layoutParams.height = 100;

        // Final copies the info listener can capture and send to the detail activity as extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout actButton = rootview.findViewById(R.id.info);
        actButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the count before leaving for the detail screen; coming
                // back needs a press on continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textView1 = rootview.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; Integer.parseInt throws NumberFormatException unless the text is a
        // plain integer.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = rootview.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the direction the bar fills.
        progressBar.setRotation(180);
        textView = rootview.findViewById(R.id.timer);

        // Speech engine for this view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        long millis = duration * 1000;

        ImageView pausar = (ImageView) rootview.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not touch the timer itself: setting the flag makes it cancel on its next
                // tick, and the last stored timeRemaining is kept.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = (ImageView) rootview.findViewById(R.id.left);
        // Setting both flags stops the count and blocks its onFinish, then the M10 name is spoken
        // and M10 replaces this fragment.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView derecha = (ImageView) rootview.findViewById(R.id.right);
        // Skips the remaining rest: stops the count like left, speaks this exercise and loads M11
        // right away.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) rootview.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing while counting, which keeps two timers from running at
                // once.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // instead of waiting for it to cancel itself.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // New timer from the saved remainder, ticking every 100 ms; on finish it only
                // checks the flags and loads M11, with no whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue cancels the stored timer. Pausing, skipping and onPause stop
                        // a timer only by setting these flags.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the rest: for duration 20 and 5000 ms left, 5000
                            // / 200 gives 25, counting down from about 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                // Kept so another continue can cancel it.
                activeTimer = countDownTimer.start();
            }
        });

        // Initial countdown over the full rest, started while the view is being created.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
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
                // Stops here if paused or skipped; otherwise it whistles and announces the next
                // exercise, each gated by its preference, clears the bar and moves on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        activeTimer = countDownTimer.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes when the fragment is shown again; the count waits for continue.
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
        // Marks the count as paused so it cancels itself while the fragment is hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack, which ends this
     * view and triggers onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
