/*
 * Shows a rest screen between two exercises of the Dia09 routine: it fills a shared pause layout
 * with the coming exercise's title and looping GIF, then runs a countdown whose ticks update a
 * seconds label and a reversed progress bar and record the time left. Pause, the info panel and
 * onPause raise isPaused, and the next tick of the live timer then cancels it; the continue button
 * starts a new timer from timeRemaining. Left and right also raise isCanceled and replace the
 * content with M8 or M9. Spoken cues and the whistle depend on the voz and pito preferences, and
 * the TTSManager made in onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w.M9;

/**
 * Rest before exercise 9 of Plan4 Dia09. It counts down Dia09.timePause seconds, then loads M9;
 * left goes back to M8.
 */
public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds, parsed from Dia09.timePause; it also sets the scale for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, left, right and onPause; a running timer checks it on every tick and
     * cancels itself, and onFinish returns early while it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still alive after navigation neither updates the view
     * nor loads another fragment.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished seen by a live tick; continuar builds its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continuar cancels it before starting the replacement, so only
     * one counts at a time.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the previous exercise, spoken when left is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is entry 08 and the coming one is 09; title, description, GIF and
        // video all come from the 09 entries.
        ejercicio0Name = Dia09.ejercicio08;
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // If the GIF asset can't be opened or read, the IOException is caught and the screen
            // shows no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise's slot, ejer9, with the exercise icon tinted red and sets its height
        // to 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer9);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies captured by the click listener and passed to DetailActCls as the titulo,
        // desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoEjercicio = (LinearLayout) view.findViewById(R.id.info);

        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before the detail screen opens keeps the rest from running out while it
                // is in front.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Default preferences hold voz (spoken cues) and pito (whistle); both count as true when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side as the percentage falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap while the countdown is running does nothing, so it can't restart the timer
                // from an older saved time.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time with 100 as the interval argument; on finishing,
                // this timer loads M9 without the whistle or spoken name that the first timer
                // gives.
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left: with duration 10 the divisor is 100, so
                            // 10000 ms gives 100 and 7500 ms gives 75.
                            int i  = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                countDownTimer = cdt.start();

            }
        });

        // First countdown over the full rest, started while the view is built.
        CountDownTimer cdt = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside the tick is how a pause stops this timer; timeRemaining keeps
                // the value from the last tick before it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i  = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before M9 takes over.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer = cdt.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // After the fragment comes back, the timer stays stopped until continuar is pressed.
        isPaused = true;
    }

    /**
     * Replaces the content_main container with the given fragment; getActivity() must return the
     * host, so the fragment must be attached.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, f);
        t.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up by init in onCreateView.
        ttsManager.shutDown();
    }

}
