/*
 * Drives the rest screen before the third exercise of Dia04. It puts that exercise's title, GIF
 * and red icon on screen, counts down Dia04.timePause seconds, and on expiry plays a whistle,
 * speaks the exercise name and replaces itself with M3. Listeners, lifecycle callbacks and timers
 * coordinate through the shared isPaused and isCanceled flags, which each tick reads before
 * updating the display. Continue replaces the stopped timer with a new one started from
 * timeRemaining, while the side buttons cancel everything and jump to M2 or M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is only announced when going back to M2; the remaining four take the Dia04
     * values numbered 03 and drive the title, animation and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * True after pause, info, navigation or onPause; a true value makes the running timer cancel
     * itself and is the only state in which continue does anything.
     */
    private boolean isPaused = false;
    /**
     * Marks a countdown abandoned by the previous or next button; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent live tick, used as the start of a resumed timer;
     * it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the old timer before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04.ejercicio02;
        ejercicioName = Dia04.ejercicio03;
        ejercicioDesc = Dia04.desc03;
        ejercicioGif = Dia04.gif03;
        ejercicioVideo = Dia04.video03;
        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the asset bytes in one read; a failed open leaves the GIF view empty while the
            // rest of the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ico = rootView.findViewById(R.id.ejer3);
        ico.setImageResource(R.drawable.ic_ejercicios);
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height set in raw pixels through the existing layout params.
        ico.getLayoutParams().height = 100;

        // Captured copies so the detail intent gets the values as they were at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ly = rootView.findViewById(R.id.info);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Tapping info pauses the countdown, which then needs continue to restart.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparaText = (TextView) rootView.findViewById(R.id.textPausa);
        preparaText.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a non-numeric Dia04.timePause makes parseInt throw.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the draining fill moves the other way.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "15" becomes 15000 ms.
        final long milliEj = duration * 1000;

        final ImageView beginEjer = (ImageView)rootView.findViewById(R.id.pausa);
        beginEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks only when the "voz" preference is absent or true.
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView avajarBtn = (ImageView)rootView.findViewById(R.id.left);
        avajarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before navigating so the live timer stops at its next tick and
                // its onFinish returns early instead of loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        final ImageView siguienteBtn = (ImageView)rootView.findViewById(R.id.right);
        siguienteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        final ImageView atrasBtn = (ImageView)rootView.findViewById(R.id.continuar);
        atrasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps a second timer from starting while one
                // is live.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // On expiry this timer goes straight to M3, skipping the whistle, speech and bar
                // reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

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
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());

                    }

                }.start();

            }
        });


        countDownTimer = new CountDownTimer(milliEj, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds left by integer division: 4999 ms shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage remaining: with duration 15, 15000 / 150 = 100 at the start and
                    // 7500 / 150 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Stored only on running ticks, so a paused countdown resumes from the last
                    // tick before the pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags take effect here, ending the timer within one 100 ms tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a paused or canceled countdown from moving on when it expires.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small value the final tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M3());

            }

        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back; the timer waits for continue.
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
        // Pausing here stops the countdown while the screen is not in front.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main; the transaction is committed to run later,
        // not immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine; onCreateView builds a new one if the view returns.
        ttsManager.shutDown();
    }
}
