/*
 * Runs a timed countdown screen ahead of the ejercicio02 exercise, whose name, description, GIF
 * and video are copied from Dia07's static fields when the view is created. It plays the exercise
 * GIF and counts down Dia07.timePause seconds, shown both as a number and as a progress bar. The
 * timers, buttons and lifecycle callbacks all share the isPaused and isCanceled flags. Each tick
 * checks those flags and cancels its own timer if either is set, while timeRemaining keeps the
 * last tick's value so the continue button can start a fresh timer from there. An uninterrupted
 * countdown can whistle and speak the exercise name, then replaces this fragment with M2; the
 * arrows leave early for M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M2;

public class P2 extends Fragment {

    /**
     * Countdown length in seconds, parsed from Dia07.timePause; it gives the starting milliseconds
     * and the divisor of the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and arrow buttons and by onPause; any tick that sees it true cancels
     * its timer, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still alive after leaving neither touches the
     * views nor calls loadFragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its new timer from
     * this value, which is still 0 if no tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the ejercicio01 entry, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads Dia07's static fields at view creation, so the screen reflects whatever they hold
        // at that moment.
        ejercicio0Name = Dia07.ejercicio01;
        ejercicioName = Dia07.ejercicio02;
        ejercicioDesc = Dia07.desc02;
        ejercicioGif = Dia07.gif02;
        ejercicioVideo = Dia07.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the whole GIF asset into memory for the view; if the asset can't be opened or
        // read, the exception is swallowed and the countdown runs with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Colors the ejer2 indicator red and sets its layout height to 100 pixels.
        ImageView ejercicioIcon = view.findViewById(R.id.ejer2);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioIcon.getLayoutParams().height = 100;

        // Local copies captured by the listener, which passes them to DetailActCls under the keys
        // titulo, desc, gif and video.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses the countdown, so after returning the user must press
                // continue to resume it.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar half a round mirrors it, so the falling progress value empties it from
        // the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20 * 1000 = 20000 ms.
        long totalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the running timer sees it on its next tick and cancels
                // itself.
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
            public void onClick(View view) {

                // Both flags are set before leaving so the old timer stops on its next tick and
                // its onFinish returns early; the voice says the ejercicio01 name.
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
            public void onClick(View view) {

                // Works like the left arrow, but announces this screen's exercise and moves on to
                // M2 without waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());

            }
        });

        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses while the countdown runs are ignored, so a second timer never runs
                // alongside the first.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not yet had a tick in which to
                // cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with a new timer whose ticks make the same flag
                // checks as the first one.
                countDownTimer = new CountDownTimer(P2.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full duration, not the resumed remainder, so
                            // the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P2.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one goes to M2 with no whistle,
                        // no voice and no reset of the progress bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // Starts as soon as the view is created, with 100 as its tick interval.
        countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Shows whole seconds rounded down, so 4999 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full countdown: with duration 20,
                    // 15000 / (20 * 10) = 75, so the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled countdown never advances; only an uninterrupted one moves
                // on.
                if (isPaused || isCanceled) return;


                // Both "pito" and "voz" count as on when the preference was never stored.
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

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started; onStop halts it.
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
        // Leaving the foreground pauses the countdown too, and it stays paused after return until
        // continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps the fragment in the host activity's content_main container; getActivity() is
        // dereferenced directly, so the fragment must be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; each new view builds its own.
        ttsManager.shutDown();
    }
}
