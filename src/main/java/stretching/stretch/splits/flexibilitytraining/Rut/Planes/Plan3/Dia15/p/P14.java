/*
 * Shows the rest countdown before exercise 15 of Dia15. It loads that exercise's name,
 * description, gif and video from static fields on Dia15, plays the gif from assets, and counts
 * down Dia15.timePause seconds, updating a seconds label and a progress bar. If the countdown ends
 * undisturbed, it whistles and speaks per the "pito" and "voz" preferences, then swaps in M14
 * through loadFragment. The left and right buttons swap in M13 or M14 at once. The shared flags
 * isPaused and isCanceled make a running timer cancel itself on its next tick, and continue
 * restarts a timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia15.timePause; it sets the first timer's length and is
     * the divisor in the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving by the left or right button, so a timer still pending never runs its finish
     * step and navigates a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a tick with both flags clear; it stays 0 until such a tick
     * runs, and continue starts its new timer from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the preceding exercise (Dia15.ejercicio13), spoken when the left button goes back to
     * M13.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields on Dia15 must already be filled when this view is inflated, since
        // every label, asset and extra below comes from them.
        ejercicio0Name = Dia15.ejercicio13;
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; on IOException the animation is skipped and
            // the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView1 = view.findViewById(R.id.ejer14);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 icon red and sets its height to 100 pixels, since layout-param heights
        // are in pixels.
        imageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView1.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener below capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stops the gif and pauses the timer before opening the detail screen with the
                // four extras. On return, onStart restarts only the gif, so the user must press
                // continue to resume the count.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView title2 = view.findViewById(R.id.textPausa);
        title2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened to long; for example, 20 seconds gives 20000 ms.
        final long milisegundos = duration * 1000;

        ImageView ibPl = view.findViewById(R.id.pausa);
        ibPl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not cancel the timer itself; the next tick sees isPaused and cancels.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ibRew = view.findViewById(R.id.left);
        ibRew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the live timer stops without running its finish step. Then
                // the previous exercise's name is spoken and M13 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M13 stretchFragment = new M13();
                loadFragment(stretchFragment);
            }
        });

        ImageView ibFastF = view.findViewById(R.id.right);
        ibFastF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest and speaks this exercise's name before M14 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M14 stretchFragment = new M14();
                loadFragment(stretchFragment);
            }
        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while running, so tapping continue never starts a second concurrent
                // timer.
                if (!isPaused) return;
                // Cancels the old timer directly in case its own tick has not yet cancelled it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Runs the same tick logic as the first timer, but its finish only loads M14. It
                // plays no whistle, speaks no name and does not reset the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the share of the full rest that is left: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50, against 30000 / 300 = 100 at the
                            // start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // This self-cancel is how pause, navigation and onPause stop the
                            // count.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M14 stretchFragment = new M14();
                        loadFragment(stretchFragment);
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built, ticking every 100 ms over the full
        // rest.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are truncated, so 14900 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Returns early if paused or already navigated away, so only an undisturbed
                // countdown advances.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);

                M14 stretchFragment = new M14();
                loadFragment(stretchFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays as the flags left it.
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
        // Pausing the fragment stops the countdown at its next tick; only the continue button
        // resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. It needs the fragment to be
     * attached, since getActivity() supplies the manager. The commit runs asynchronously.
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
        // Releases the TTSManager that onCreateView creates anew for each view.
        ttsManager.shutDown();
    }
}
