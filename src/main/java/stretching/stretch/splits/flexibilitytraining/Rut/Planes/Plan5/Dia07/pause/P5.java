/*
 * Shows the pause that comes before exercise 5 of Dia07, with that exercise's name and GIF, a
 * countdown of Dia07.timePause seconds, and buttons for pause, continue, details, previous (M4)
 * and next (M5). When the countdown ends unpaused, the host's content_main is replaced with M5.
 * Stopping works through the shared isPaused and isCanceled flags: onTick cancels its own timer
 * once either is set, and onFinish returns without navigating. Each tick stores the remaining
 * milliseconds in timeRemaining, which the continue handler uses to start a replacement timer.
 * Voice prompts depend on the "voz" preference and the end whistle on "pito", both defaulting to
 * on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M5;

public class P5 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, previous, next and onPause. Only the continue handler lowers it
     * again, and the timers read it on every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next, just before this fragment is replaced, so any timer still
     * alive cannot load M5 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run while neither flag is set. It is 0 before the first tick, so
     * a pause followed by continue at that moment creates a timer of 0 ms that finishes at once
     * and loads M5.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Exercise 4's name, announced when going back to M4.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia07.ejercicio04;
        ejercicioName = Dia07.ejercicio05;
        ejercicioDesc = Dia07.desc05;
        ejercicioGif = Dia07.gif05;
        ejercicioVideo = Dia07.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset leaves the view blank; the IOException is caught so
        // the countdown still starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Highlights the fifth marker in red with the exercise icon; the height is set in pixels.
        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Final copies so the info click listener can read them.
        final String mTitulo = ejercicioName;
        final String mDesc = ejercicioDesc;
        final String mGif = ejercicioGif;
        final String mVideo = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown. On return it stays paused, since only
                // continue resets isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mTitulo);
                intent.putExtra("desc", mDesc);
                intent.putExtra("gif", mGif);
                intent.putExtra("video", mVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer; a value of 0 would make the
        // progress divisor zero.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in ms; for example, 20 seconds becomes 20000.
        final long duration2 = duration * 1000;

        // Pause
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Sets the flag rather than cancelling; the running timer stops itself on its next tick,
        // within 100 ms.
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

        // Previous
        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags first stops this screen's timer from updating views or
                // replacing M4 with M5 when it later finishes.
                isPaused = true;
                isCanceled = true;
                Fragment fragment = new M4();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(fragment);
            }
        });

        // Next
        ImageView next = (ImageView) view.findViewById(R.id.right);
        // Jumps straight to M5 and speaks the upcoming exercise name instead of waiting out the
        // pause.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Fragment fragment = new M5();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(fragment);
            }
        });

        // Continue timer
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, which keeps two timers from counting at
                // once.
                if (!isPaused) return;
                // The paused timer might not have ticked since the pause, so it is cancelled here
                // before a new one takes its place.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from timeRemaining. The old one is cancelled above and is
                // not reused.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percent of the whole pause, since duration*10 is 1% of
                            // the total in ms. For duration 20 and 5000 ms left, 5000 / 200 gives
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish goes to M5 directly, with no whistle or
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Init timer
        countDownTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by the full duration keeps the first and resumed timers on the same
                    // scale.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips navigation if the user paused or already left during the final interval.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment starts again, but the countdown does not.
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
        // The countdown is paused along with the animation whenever the fragment loses focus, so
        // continue is needed afterwards.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It depends on getActivity, so
     * it needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView when the view goes away.
        ttsManager.shutDown();
    }
}
