/*
 * Runs the rest countdown that comes before exercise 7 of the Dia16 routine. It pulls the
 * exercise's name, description, GIF and video from static Dia16 fields, plays the GIF and starts a
 * countdown of Dia16.timePause seconds shown on a flipped progress bar. Click handlers and onPause
 * never touch the timer directly except Continue; they set isPaused or isCanceled, which each tick
 * checks, while ticks record timeRemaining for resuming. An unpaused finish may whistle and speak,
 * then replaces the screen with M7; the arrows go straight to M6 or M7. TTSManager lives from
 * onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M7;

/**
 * Rest screen shown before exercise 7 of Dia16. It plays that exercise's GIF, counts down
 * Dia16.timePause seconds, then replaces itself with M7. Continue cancels the stored timer;
 * otherwise the timer stops itself by checking isPaused and isCanceled on every tick.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Whole seconds of rest from Dia16.timePause, reused to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; the running timer cancels itself on its next
     * tick when it sees this.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so that a timer cut short cannot run its onFinish navigation
     * after the screen was already replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick, used as the start of the resumed timer; it
     * is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Most recent timer, kept so Continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    public P7() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, announced when the left arrow returns to
        // M6.
        ejercicio0Name = Dia16.ejercicio06;
        ejercicioName = Dia16.ejercicio07;
        ejercicioDesc = Dia16.desc07;
        ejercicioGif = Dia16.gif07;
        ejercicioVideo = Dia16.video07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // An IOException while opening or reading the GIF leaves the view without animation,
            // but the countdown still starts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {    }

        // Gives the ejer7 icon the ic_ejercicios drawable, the colorRojo tint and a height of 100
        // pixels.
        ImageView img1 = v.findViewById(R.id.ejer7);
        img1.setImageResource(R.drawable.ic_ejercicios);
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img1.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the anonymous info listener put the exercise strings into the intent.
        final String titu, des, g, v4;

        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v4 = ejercicioVideo;

        LinearLayout linearInfo = v.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details pauses the rest; after coming back, Continue is needed to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent callDetailAct = new Intent(getContext(), DetailActCls.class);
                callDetailAct.putExtra("titulo", titu);
                callDetailAct.putExtra("desc", des);
                callDetailAct.putExtra("gif", g);
                callDetailAct.putExtra("video", v4);
                startActivity(callDetailAct);
            }
        });

        TextView timerPausa = v.findViewById(R.id.textPausa);
        timerPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw, and 0 would divide by zero in the progress
        // formula, so a positive integer is required.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the other side as time runs out.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened; 45 seconds becomes 45000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference counts as on if it was never stored.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //cambia al ejercico anterior
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the old timer cancels at its next tick and its onFinish
                // exits early, so the fragment is replaced only once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        //cambia al ejericio siguiente
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });


        //continuar con el ejercicio
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a press during a running countdown from
                // starting a duplicate timer.
                if (!isPaused) return;
                // Cancels explicitly, since the flags that would stop the old timer are cleared
                // just below.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once. Each press after a pause starts a fresh timer from
                // timeRemaining.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, which is 0 ms if the pause happened before the first
                // tick recorded anything.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the rest: duration 10 and 4000 ms
                            // left gives 4000 / 100 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer moves to M7 without playing the whistle or speaking the
                    // exercise name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, started during view creation with 100 ms ticks.
        countDownTimer = new CountDownTimer(durationMillis, 100) {


            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito and voz preferences separately control the whistle and the spoken name,
                // each defaulting to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts on becoming visible; a countdown paused in onPause waits for
        // Continue.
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
        // Marking the screen paused here stops the timer at its next tick whenever the fragment
        // loses the foreground.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment through the host activity, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager made in onCreateView; rebuilding the view creates a fresh one.
        ttsManager.shutDown();
    }
}
