/*
 * Runs the first exercise of the routine as a timed fragment. It takes the exercise's name,
 * description, GIF and video names, plus the next exercise's name, from WaEnt08's static values,
 * animates the GIF and counts down timeSerie seconds with a text readout and a progress bar. Two
 * flags drive the countdown. isPaused makes a running timer cancel itself at its next tick and
 * blocks the finish step, and isCanceled does the same after a skip. The continue button builds a
 * fresh timer from timeRemaining. A finish or a skip announces the next exercise by speech when
 * enabled and replaces this fragment with P2 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.exercisescreens;

import static stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.p.P2;

public class M1 extends Fragment {
    /**
     * Set by the pause, left, info and skip buttons and by onPause, and cleared only by continue.
     * A running timer checks it on every tick and cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip. With isPaused, it keeps a late tick or finish from updating views or
     * loading P2 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the start value for a resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer. Continue cancels it before starting another, so two timers
     * never run at once.
     */
    private CountDownTimer activeTimer;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds, parsed from timeSerie. It is also the divisor base in the
     * progress formula, so it must be above 0.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values come from slot 01 of the routine's static data. ejercicioNext is the name
        // announced when moving on to P2.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        //firs image a mostrar 1..
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If the GIF asset cannot be opened, the exception is swallowed and the view stays
            // empty while the timer still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Para info
        final String titu = ejercicio;
        // These final copies fix the values that the info click passes to DetailActCls.
        final String des = desc;
        final String gifName = gif;
        final String videoName = video;
        ImageView Ejer = (ImageView) view.findViewById(R.id.ejer1);
        Ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so 100 here is not a dp value.
        Ejer.getLayoutParams().height = 100;
        Ejer.getLayoutParams().height = 100;
        // clk desc
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the exercise. The running timer cancels itself at its
                // next tick, and the user must tap continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });
        // Settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a plain integer, or this throws NumberFormatException before any
        // timer is created.
        duration = Integer.parseInt(timeSerie) ;
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so tapping it during a running count never
                // starts a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from timeRemaining. The old one is cancelled above,
                // as it may not have ticked since the pause. If resumed before any tick ran,
                // timeRemaining is still 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left. With duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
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
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                // voz defaults to true, so speech stays on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Does exactly what the pause button does, spoken cue included.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        //.skeap
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the timer still running cancels itself at
                // its next tick and its onFinish cannot load P2 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String audioText = pausa + ejercicioNext;
                    ttsManager.initQueue(audioText);
                }
                loadFragment(new P2());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is anchored at the opposite end from the
        // default.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Para Voz..
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For 30 seconds this is 30000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down: 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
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
                onCountdownFinish();
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays paused until continue is
        // tapped.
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
        // Any pause of the host, such as opening DetailActCls or sending the app to the
        // background, stops the countdown like the pause button, but without the spoken cue.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Ticks stop before zero is reached, so the bar may still show a small value; it is
        // cleared here.
        progressBar.setProgress(0);
        // pito defaults to true, so the whistle plays unless it is turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The spoken text is the pause phrase followed directly by the next exercise's name,
            // with no separator added.
            String audioText = pausa + ejercicioNext;
            ttsManager.initQueue(audioText);
        }
        loadFragment(new P2());
    }
    /**
     * The same replace-and-commit as the activity's loadFragment, but through the host's fragment
     * manager. getActivity() is non-null only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Speech is set up in onCreateView, so it is shut down here in the matching view teardown.
        ttsManager.shutDown();
    }

}
