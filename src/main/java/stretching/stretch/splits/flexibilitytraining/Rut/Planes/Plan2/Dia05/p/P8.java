/*
 * Shows a timed rest screen for the exercise stored in Dia05's ejercicio09 fields, counts down
 * Dia05.timePause seconds, then replaces itself with M9 in the content_main container.
 * onCreateView reads the exercise data from Dia05, loads its GIF from assets, wires the info,
 * pause, back, forward and continue controls, and starts the first timer. Every listener and timer
 * shares the isPaused and isCanceled flags: a control only sets them, and a running timer cancels
 * itself on the next tick that finds either one true. timeRemaining holds the last ticked value,
 * so continue can build a new timer that picks up where the count stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the two navigation buttons and onPause, and cleared only by continue;
     * every timer tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user jumps to another exercise, together with isPaused, so neither timer
     * updates or navigates afterwards.
     */
    private boolean isCanceled = false;
    /**
     * ejercicio0Name holds the preceding exercise's name, which the back button speaks.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Milliseconds left at the most recent running tick. It is 0 until the first tick arrives and
     * is the start value for the timer that continue builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia05's static fields must be filled before this view is created, since every label,
        // asset path and spoken name comes from them.
        ejercicio0Name = Dia05.ejercicio07;
        ejercicioName = Dia05.ejercicio08;
        ejercicioDesc = Dia05.desc08;
        ejercicioGif = Dia05.gif08;
        ejercicioVideo = Dia05.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        String path = ejercicioGif;
        // A missing or unreadable asset is swallowed here, so the screen shows no animation while
        // the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(path));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's position indicator in red and sets its height to 100 pixels.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick. Returning from the detail
                // screen does not resume it; only the continue button does.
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
        // timePause must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException. It must also be nonzero, because the progress calculation divides
        // by it.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it shrinks toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms. The product is computed as an int and then
        // widened to long.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Both "voz" and "pito" count as true when the preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer neither touches the
                // replaced view nor triggers its own navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Ignores the tap unless the screen is paused, so a second timer is never started
                // alongside a running one.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not ticked, and so cancelled
                // itself, since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining; pausing at 7500 ms restarts a 7.5-second count. This
                // timer's onFinish loads M8 without the whistle or spoken name that the first
                // timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Converts the remaining time to hundredths of the full pause. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how a pause takes effect, because
                            // the pause handlers never cancel the timer themselves.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built and refreshes the label and bar every 100
        // ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Keeps the timer from navigating after the user has paused or has already moved
                // to another exercise.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above 0; with duration 1 a tick at 80 ms sets 8,
                // so the bar is cleared here.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. After onPause the countdown stays stopped until continue is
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. The fragment must still be attached, or
     * getActivity returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created, so a new one is made each time the
        // view is rebuilt.
        ttsManager.shutDown();
    }
}
