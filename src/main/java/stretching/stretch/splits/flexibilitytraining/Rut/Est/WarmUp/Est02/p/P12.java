/*
 * Runs the rest countdown shown before exercise 12 of the WaEnt02 warm-up. It takes that
 * exercise's name, description, GIF and video from WaEnt02, animates the GIF, and counts down
 * WaEnt02.timePause seconds on a label and a progress bar. The timer, the five buttons and the
 * lifecycle callbacks coordinate only through the isPaused and isCanceled flags and timeRemaining.
 * Setting either flag makes the next tick cancel the timer, and continue builds a new timer from
 * the saved time. When the count ends or the user skips, this screen is replaced in content_main
 * by M12, or by M11 when going back.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (exercise 11), which the left button
     * speaks; the other four fields describe the exercise that follows this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Pause length in whole seconds, parsed from WaEnt02.timePause; it sets the timer length and
     * scales the progress value.
     */
    private int duration;
    /**
     * Milliseconds still left, written on every running tick; continue starts its new timer from
     * this value, so a resume picks up where the count stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused halts the count while staying on screen; isCanceled marks that the user navigated
     * away. Either flag makes the next tick cancel the timer and makes onFinish do nothing.
     */
    private boolean isPaused = false, isCanceled = false;

    public P12() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt02.ejercicio11;
        ejercicioName = WaEnt02.ejercicio12;
        ejercicioDesc = WaEnt02.desc12;
        ejercicioGif = WaEnt02.gif12;
        ejercicioVideo = WaEnt02.video12;

        TextView txtEjercicio = v.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset is swallowed, so the image stays blank while the
        // countdown still runs.
        try {

            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks this exercise's slot in the layout's exercise row in red and sets its height to
        // 100 pixels.
        ImageView ejerciciosIcon = v.findViewById(R.id.ejer12);
        ejerciciosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosIcon.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ejerciciosIcon.getLayoutParams().height=100;

        // Final copies that the info listener puts into its intent extras.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v2= ejercicioVideo;

        LinearLayout info=v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the count; it stays paused after returning,
                // because onPause also sets isPaused and only continue restarts the timer.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent=new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        int time = Integer.parseInt(WaEnt02.timePause);
        duration = time;

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened; a 10-second pause gives 10000 ms.
        long timeCountInMilliSeconds = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

                boolean Voz = sharedPref.getBoolean("voz", true);

                if (Voz) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer cancels on
                // its next tick and its onFinish cannot load a second screen.
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {


                    // Announces the previous exercise by name, then returns to its exercise screen
                    // M11.
                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M11());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);
                if (Voz) {


                    // Skipping forward announces the upcoming exercise and opens M12 at once,
                    // without waiting for the rest to end.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the count is running, so repeated presses cannot start
                // parallel timers.
                if (!isPaused) return;
                // Stops the old timer before a new one is built from timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This resumed timer ticks like the first one. Its onFinish only opens M12,
                // without the whistle, the spoken name or the progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            // Whole seconds, truncated: 7999 ms shows 7.
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percent of the pause still left: with duration 10 the divisor is
                            // 100, so 7500 ms gives 75 and 99 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M12());
                    }

                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, with 100 as its tick
        // interval.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer must not advance the workout.
                if (isPaused || isCanceled) return;

                // The whistle and the voice follow the pito and voz preferences, both on by
                // default.
                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito){

                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {


                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M12());

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after a pause the countdown waits for continue.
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
        // Any trip away from the screen, including the detail activity, halts the countdown at its
        // next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() supplies the fragment manager; the next
        // screen replaces whatever is in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView.
        ttsManager.shutDown();
    }

}
