/*
 * Shows the countdown pause before Dia16 exercise 11. It loads that exercise's title and GIF into
 * the shared pause layout and counts down Dia16.timePause seconds, refreshing a seconds label and
 * a progress bar on each 100 ms tick. When the countdown finishes while not paused, it can play a
 * whistle and speak the exercise name before swapping in M11. Pause, info, navigation and onPause
 * only set the isPaused and isCanceled flags that the timer reads, and continue starts a fresh
 * timer from timeRemaining. Left returns to M10; right skips to M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M11;

public class P11 extends Fragment {

    // ProgressBar and TextView object
    private ProgressBar progressBar;
    private TextView textView;

    // Duration of pause
    private int duration;
    /**
     * Default preferences; "voz" controls spoken prompts and "pito" controls the whistle, and both
     * default to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Title, description, GIF asset path and video of exercise 11, taken from Dia16 when the view
     * is created.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, announced when the left button returns to M10.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;

    // Generate Voice
    private TTSManager ttsManager = null;

    /**
     * Pause and navigation stop a timer only through these flags; continue cancels the stored one
     * directly. Each 100 ms tick checks them, and the timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's millisUntilFinished, recorded only while the countdown is active; continue
     * restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * After a resume this points to the timer created by continue, replacing the reference to the
     * initial one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read on every view creation, so later changes to Dia16's static fields show up only in a
        // newly created view.
        ejercicio0Name = Dia16.ejercicio10;
        ejercicioName = Dia16.ejercicio11;
        ejercicioDesc = Dia16.desc11;
        ejercicioGif = Dia16.gif11;
        ejercicioVideo = Dia16.video11;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is silently ignored, leaving the GIF view blank while the
        // pause proceeds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Set image
        ImageView ejerImage = view.findViewById(R.id.ejer11);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets a fixed height in pixels on the existing layout params before layout.
        ejerImage.getLayoutParams().height = 100;

        // Final locals so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail activity is open and does not restart on
                // return until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get duration of pause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here. Example: "20" gives a 20000
        // ms countdown, and the tick formula millisUntilFinished / (duration * 10) gives 10000 /
        // 200 = 50 at 10 s left.
        duration = Integer.parseInt(Dia16.timePause);

        // Initialize ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the shrinking progress drain toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Shut down again in onDestroyView, so each created view has one init and one release.
        ttsManager.init(getContext());

        // Calculate total time in milliseconds
        final long milliseconds = duration * 1000;

        ImageView sn_pause = view.findViewById(R.id.pausa);
        sn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The display keeps the last tick's values and timeRemaining stores that point for
                // resuming.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the timer at its next tick and keeps its onFinish from
                // triggering another replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips straight to M11 and speaks its name, matching a finished countdown except
                // for the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView sn_continuar = view.findViewById(R.id.continuar);
        sn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a stopped countdown can be resumed, which prevents two timers running at
                // once.
                if (!isPaused) return;
                // Cancels the previous timer explicitly, since it may not have ticked since it was
                // flagged.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same per-tick behaviour for the remaining time, but on finishing it only loads
                // M11, skipping the whistle, voice and bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Callback fired on regular interval
                    public void onTick(long millisUntilFinished) {

                        // Si se cumple la condicion cancelar el timer
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Showing remaining seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the total pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Showing progress on progress bar
                            progressBar.setProgress(progress);
                            // Actualiza la variable con el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Callback fired when timer is finished
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }

                }.start();

            }
        });

        // New CountDownTimer object
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            // Callback fired on regular interval
            public void onTick(long millisUntilFinished) {

                // Si se cumple la condicion cancelar el timer
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Showing remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the total pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Showing progress on progress bar
                    progressBar.setProgress(progress);
                    // Actualiza la variable con el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Callback fired when timer is finished
            public void onFinish() {
                // Finishing after a pause or navigation does nothing, so the screen is replaced at
                // most once.
                if (isPaused || isCanceled) return;


                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Generate voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M11());
            }

        }.start();

        // Return the View
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for continue.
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
        // Any fragment pause, such as opening the detail screen, stops the countdown through this
        // flag at the next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; it relies on getActivity(), so the
     * fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }
}
