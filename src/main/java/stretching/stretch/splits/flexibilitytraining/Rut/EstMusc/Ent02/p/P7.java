/*
 * Runs a timed rest screen before the entry held in the EstMusc02 fields ending in 07.
 * onCreateView copies that entry's name, description, GIF and video from static EstMusc02 fields,
 * shows the title and GIF, and starts a countdown of timePause seconds. The countdown and the
 * click handlers share isPaused, isCanceled and timeRemaining. Pause, info and onPause only raise
 * isPaused; the running timer sees the flag on its next tick and cancels itself. The play button
 * starts a fresh timer from timeRemaining. When a countdown ends unpaused, or an arrow is pressed,
 * loadFragment swaps in an M6 or M7 instance.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M7;

public class P7 extends Fragment {
    /**
     * Takes EstMusc02.ejercicio06 and is spoken only by the left arrow; the other four strings
     * describe the entry shown on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from EstMusc02.timePause; it is also the divisor
     * base for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by play; once true, any
     * running timer cancels itself on its next tick and its onFinish skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still running after an arrow press cannot load
     * a second fragment; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, used as the start of the timer that play
     * creates; if pause comes before the first tick it is still 0.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running; play cancels it and replaces it with a new one.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read again on every view creation, so the screen reflects whatever the static EstMusc02
        // fields hold at that moment.
        ejercicio0Name = EstMusc02.ejercicio06;
        ejercicioName = EstMusc02.ejercicio07;
        ejercicioDesc = EstMusc02.desc07;
        ejercicioGif = EstMusc02.gif07;
        ejercicioVideo = EstMusc02.video07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // GifImageView takes raw bytes, so the whole asset is read into memory; on IOException the
        // GIF stays empty and setup continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //ImageView
        ImageView iconEjer = view.findViewById(R.id.ejer7);
        // Tints the ejer7 icon with colorRojo and sets its height to 100 pixels (layout params are
        // in pixels).
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        iconEjer.getLayoutParams().height = 100;

        // Description Intent
        final String titulo1 = ejercicioName, desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Info raises isPaused, so the timer stops at its next tick and stays stopped after
        // DetailActCls returns until play is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView tPausa = view.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is an integer string; for example "10"
        // gives 10 seconds and a 10000 ms countdown.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it visibly drains from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new TTSManager is made for each view and released in onDestroyView.
        ttsManager.init(getContext());
        // Tiempo de preparación en milisegundos (x1000 milisegundos)
        final Long startTime = (long) (duration * 1000);

        // Sound Pause
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer stops itself within one 100 ms tick, and
        // timeRemaining keeps the last tick's value.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // StopAnimation and set isPaused to true
                gifImageView.stopAnimation();
                isPaused = true;


                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView back = view.findViewById(R.id.left);
        // Left arrow: both flags go up so the current timer neither ticks on nor navigates; it
        // speaks ejercicio0Name and replaces this screen with M6.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused to true
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Right arrow skips the rest of the countdown: it speaks this entry's name and replaces
        // this screen with M7.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused to true
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        // Resume
        ImageView play = view.findViewById(R.id.continuar);
        // The guard stops play from starting a second timer while one runs; the old timer is
        // cancelled in case it has not ticked since the pause.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                Long startTime = timeRemaining;
                Long intervalTime = 100L;


                // A new timer is needed; the previous one is cancelled above.
                countDownTimer = new CountDownTimer(startTime, intervalTime) {
                    // Same tick logic as the first timer, so pausing again stops this one in the
                    // same way.
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {


                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Hundredths of the full time: with duration 10 the divisor is 100, so
                            // 7300 ms left gives progress 73 and label 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else cancel();

                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and does not reset the bar before loading M7.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // The first countdown starts at once, ticking every 100 ms from duration × 1000 ms.
        countDownTimer = new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {

                // The else branch is how a pause or an arrow press takes effect: the timer cancels
                // itself.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else cancel();

            }

            // The guard keeps a paused or abandoned countdown from loading M7 over another screen.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle and voice are on unless the "pito" and "voz" preferences are stored as
                // false.
                boolean pito = sharedPref.getBoolean("pito", true);
                // Si está habilitado el sonido del pito sonará
                if (pito)
                    SoundPool.playWhistle(getContext());
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets progressBar and Loads the next Fragment
                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    /**
     * Replaces whatever sits in content_main without adding to the back stack, so system back does
     * not return here; it needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    // Starting the gifview
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF every time the fragment becomes visible, whatever isPaused holds.
        gifImageView.startAnimation();
    }

    // Stopping the gifview
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausing the gifview and setting the isPaused = true.
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Raising isPaused here stops the countdown whenever the fragment leaves the foreground;
        // only play resumes it.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView for this view.
        ttsManager.shutDown();
    }


}
