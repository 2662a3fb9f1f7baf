/*
 * Runs one timed exercise screen using the 09 title, description, GIF, video and next-exercise
 * name read from static fields of WaEnt10. It shows the title and an asset GIF, then counts down
 * WaEnt10.timeSerie seconds on a text view and a progress bar. Pause, left, info and onPause set
 * isPaused, and the running timer cancels itself on its next tick; continuar then starts a new
 * timer from timeRemaining. When the countdown ends, or right is pressed, it may whistle and speak
 * the next name, then puts P10 in content_main. The TTSManager lives from onCreateView to
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.WaEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.p.P10;

public class M9 extends Fragment {

    /**
     * Shows whole seconds left; every tick that runs unpaused rewrites it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Stays null until onCreateView creates and initialises it; onDestroyView shuts it down.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds. It is multiplied by 1000 for the timer and by 10 for the
     * progress divisor.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    String ejercicioNext;
    /**
     * Set by pause, left, info, right and onPause; only continuar clears it. Each tick and each
     * onFinish checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, together with isPaused, so the timer still scheduled neither ticks on nor
     * loads P10 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The last started timer, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built, so later reassignments of these WaEnt10 fields reach
        // this screen only after the view is recreated.
        ejercicio = WaEnt10.ejercicio09;
        desc = WaEnt10.desc09;
        gif = WaEnt10.gif09;
        video = WaEnt10.video09;
        ejercicioNext = WaEnt10.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory as bytes for the view; on IOException the view
            // gets no image and setup goes on.
            InputStream gifInputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies let the anonymous info listener capture these values.
        final String titulo01 = ejercicio;
        final String desc09 = desc;
        final String gif09 = gif;
        final String video09 = video;

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);

        // Layout param heights are in pixels, so the icon is 100 px tall at any screen density.
        ejer9.getLayoutParams().height = 100;
        ejer9.getLayoutParams().height = 100;

        LinearLayout directions = view.findViewById(R.id.info);
        // Pauses the countdown and animation, then opens DetailActCls with this exercise's title,
        // description, GIF and video as extras. After returning, the user resumes with continuar.
        directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo01);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(WaEnt10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, so extra taps cannot start parallel timers.
                if (!isPaused) return;
                // The old timer may still be scheduled until its next tick notices the pause.
                // Cancelling it first leaves only one live timer.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left, but progress still divides by the full duration,
                // so the bar carries on where it stopped. For example, 12000 ms left of 30 s gives
                // 40.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percent of the whole exercise left, rounded down. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is where a pause or skip takes effect. timeRemaining keeps the
                            // value from the last running tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or skip does not advance to
                        // P10.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                countDownTimer = timer.start();

                // Speech plays unless the "voz" preference is false; it defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the animation, may speak the pause prompt, and leaves the countdown to cancel
        // itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // Left does exactly what pause does.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer cancels itself and ignores its finish, so
                // P10 is loaded only here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string with the next exercise name appended
                    // directly.
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Drawn flipped, so the bar visibly shrinks from the other end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; the bar and text stay at their layout values until the
        // first tick.
        long durationInMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as on resume: with duration 20, 5000 ms left gives 5000 / 200 =
                    // 25.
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

        // start() returns the timer, which is kept so continuar can cancel it.
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, even while the countdown is paused; the
        // countdown waits for continuar.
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
        // Leaving the screen, for example to DetailActCls, pauses the countdown as well as the
        // animation; nothing but continuar clears isPaused.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs only when a countdown ends unpaused. It empties the bar, whistles unless "pito" is
     * false, announces the next exercise unless "voz" is false, then hands over to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached. replace() removes whatever is
        // in content_main, including this fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is made each time the view is
        // created.
        ttsManager.shutDown();
    }

}
