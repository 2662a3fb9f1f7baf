/*
 * Runs the timed rest before exercise 04 of day 12. onCreateView reads the exercise's name,
 * description, GIF and video from static fields of Dia12, shows the GIF, and starts a countdown of
 * Dia12.timePause seconds. Unless paused or cancelled, the countdown ends with a whistle, speaks
 * the exercise name and swaps in M4. The tick callbacks and the click listeners share the isPaused
 * and isCanceled flags and timeRemaining: pausing only sets a flag, the next tick cancels its own
 * timer, and continuar starts a fresh timer from the last stored remaining time. The arrows jump
 * to M3 or M4 at once, onPause also pauses, and onDestroyView shuts down the speech manager built
 * here.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M4;

public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by the pause button, the detail panel, both arrows and onPause, and read on every tick,
     * so a running timer stops itself within one 100 ms tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; besides stopping ticks it keeps onFinish from loading another
     * fragment after an arrow has already replaced this one.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Last millisUntilFinished stored by a live tick, which continuar restarts from; it stays 0
     * until a tick has stored a value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the preceding exercise (03), which is spoken when the left arrow goes
     * back to it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are static fields on Dia12, so they must already hold this day's values when the
        // fragment builds its view.
        ejercicio0Name = Dia12.ejercicio03;
        ejercicioName = Dia12.ejercicio04;
        ejercicioDesc = Dia12.desc04;
        ejercicioGif = Dia12.gif04;
        ejercicioVideo = Dia12.video04;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream gifInputStream = null;
        try {
            // If the asset cannot be opened or read, the IOException is ignored and the GIF view
            // stays empty; the countdown and buttons still work.
            gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifFile = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifFile);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels; the red tint and height mark exercise 4 in the row of
        // exercise icons.
        ejer4.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so the user must tap continuar
                // on return.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia12.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "30" gives 30000 ms.
        final long millisInFuture = duration * 1000;
        //region pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //endregion

        //region left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Without isCanceled, a countdown that is still scheduled could finish later and
                // load M4 over M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        //endregion

        //region right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });
        //endregion

        //region continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when paused, so a tap during a running countdown does not start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled first so two timers never write to the same text and
                // progress views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining, not the full duration, so the rest continues where
                // it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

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

                    // Unlike the first timer's finish, this one neither whistles nor speaks before
                    // moving to M4.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });
        //endregion

        //region countDown
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the duration left: with duration 30, 15000 ms
                    // left gives 15000 / (30 * 10) = 50, and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer ends on the first tick after a pause or cancel; timeRemaining
                    // keeps the value from the previous tick.
                    this.cancel();
                }
            }

            public void onFinish() {
                // Prevents replacing the fragment while paused or after an arrow has already
                // navigated away.
                if (isPaused || isCanceled) return;
                // The "pito" preference also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        //endregion

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown still waits
        // for continuar.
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
        // Leaving the screen pauses the countdown, so its ticks stop instead of running in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment, without adding to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
