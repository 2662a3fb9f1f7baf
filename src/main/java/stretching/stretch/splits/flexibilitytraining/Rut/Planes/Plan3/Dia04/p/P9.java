/*
 * Runs the rest countdown before the ejercicio09 entry of Dia04: it reads that entry's name,
 * description, GIF and video, shows the GIF, and counts the pause down with a timer text and a
 * progress bar. The click handlers, onPause and both timers share the isPaused and isCanceled
 * flags. Either flag makes the active timer cancel itself on its next tick, and timeRemaining
 * remembers the milliseconds left so resume can build a fresh timer from that point. A countdown
 * that ends unpaused, or a tap on an arrow, hands off to M8 or M9 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M9;

public class P9 extends Fragment {

    /**
     * Rest length in whole seconds from Dia04.timePause; it is also the scale for the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The pause, info and arrow handlers and onPause set this flag; once it or isCanceled is true,
     * the running timer cancels on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, which is where a resumed countdown starts.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer, kept so resume can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous entry, announced by the back arrow.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 name serves only the back arrow; the rest of this screen uses the 09 entries.
        ejercicio0Name = Dia04.ejercicio08;
        ejercicioName = Dia04.ejercicio09;
        ejercicioDesc = Dia04.desc09;
        ejercicioGif = Dia04.gif09;
        ejercicioVideo = Dia04.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // An IOException is ignored, so a bad asset leaves the GIF view blank without stopping the
        // countdown.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioimage9 = rootView.findViewById(R.id.ejer9);
        ejercicioimage9.setImageResource(R.drawable.ic_ejercicios);
        ejercicioimage9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Pixel height set before the first layout, so it takes effect without a further layout
        // request.
        ejercicioimage9.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout imageView = rootView.findViewById(R.id.info);
        // The info tap pauses the countdown and starts DetailActCls with the title, description,
        // GIF and video as extras. Resume must be tapped after returning.
        imageView.setOnClickListener(new View.OnClickListener() {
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

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException unless timePause is a decimal integer. For example, "15"
        // gives 15 seconds, so sum is 15000 ms.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // A TTS engine is created for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long sum = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself within about 100 ms, and timeRemaining
        // keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImage = rootView.findViewById(R.id.left);
        // Cancels the countdown, speaks the previous entry's name and goes back to M8.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView rightImage = rootView.findViewById(R.id.right);
        // Ends the pause early, speaks this entry's name and opens M9.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so extra taps cannot create overlapping timers.
                if (!isPaused) return;
                // Stops the old timer even if it has not yet ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Assuming a positive duration, for example 15: at 15000 ms left this
                            // gives 15000 / 150 = 100, and at 6000 ms it gives 40. The bar falls
                            // from 100 toward 0.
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
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // The full-length countdown with 100 ms ticks. The whole seconds shown are truncated, so
        // 14999 ms reads 14.
        countDownTimer = new CountDownTimer(sum, 100) {
            @Override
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

            @Override
            public void onFinish() {
                // Navigation happens only if nothing paused or cancelled the countdown, which
                // keeps it from overriding the arrows.
                if (isPaused || isCanceled) return;

                // Each cue plays unless its preference, "pito" or "voz", is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M9 takes the container.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again; the countdown still waits for resume.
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
        // Pausing here stops the countdown from advancing to M9 while the fragment is off screen.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; commit queues the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
