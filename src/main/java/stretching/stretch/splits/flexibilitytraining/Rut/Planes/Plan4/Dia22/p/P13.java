/*
 * Runs the rest screen between exercises 12 and 13 of Dia22. It shows exercise 13's title and GIF
 * and starts a countdown of Dia22.timePause seconds that updates the timer text and progress bar,
 * then whistles, speaks the name and switches to M13. Every button talks to the running timer
 * through the shared flags isPaused and isCanceled, which each tick checks before cancelling
 * itself. timeRemaining, saved on each tick, lets continuar start a new timer from where the old
 * one stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.w.M13;

/**
 * Rest before exercise 13 of Plan4 Dia22. It counts down Dia22.timePause seconds, then loads M13;
 * left goes back to M12.
 */
public class P13 extends Fragment {

    /**
     * Rest length in seconds, parsed in onCreateView; both the timer length and the progress scale
     * come from it.
     */
    private int duration;
    /**
     * Name of the previous exercise, spoken when left goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; a running timer
     * sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which navigate away; it stops timers the same way and keeps a
     * late onFinish from navigating as well.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; the timer restarted by continuar counts down
     * from here.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name takes exercise 12, the one left returns to; the other fields describe
        // exercise 13.
        ejercicio0Name = Dia22.ejercicio12;
        ejercicioName = Dia22.ejercicio13;
        ejercicioDesc = Dia22.desc13;
        ejercicioGif = Dia22.gif13;
        ejercicioVideo = Dia22.video13;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // An asset that can't be opened or read raises IOException, which is swallowed, so the
        // screen runs with no animation.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px, not dp.
        params.height = 100;

        // Final copies so the anonymous listener below can read them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; only continuar resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // textView first points at the textPausa label to set its text, then is reassigned to the
        // timer view below, so the countdown digits go only to the timer view.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric value, and 0 would make
        // the progress division in onTick divide by zero, so timePause must be a positive whole
        // number.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that as the progress value falls, the bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        long totalTimeMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer cancels itself on its next tick and timeRemaining
                // keeps its last value.
                isPaused = true;
                // voz defaults to true, so speech is on unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer and keep its onFinish from also loading M13
                // after this switches to M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: stops the timer the same way and goes straight to M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while counting does nothing, so it can't start a second timer.
                if (!isPaused) return;
                // The old timer may not have seen the flag yet, and isPaused is cleared just
                // below, so without this cancel it could keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only timeRemaining, while the progress scale still uses duration, so
                // the bar carries on from where it stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            long time = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress((int) time);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes to M13 without the whistle, spoken name or bar reset
                        // that the first timer's finish has.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                };
                // Stored so a later continuar can cancel this timer too.
                countDownTimer = timer.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the full rest length.
        CountDownTimer timer = new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works by the timer noticing the flags here and cancelling itself.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, rounded down: 1999 ms shows 1.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Percentage left, as millis divided by duration*10. With a duration of 20,
                    // 5000 ms left gives 5000 / 200 = 25, and 20000 gives 100.
                    long time = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress((int) time);
                    // Saved on every tick so a resume continues from the last displayed value.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // After a pause or a move to another screen, the finish does nothing.
                if (isPaused || isCanceled) return;
                // pito also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again, for example after returning from the
        // detail screen; the countdown stays paused until continuar.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces the contents of the host activity's content_main container, so the fragment must
     * still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
