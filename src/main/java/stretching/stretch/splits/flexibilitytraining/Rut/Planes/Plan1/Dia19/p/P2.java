/*
 * Runs a timed pause that leads into exercise 02 of Dia19. It shows that exercise's title and GIF,
 * and counts Dia19.timePause seconds down on a text view and a rotated progress bar. When the
 * count ends it whistles, speaks the name and swaps in M2. Every timer checks the shared isPaused
 * and isCanceled flags on each tick and cancels itself once either is set. timeRemaining keeps the
 * last live tick, so Continue can start a fresh timer from there. Speech and whistle follow the
 * "voz" and "pito" preferences, both on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds Dia19.ejercicio01 and is spoken only by the left button; the other four
     * hold the 02 entries used for the title, the detail screen and the announcements.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; every onTick divides by duration * 10, so a timePause of 0
     * would make the first tick throw ArithmeticException.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons, and cleared
     * only by Continue; a timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which replace this fragment; the pause button leaves
     * it false.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; Continue starts its
     * new timer from this, and a pause before any tick leaves it at 0.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so Continue can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied from Dia19's static fields each time the view is created, so later changes there
        // are not seen until the next view.
        ejercicio0Name = Dia19.ejercicio01;
        ejercicioName = Dia19.ejercicio02;
        ejercicioDesc = Dia19.desc02;
        ejercicioGif = Dia19.gif02;
        ejercicioVideo = Dia19.video02;

        TextView ejerTtl = (TextView) view.findViewById(R.id.titulo);

        ejerTtl.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The GIF is read from app assets by the path in ejercicioGif; if opening or reading fails
        // the exception is dropped and the countdown still runs without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer2);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 icon red and sets its height to 100 pixels.
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;
        // Final copies let the anonymous listener below read these values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {

                        // Opening the detail screen counts as a pause: the GIF stops and the
                        // countdown halts at its next tick until Continue is pressed.
                        gifImageView.stopAnimation();

                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        // DetailActCls gets the title, description, GIF asset path and video value
                        // under these four keys.
                        intent.putExtra("titulo", titu);

                        intent.putExtra("desc", des);

                        intent.putExtra("gif", g);

                        intent.putExtra("video", v);

                        startActivity(intent);
                    }
                }
        );

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);

        // Initialize the TextView widget
        textView = (TextView) view.findViewById(R.id.timer);

        // Created here and shut down in onDestroyView, so each new view gets its own speech
        // manager.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000; the product is an int before it widens
        // to long.
        long duration2 = duration*1000;

        ImageView butoonPause = (ImageView) view.findViewById(R.id.pausa);
        butoonPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                                 // Pausing only sets the flag; the running timer cancels itself on
                                 // its next tick, and that tick does not overwrite timeRemaining.
                                 gifImageView.stopAnimation();
                                isPaused = true;

                                if (sharedPref.getBoolean("voz", true)) {

                                    Resources res = getResources();

                                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                                }
                            }


                }
        );

ImageView butoonLeft = (ImageView) view.findViewById(R.id.left);
        butoonLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so the running timer stops and its onFinish cannot
                        // also load a fragment after M1 replaces this one.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }
                        loadFragment(new M1());

                    }
                }
        );

        ImageView butoonRight = (ImageView) view.findViewById(R.id.right);
        butoonRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips the rest of the pause: the timer is stopped the same way and M2
                        // loads at once.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        loadFragment(new M2());

                    }
                }
        );


ImageView butoonContinuar = (ImageView) view.findViewById(R.id.continuar);
        butoonContinuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // Does nothing unless the countdown is paused, so pressing
                                // Continue twice cannot start two timers.
                                if (!isPaused) return;
                                // The old timer is cancelled directly as well, in case it has not
                                // ticked since the pause.
                                if (countDownTimer != null) countDownTimer.cancel();

                                if (sharedPref.getBoolean("voz", true)) {

                                    Resources res = getResources();

                                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                                }

                                gifImageView.startAnimation();
                                isPaused = false;
                                isCanceled = false;
                                // A new timer is needed; the old one is cancelled above. The
                                // flags are reset above, before start, so the new timer's first
                                // tick does not cancel it.
                                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                                        @Override
                                public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                                        cancel();
                                                    } else {
                                                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                        // Same formula as the first timer, measured against
                                                        // the full pause length, so the bar resumes where it
                                                        // stopped: with 30 s and 12000 ms left, 12000 / 300
                                                        // = 40.
                                                        int progress = (int) (millisUntilFinished / (P2.this.duration * 10));
                                                        progressBar.setProgress(progress);
                                                        timeRemaining = millisUntilFinished;
                            }
                        }

                                        @Override
                                public void onFinish() {
                                                    // A resumed countdown that ends only swaps in M2; it
                                                    // plays no whistle and speaks no name.
                                                    if (isPaused || isCanceled) return;
                                                    loadFragment(new M2());
                                                }

                                   }.start();

                         }
                }
        );

        // The first countdown is built and started here in onCreateView, counting down duration2
        // milliseconds with 100 as its second argument.
        CountDownTimer cdt = new CountDownTimer(duration2, 100) {

            @Override
                public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: 14900 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the pause still to go: with duration 30 and 15000 ms left, 15000
                    // / (30 * 10) = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only on live ticks, so after a pause it holds the value from the tick
                    // before it.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
                public void onFinish() {
                    // A timer that reaches its end after a pause or navigation does nothing, so M2
                    // is not loaded over a screen the user already left.
                    if (isPaused || isCanceled) return;
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);


                    loadFragment(new M2());
                }
        };
        // start() returns the timer, which is kept so Continue can cancel it.
        countDownTimer = cdt.start();

        return view;

    }

    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible, but the countdown stays halted
        // until Continue if onPause ran.
        super.onStart();
        // Start the Gif by calling the method
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the Gif by calling the method
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen marks the countdown paused, so it halts on its next tick and needs
        // Continue after returning.
        isPaused = true;
    }



    /**
     * Replaces whatever fragment is in content_main with the given one and adds no back stack
     * entry; getActivity() must not be null when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Releases the speech engine set up in onCreateView.
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
