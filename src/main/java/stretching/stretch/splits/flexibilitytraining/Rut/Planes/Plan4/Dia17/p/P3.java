/*
 * Counts down the rest before the third exercise of Dia17, with the same flow as the other rest
 * screens. It shows exercise 3's title and asset GIF, and counts Dia17.timePause seconds before
 * replacing itself with M3. A left tap goes back to M2 and a right tap skips ahead to M3. The
 * click handlers and timers coordinate only through isPaused, isCanceled and timeRemaining. A
 * running timer stops itself on the tick after a flag is set, and continuar replaces it with a new
 * timer seeded from the last remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; used for the start value and for scaling the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Only usable between init in onCreateView and shutDown in onDestroyView.
     */
    private TTSManager ttsManager = null;

    /**
     * Previous exercise's name, announced when the left arrow returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * True while the countdown should be frozen; every tick of either timer reads it and cancels
     * on true.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away by an arrow, which also suppresses the timers' onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds saved on each unpaused tick, and the start value for continuar; it
     * is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continuar can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio02 is the exercise just done, and ejercicio03 is the next one.
        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;
        ejercicioDesc = Dia17.desc03;
        ejercicioGif = Dia17.gif03;
        ejercicioVideo = Dia17.video03;

        TextView tituloTextView = (TextView) rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {

            // On an IOException the catch does nothing, so the countdown still runs with an empty
            // GIF view.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        }

        catch (IOException ex) {
        }

        // Highlights the third exercise marker with the red-tinted icon, at a height of 100
        // pixels.
        ImageView ejer3 = (ImageView) rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Copied into finals so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The countdown freezes while the detail activity is shown and resumes only
                // through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" controls spoken cues and "pito" controls the whistle, and both are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not numeric.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it shrinks from the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int before widening; for example 30 becomes 30000.
        final long totalDuration = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // No timer is cancelled here; the flag makes the running one cancel itself on its
                // next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Set before loading M2, so the timer left behind can neither tick nor fire
                // onFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Skips the rest, and the flags keep the countdown from loading a second M3 later.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Acts only while paused, which keeps a second timer from running next to the
                // first.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not reached a tick since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder; for example, 7500 ms left counts on from 7500
                // rather than the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms / (duration * 10) gives the percent remaining; with duration 30
                            // and 7500 ms left, 7500 / 300 = 25.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;

                        }

                        else {

                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing loads M3 directly, with no whistle and no
                        // spoken name.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());
                    }

                }.start();

            }

        });

        countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {

                    // Whole seconds, truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;

                }

                else {

                    cancel();

                }

            }


            @Override
            public void onFinish() {
                // Only a countdown that was never paused or left plays the whistle, announces
                // exercise 3 and loads M3.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}

                if(sharedPref.getBoolean("voz", true)) {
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
        // Restarts only the GIF; isPaused stays true from onPause until continuar is pressed.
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
        // Freezes the countdown whenever the fragment loses the foreground.
        isPaused = true;

    }


    /**
     * Swaps the fragment shown in content_main; getActivity() must be non-null, so this needs the
     * fragment attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
