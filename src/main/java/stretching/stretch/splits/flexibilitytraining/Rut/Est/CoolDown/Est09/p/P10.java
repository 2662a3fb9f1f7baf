/*
 * Runs a timed preparation countdown for the exercise held in CoolEnt09's "10" fields, showing its
 * title and looping GIF, and then hands the screen to an M10 fragment. onCreateView reads the
 * exercise data from CoolEnt09's static fields and wires the info, pause, continue, left and right
 * controls. It then starts a countdown of CoolEnt09.timePause seconds. The click handlers and the
 * timer callbacks share isPaused, isCanceled, timeRemaining and countDownTimer: a running timer
 * checks both flags on each tick and cancels itself once either is set, and continue starts a
 * fresh timer from timeRemaining. When the first countdown ends undisturbed, it may play a whistle
 * and pass the exercise name to the speech helper, depending on the "pito" and "voz" preferences,
 * before replacing itself.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.CoolEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, left, right and onPause. Each tick of a running timer reads both flags
     * and cancels that timer when either is true, so setting a flag stops the countdown only at
     * the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, written by each active tick; continue restarts from this
     * value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name comes from the neighbouring 09 entry and is only spoken by the left
        // button; the other four describe the exercise this screen counts down to.
        ejercicio0Name = CoolEnt09.ejercicio09;
        ejercicioName = CoolEnt09.ejercicio10;
        ejercicioDesc = CoolEnt09.desc10;
        ejercicioGif = CoolEnt09.gif10;
        ejercicioVideo = CoolEnt09.video10;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be opened or read, the IOException is dropped and setup carries
        // on with no animation loaded.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejer2 = view.findViewById(R.id.ejer10);
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // Height is written straight into the existing layout params as 100 pixels.
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        // Final copies taken here, so the info listener sends the values current when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused, so the countdown cancels itself on its next
                // tick while the detail activity is open. On return only the continue button
                // restarts it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a whole number of seconds held as text; a non-numeric value throws
        // NumberFormatException here. Example: "30" gives duration 30.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, which is fed shrinking values, empties from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        // Paired with shutDown in onDestroyView; each new view gets its own TTSManager.
        ttsManager.init(getContext());
        // Multiplied in int and then widened to long: 30 seconds gives 30000 ms.
        long milis = duration  * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Stops the GIF and sets isPaused. When "voz" is on (default true), it also passes the
        // R.string.sn_pause text to the speech helper. The timer itself ends on its next tick.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        // Marks the screen both paused and canceled so the running timer neither keeps ticking nor
        // navigates. It then speaks the 09 entry's name if "voz" is on and swaps to an M9
        // fragment.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // Works like left, but speaks this exercise's name and goes to M10 at once, skipping the
        // rest of the countdown.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, which keeps a second timer from starting
                // alongside the first.
                if (!isPaused) return;
                // Cancels the stale timer so its later callbacks cannot fire after the flags are
                // cleared below.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds. Its onFinish goes straight to M10 without
                // the whistle or spoken name that the first timer gives.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full pause still left: milliseconds divided by
                            // duration*10. Example: with duration 30 and 15000 ms left, 15000/300
                            // = 50.
                            int progressPercent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Initial countdown over the full pause length, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down by integer division: 15999 ms shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled screen does nothing when the timer ends; navigation is left
                // to whichever button set the flag.
                if (isPaused || isCanceled) return;
                // Both preferences read as true when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };

        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Setting isPaused makes the running timer cancel itself on its next tick, and its
        // onFinish then does not navigate while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in R.id.content_main. Needs an attached activity, since
        // getActivity() is dereferenced.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView.
        ttsManager.shutDown();
    }

}
