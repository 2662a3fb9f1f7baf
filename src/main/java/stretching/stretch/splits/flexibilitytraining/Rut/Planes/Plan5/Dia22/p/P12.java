/*
 * Runs the rest countdown shown before exercise thirteen of Dia22. It reads the exercise's title,
 * GIF and details from static Dia22 fields and counts down Dia22.timePause seconds on a progress
 * bar and label. When the countdown ends, it replaces the content_main container with M12. The
 * pause button, the info panel and the lifecycle pause only raise isPaused; the running timer sees
 * that flag on its next tick and cancels itself, and the continue button then builds a fresh timer
 * from timeRemaining. The left and right arrows raise isCanceled and jump straight to M11 or M12,
 * and spoken cues go through TTSManager when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M12;

public class P12 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia22.timePause, and also the base of the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows; the timers test it on every tick and stop
     * themselves rather than being cancelled by those handlers.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still running after the fragment is replaced
     * neither updates the views nor navigates again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; continue starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    /**
     * ejercicio0Name holds the previous exercise's name (Dia22.ejercicio11), announced when the
     * left arrow goes back to M11; the other four describe the exercise this rest leads into.
     */
    String ejercicioName
            ,ejercicioDesc
            ,ejercicioGif
            ,ejercicioVideo
            ,ejercicio0Name
            ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // ejercicioGif is an asset path; if it cannot be opened or read, the IOException is
            // swallowed and the view has no animation while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {
        }

        ImageView infoIcon = view.findViewById(R.id.ejer12);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so the icon is 100 px tall whatever the screen density; the
        // value applies at the view's first layout.
        infoIcon.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and marks the rest paused, so the countdown
                // halts on its next tick and stays halted until continue is tapped after
                // returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textoPause = view.findViewById(R.id.textPausa);
        textoPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives 10000 ms here.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel activeTimer; it only sets the flag, and the timer's own
                // onTick cancels it within one 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView menos=view.findViewById(R.id.left);
        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before navigating makes the running timer cancel itself on
                // its next tick and makes its onFinish return early, so it cannot load M12 after
                // M11 is shown.
                isPaused = true;
                isCanceled = true; // Set this to true when you want to cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView mas=view.findViewById(R.id.right);
        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flags as the left arrow; here the current exercise name is announced and
                // M12 loads at once instead of after the countdown.
                isPaused = true;
                isCanceled = true; // Set this to true when you want to cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so tapping continue during a running countdown does not
                // start a second timer.
                if (!isPaused) return;
                // Cancels the paused timer outright in case it has not yet reached a tick where it
                // cancels itself.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Set this to false when you want to resume the timer
                // The resumed timer repeats the first timer's tick logic, but its onFinish loads
                // M12 without the whistle, the spoken name or zeroing the bar.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 9999 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 yields the remaining share as a percentage:
                            // with duration 10 the divisor is 100, so 10000 ms gives 100 and 5000
                            // ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on ticks that ran unpaused, so a resume continues from
                            // the last displayed moment.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });


        // The first countdown starts as soon as the view is built, ticking every 100 ms over the
        // full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name each default to on when the "pito" or "voz"
                // preference has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // until continue is tapped.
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
        // Marking the rest paused here stops the countdown while the screen is not in the
        // foreground, because the timer checks this flag on each tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replace removes this fragment from content_main, which leads to onDestroyView and the
        // TTS shutdown; commit schedules the transaction rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created in each onCreateView, so it is shut down together with the
        // view that created it.
        ttsManager.shutDown();
    }
}
