/*
 * Shows a timed pause screen for the exercise whose name, description, GIF asset and video come
 * from the Dia15 "02" fields, then replaces itself with M2 when the countdown ends. onCreateView
 * builds the view, starts a countdown of Dia15.timePause seconds with 100 ms ticks, and wires the
 * info, pause, continue, previous and next buttons. The timers, the buttons and the lifecycle
 * callbacks share isPaused, isCanceled and timeRemaining. Setting either flag makes the next tick
 * cancel the timer and makes onFinish skip navigation, and continue starts a fresh timer from
 * timeRemaining. Voice prompts go through ttsManager, which lives from onCreateView until
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.w.M2;

public class P2 extends Fragment {

    /**
     * Read at each prompt, so changes to the "voz" and "pito" flags apply without rebuilding the
     * view; both default to true when unset.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, parsed from Dia15.timePause; it also scales the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * True after the pause button, the info button or onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through previous or next, so a tick or finish still scheduled on
     * the old timer does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; it stays 0 until the first tick and is where
     * continue restarts from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicio0Name;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when going back to M1.
        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;

        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // If the asset can't be read, the IOException is swallowed, which leaves the GIF view
        // empty while the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicioImg = v.findViewById(R.id.ejer2);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set on the existing layout params before the view is
        // attached.
        ejercicioImg.getLayoutParams().height = 100;

        // Copied into effectively final locals so the anonymous click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;

        LinearLayout bInfo = v.findViewById(R.id.info);
        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the screen paused before opening the detail screen, so the countdown stops
                // on its next tick instead of running out behind the activity.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        final TextView tPausa = v.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 s gives 30000.
        long millisecondsTotal = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView prev = v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this fragment's timer
                // stops at its next tick and cannot also load M2 when it finishes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping it while the timer runs never starts a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Starts a new timer from timeRemaining rather than resuming the old one, which
                // is cancelled above.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // (100 / 10) is the integer 10, so the bar reads 100 at the start and
                            // 0 at the end; for example, duration 30 with 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * (100 / 10)));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle and speaks no
                    // name before moving on to M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, before the user taps anything.
        countDownTimer = new CountDownTimer(millisecondsTotal, 100) {
            public void onTick(long millisecondsTotalRestored) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisecondsTotalRestored / 1000));

                    int progress = (int) (millisecondsTotalRestored / (duration * (100 / 10)));
                    progressBar.setProgress(progress);

                    timeRemaining = millisecondsTotalRestored;
                } else {
                    cancel();
                }
            }

            // Reached for navigation only if the countdown ended while neither paused nor
            // cancelled; the whistle and the spoken name each depend on their preference.
            public void onFinish() {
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

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen is visible again, but the countdown stays stopped until
        // continue is tapped, because onPause set isPaused.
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
        // Any trip away from the screen, including opening DetailActCls, pauses the countdown.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity; the fragment must still be
     * attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; a new one is made if the view is built
        // again.
        ttsManager.shutDown();
    }

}
