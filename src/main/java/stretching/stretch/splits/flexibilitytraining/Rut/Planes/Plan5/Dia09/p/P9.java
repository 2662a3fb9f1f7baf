/*
 * Runs a rest countdown before an exercise, showing the title and looping gif taken from Dia09's
 * ninth set of values, then replaces itself with an M9 fragment when time runs out. The length is
 * Dia09.timePause seconds, counted by a CountDownTimer that ticks every 100 ms and drives a
 * seconds label and a progress bar. Listeners, lifecycle callbacks and timers share isPaused,
 * isCanceled and timeRemaining: pause makes the live timer stop itself on its next tick, and
 * continue creates a new timer from the last remaining time. The arrows jump to M8 or M9, with
 * optional voice and whistle cues controlled by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name spoken when stepping back with the left arrow; the remaining four
     * fields describe this exercise and feed the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue; every tick and
     * onFinish of both timers check it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left running after navigation stops on its next tick
     * and its onFinish returns; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining, saved on each unpaused tick and used by continue as the new timer's
     * length; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Empty public constructor, which the fragment framework uses to recreate the fragment.
     */
    public P9() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from Dia09 statics on each view creation, so later changes to Dia09 do
        // not reach an existing view.
        ejercicio0Name = Dia09.ejercicio08;
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Reads the whole gif asset into a byte array for the GifImageView; an IOException is
        // swallowed and setup continues without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights the ejer9 indicator in red with its height forced to 100 pixels.
        ImageView ejercicio = rootView.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Pauses the countdown before starting the detail screen, so time does not expire behind
        // it; the user resumes with continue.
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
        // Integer.parseInt throws NumberFormatException if Dia09.timePause is not an integer
        // string.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; a timePause of 20 gives 20000.
        final long duration_aux = duration * 1000;

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        // Only the flag changes here; the live timer notices on its next tick and cancels itself,
        // so timeRemaining keeps the last ticked value.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Sets both flags so the old timer cannot later load M9 on top of the navigation, speaks
        // ejercicio0Name and swaps in M8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Speaks this exercise's name and moves on to M9 immediately, setting both flags like the
        // left arrow.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Ignored unless paused, which keeps two timers from running at once; the previous timer
        // is canceled before the replacement starts from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time over one hundredth of the total gives a value
                            // counting down from 100. With duration 20, 5000 ms left gives 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }
                    // Ending after a resume goes straight to M9, skipping the whistle and spoken
                    // name of the first timer's onFinish.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Ticks every 100 ms. Pausing is polled: a paused or canceled timer stops itself on its
        // next tick. Only continue cancels the stored timer directly.
        countDownTimer = new CountDownTimer(duration_aux, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 19999 ms displays 19.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }
            // Because a pause can come after the final tick, onFinish repeats the flag check
            // before cueing and navigating.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible again; the countdown waits for
        // continue.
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
        // Setting the shared flag stops the countdown, so it cannot replace the fragment while the
        // screen is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main; getActivity() is used without a check, so
        // the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper that onCreateView initialised once the view is
        // destroyed.
        ttsManager.shutDown();
    }
}
