/*
 * Runs one timed exercise screen: it shows the fourth exercise's title and GIF, counts down on a
 * seconds label and a progress bar, and announces the next exercise by voice. The countdown and
 * every button share the isPaused and isCanceled flags. A tick that sees either flag cancels its
 * own timer, and continue builds a fresh timer from timeRemaining, the value the last live tick
 * stored. When time runs out unpaused, or the right button is tapped, the screen optionally
 * whistles and speaks, then swaps content_main to a new P5. The speech helper lives exactly as
 * long as the view.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.p.P5;

/**
 * Exercise 4 of Plan4 Dia18. It counts down Dia18.timeSerie seconds, then hands over to P5.
 */
public class M4 extends Fragment {

    /**
     * Exercise length in seconds, parsed from Dia18.timeSerie. It also scales the progress value,
     * so it must be positive or the progress division in onTick throws.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, back, info, next and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the next button, so the timer still running stops on its next tick and its
     * onFinish does not load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continue restarts the
     * countdown from here.
     */
    private long timeRemaining = 0;
    /**
     * Continue cancels this before replacing it, so two timers never update the views at once.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content is read from static fields of Dia18 each time the view is created; the fifth
        // exercise's name is used only in the spoken announcement.
        ejercicio = Dia18.ejercicio04;
        desc = Dia18.desc04;
        gif = Dia18.gif04;
        video = Dia18.video04;
        ejercicioNext = Dia18.ejercicio05;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView)v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by gif into memory. An IOException is swallowed, leaving
            // the GIF view empty while the timer still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Local copies captured by the info listener, so its extras carry the values present when
        // the view was built.
        String titleText = ejercicio;
        String descText = desc;
        String gifPath = gif;
        String videoPath = video;

        ImageView equip01 = (ImageView) v.findViewById(R.id.ejer4);
        equip01.setImageResource(R.drawable.ic_tool_8);

        equip01.getLayoutParams().height = 100;
        equip01.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise; after returning, the user resumes
                // with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException before any timer starts if Dia18.timeSerie is not an
        // integer string.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so taps while running cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left, with the same 100 ms interval and the same flag
                // checks as the opening timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the full duration still left. With
                            // duration 20 the divisor is 200, so 20000 ms gives 100, 10000 gives
                            // 50 and 1999 gives 9.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a timer that ran out while paused, or after next, from whistling
                        // and loading P5 again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and back act the same: stop the GIF, optionally speak the pause phrase,
                // and set isPaused. Neither leaves the screen.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView back = (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the still-running timer
                // cancels on its next tick and skips onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        // A new helper for each view. The listeners above run only after this method returns, and
        // by then it is initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

                // With duration 20 this starts at 20000 ms; the product is computed as an int
                // before widening to long.
                long startTime = duration*1000;
                countDownTimer = new CountDownTimer(startTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&  !isCanceled) {
                            // Integer division shows whole seconds, so 19999 ms displays 19.
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration*10));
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
                }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until continue is tapped, because
        // onPause has set isPaused.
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
        // Leaving the foreground counts as a pause, so the running timer cancels itself on its
        // next tick.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish while neither flag is set.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // "pito" gates the whistle and "voz" the speech; both default to true when never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The pausa string with the next exercise name appended directly, with no separator
            // added here.
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P5());
    }

    /**
     * Replaces whatever sits in content_main. The fragment must be attached, since getActivity()
     * is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
