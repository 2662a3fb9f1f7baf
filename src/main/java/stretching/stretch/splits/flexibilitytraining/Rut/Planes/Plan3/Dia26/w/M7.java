/*
 * Shows one timed exercise of the Dia26 routine: it reads the exercise name, description, gif and
 * video names from static fields of Dia26, plays the gif from assets, and counts down
 * Dia26.timeSerie seconds on a label and a progress bar. The info, pause and back buttons, onPause
 * and the next button all stop the count only by setting isPaused or isCanceled. Each running
 * timer checks those flags on every tick and cancels itself. Continue starts a fresh timer from
 * timeRemaining, the last value a tick stored. A timer that finishes with neither flag set calls
 * onCountdownFinish, which replaces this fragment with P8; the next button replaces it with P8 at
 * once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w;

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

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p.P8;

/**
 * Exercise 7 of Dia26. It runs a countdown of Dia26.timeSerie seconds and then replaces
 * itself with P8.
 */
public class M7 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused is set by info, pause, back, next and onPause, and is cleared only by Continue;
     * isCanceled is set only by next and is also cleared by Continue. Either flag makes a running
     * timer cancel itself and makes onFinish do nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from here. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started; Continue cancels it before starting its replacement.
     */
    private CountDownTimer activeTimer;
    /**
     * Exercise length in whole seconds; it sets the first timer's length and is the divisor for
     * every progress value.
     */
    private int duration;
    String ejercicio, gif, desc, video;
    String ejercicioNext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The shown exercise is number 07 of Dia26 and the name spoken as next is number 08.
        ejercicio = Dia26.ejercicio07;
        desc = Dia26.desc07;
        gif = Dia26.gif07;
        video = Dia26.video07;
        ejercicioNext = Dia26.ejercicio08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the IOException is swallowed and the gif view stays
            // empty, but the countdown still runs.
            byte[] gifByteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // The info listener captures these local copies of the values read above.
        String titleText = ejercicio;
        String descText = desc;
        String gifName = gif;
        String videoName = video;

        // Marks this exercise's slot (ejer7) with the ic_tool_8 drawable, 100 pixels high.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ejer.getLayoutParams().height = 100;

        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info pauses without a voice prompt; after returning from DetailActCls the count
                // stays stopped until Continue is pressed.
                gifImageView.stopAnimation();
                // Detener el temporizador
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For "30" this gives 30; a value that is not a plain integer throws NumberFormatException
        // out of onCreateView.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView btncont = view.findViewById(R.id.continuar);
        btncont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause, so pressing it while a timer runs cannot start
                // a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts from the stored remaining time; a pause after a tick at
                // 12,400 ms resumes at 12,400 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue cancels the stored timer; otherwise timers are stopped only
                        // through these flags, within one 100 ms tick.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Still divided by the full duration, not by timeRemaining, so the bar
                        // continues from where it stopped instead of refilling.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();

                // The voz preference defaults to true, so speech stays on until it is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView btnpausa = view.findViewById(R.id.pausa);
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer cancels itself on its next tick; timeRemaining keeps the value
                // from the tick before.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button behaves exactly like pause and does not go to another exercise.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Detener el temporizador
                isPaused = true;
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Cancelar el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string and the next exercise's name are joined with no separator.
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                // isCanceled is set first so the running timer cancels itself and cannot call
                // onCountdownFinish after P8 has replaced this fragment.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated by 180 degrees, so the filled part is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A new TTSManager for each created view, released in onDestroyView; the listeners above
        // use it only after clicks arrive, which is after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a duration of 30 the first timer runs for 30,000 ms.
        long time = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Whole seconds, rounded down: 29,950 ms shows 29 and anything under 1,000 ms
                // shows 0.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of the full time still left: with a duration of 30 the divisor is 300,
                // so 30,000 ms gives 100, 15,000 ms gives 50 and 299 ms gives 0; the duration must
                // not be 0, or this division throws.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause, info or next press does nothing, so
                // only an uninterrupted count advances to P8.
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
        // Restarts only the gif; a count stopped by onPause stays stopped until Continue.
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
        // Leaving the screen stops the count the same way the pause button does, but without
        // speech.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, then plays the whistle (pito preference, default true) and speaks the
        // next name before the fragment is replaced.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Call this only while the fragment is attached, because getActivity() supplies the
        // fragment manager; the replace takes this fragment out of content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view gets and releases its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
