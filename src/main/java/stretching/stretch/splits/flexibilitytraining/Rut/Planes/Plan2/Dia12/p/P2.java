/*
 * Runs the countdown screen for Dia12's second exercise, taking that exercise's name, description,
 * GIF asset and video from static fields of Dia12 and the countdown length in seconds from
 * Dia12.timePause. onCreateView builds the whole screen, wires the buttons and starts a timer that
 * updates the seconds label and progress bar. When the timer runs out it whistles and speaks the
 * exercise name if the "pito" and "voz" preferences allow, then swaps in M2. The buttons stop the
 * timer only through the shared flags isPaused and isCanceled, which the timer checks on every
 * tick. Continue starts a fresh timer from timeRemaining, and left or right jump straight to M1 or
 * M2.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back to M1; the other
     * four describe the exercise this countdown leads into.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read by the timer on each tick: either one being true makes it cancel itself
     * and makes its onFinish return without navigating. isCanceled is set only when leaving for
     * another fragment, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by an active tick, used by continue as the new start; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting, kept so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened, the exception is swallowed and the view stays without
        // an image, while the rest of the screen still builds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints the ejer2 icon red and sets its height to 100 pixels, the unit layout params use.
        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        int myColor = ContextCompat.getColor(this.getContext(), R.color.colorRojo);
        img.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Local copies of the exercise data that the info listener sends as extras to
        // DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses the countdown before opening the detail screen; after returning, it stays
                // stopped until continue is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get sharedPref etc...
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(Dia12.timePause);
        // Get UI etc...
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made for each created view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises isPaused; the running timer sees the flag on its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the old timer from ticking on or reaching onFinish,
                // which would otherwise load M2 after this fragment was already replaced by M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exercise name is spoken here because the timer's onFinish, which normally
                // speaks it, is silenced by isCanceled.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the press unless paused, and the old timer is cancelled first so only
                // one timer can ever reach onFinish and navigate.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Restart the timer with the remaining time
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining instead of the full duration; unlike the first timer,
                // this onFinish loads M2 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole countdown still left: for duration 30 and 15000
                            // ms left, 15000 / 300 = 50, with integer division dropping any
                            // remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the timer when paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // Start the initial timer
        CountDownTimer mCountDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 truncates, so during the last second the label shows
                // 0.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the timer when paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled timer never navigates, so only an uninterrupted run reaches
                // the whistle and M2.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        // start() returns the CountDownTimer that is kept here, so continue can cancel it.
        countDownTimer = mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, pairing with the stop in
        // onStop; the countdown itself is not resumed here.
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
        // Leaving the screen halts the countdown through the flag; it restarts only via continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced; the replacement
        // happens when the committed transaction is carried out.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper made in onCreateView.
        ttsManager.shutDown();
    }
}
