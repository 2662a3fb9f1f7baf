/*
 * Counts down a rest of WEnt05.timePause seconds before the third exercise, showing that
 * exercise's title and looping GIF, and then moves to the M3 screen. onCreateView wires every
 * control and starts the first CountDownTimer. The click handlers and lifecycle callbacks only
 * flip the shared isPaused and isCanceled flags, and each timer reads them on its next tick to
 * cancel itself. timeRemaining carries the last ticked milliseconds from the running timer to the
 * one that continue starts, and every move to another screen goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.WEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.exercise.ExerciseTwoFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.w.M3;

/**
 * Rest countdown shown before exercise 03 of WEnt05. When it runs out, it whistles, announces the
 * exercise and replaces itself with M3.
 */
public class PauseExerciseThreeFragment extends Fragment {


    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back to
     * it; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info and onPause; a timer does not stop at once but cancels itself on its next
     * tick when it sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; it also makes onFinish return early, so a timer ending during
     * navigation does not replace the screen just loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    /**
     * Always points at the current timer, so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt05.ejercicio02;
        ejercicioName = WEnt05.ejercicio03;
        ejercicioDesc = WEnt05.desc03;
        ejercicioGif = WEnt05.gif03;
        ejercicioVideo = WEnt05.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into memory; if it cannot be opened the IOException is
        // swallowed and the view stays empty while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the third step: SRC_IN keeps the icon's shape but fills it with colorRojo, and the
        // height of 100 pixels is set before the first layout so it takes effect then.
        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height=100;

        // Snapshots of the exercise fields, read by the info click handler.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and it does not resume on return; the
        // user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse to a positive whole number of seconds, because parseInt throws on
        // other text and the tick handlers divide by duration * 10.
        duration = Integer.parseInt(WEnt05.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created once per view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds; for example 30 seconds gives 30000.
        long duration1 = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Stops only the GIF and sets the flag, optionally speaking sn_pause; the running timer
        // then cancels itself on its next tick, leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ejLeft = rootView.findViewById(R.id.left);
        // Both flags are set before navigating so the old timer cancels on its next tick and its
        // onFinish does nothing; going back reopens exercise two and speaks its name.
        ejLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseTwoFragment());
            }
        });

        ImageView ejRight = rootView.findViewById(R.id.right);
        // Skips the rest of the pause and opens M3 at once, speaking the upcoming exercise's name.
        ejRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a second press cannot start a parallel timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause and so is still
                // running.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // If the pause came before the first tick, timeRemaining is still 0 and the new
                // countdown starts from zero.
                long milisegundos = timeRemaining;
                countDownTimer = new CountDownTimer(milisegundos, 100) {
                    @Override
                    public void onTick(long milisegundos) {
                        if(isPaused||isCanceled) {
                            cancel();
                        } else {
                            int s = (int) (milisegundos / (1000));
                            textView.setText(String.valueOf(s));
                            int progress = (int) (milisegundos / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = milisegundos;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // First countdown, asking for a tick every 100 ms from the full duration.
        countDownTimer = new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long l) {
                if(isPaused||isCanceled) {
                    cancel();
                } else {
                    int s = (int) (l / (1000));
                    textView.setText(String.valueOf(s));
                    // Progress is the percentage of time left: with duration 30 and l = 15000,
                    // 15000 / 300 = 50; the seconds shown are truncated, so 29999 ms shows 29.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the voice follow the "pito" and "voz" preferences, and both play
                // when a preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on return; the countdown stays stopped until continue is pressed,
        // because onPause set isPaused.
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
        // Leaving the screen pauses the countdown through the flag, not by cancelling the timer
        // here.
        isPaused=true;
    }

    /**
     * Replaces whatever sits in the host activity's R.id.content_main, so the fragment must still
     * be attached when a timer or a click calls it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each view releases its own speech engine.
        ttsManager.shutDown();
    }

}
