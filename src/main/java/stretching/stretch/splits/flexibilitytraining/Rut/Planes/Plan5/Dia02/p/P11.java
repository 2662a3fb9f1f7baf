/*
 * Runs the rest period before exercise 11. It previews that exercise's title and GIF with a
 * red-tinted ejer11 icon and the preparate label, and counts down Dia02.timePause seconds on a 100
 * ms timer that updates a seconds label and progress bar. isPaused and isCanceled are shared by
 * the buttons, onPause and the timers, and a timer cancels itself on its next tick once either is
 * set. Continue resumes from timeRemaining with a new timer held in activeTimer. The countdown's
 * end or the right arrow loads M11, and the left arrow goes back to M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M11;

/**
 * Pause before exercise 11 of Dia02: counts down Dia02.timePause seconds, then loads M11;
 * the left arrow goes back to M10.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 10's name, spoken when going back; the remaining four describe
     * exercise 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Rest seconds from Dia02.timePause; it scales the progress value by dividing it via
     * duration*10, so it must be above zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; only continue lowers it. Timers test it on
     * every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised when an arrow leaves the screen so the abandoned timer stops and its finish does
     * nothing.
     */
    private boolean isCanceled = false;
    /**
     * Remaining ms as of the last unpaused tick; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continue cancels it before replacing it.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The screen previews the upcoming exercise, so the title and GIF come from exercise 11
        // while exercise 10's name is kept for the back arrow.
        ejercicio0Name = Dia02.ejercicio10;
        ejercicioName = Dia02.ejercicio11;

        ejercicioDesc = Dia02.desc11;
        ejercicioGif = Dia02.gif11;
        ejercicioVideo = Dia02.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {

            // Reads the GIF asset into a byte array; if it can't be opened the exception is
            // swallowed and no animation shows.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {}

        ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon solid colorRojo within the drawable's own shape.
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo) , PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detalle = (LinearLayout) view.findViewById(R.id.info);
        // Viewing details pauses the rest countdown; onStart later restarts the GIF, but the timer
        // waits for continue.
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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


        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timePause isn't a plain integer string; "15" gives 15 seconds.
        duration = Integer.parseInt(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // e.g. 15 seconds becomes 15,000 ms, computed as int and widened to long.
        long countDownDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The current timer notices this on its next tick and cancels, keeping
                // timeRemaining at the last displayed value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing, so this screen's timer can't update views
                // or load M11 afterwards; M10 restarts its exercise from full length.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest; M11 runs its own countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect while the countdown is running, which prevents two timers at once.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; its finish only loads M11, without the whistle,
                // announcement or bar reset that the first timer does.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);

                            // With 15 s, duration*10 is 150, so 7,500 ms left gives 50 on the bar
                            // and 7 in the label.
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
                        loadFragment(new M11());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // Full-length rest timer, started last so that every view and the TTS manager already
        // exist.
        CountDownTimer countDownTimer = new CountDownTimer(countDownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish() {
                // Dropped when paused or skipped, so M11 is not loaded a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 11 as the rest ends.
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero, since the final tick may have left it slightly above.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        // Holds the timer that start() returns, for continue to cancel later.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the rest, and only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the activity's content_main container; requires getActivity() to be
     * non-null. The outgoing view then runs onDestroyView.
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
        // Releases the TTSManager built in onCreateView; a new view builds another.
        ttsManager.shutDown();
    }
}
