/*
 * Runs the get-ready pause for Dia09 exercise 07 as a fragment. onCreateView pulls that exercise's
 * strings from static Dia09 fields, loads its gif from assets, wires five controls and starts the
 * first countdown, whose ticks drive a seconds label and a progress bar. The controls and
 * lifecycle callbacks communicate only through isPaused, isCanceled, timeRemaining and
 * countDownTimer. Only continuar cancels a timer directly; the others raise flags that make the
 * running timer cancel itself on its next tick. Every change of screen to M6 or M7 goes through
 * loadFragment, and speech and the whistle depend on the "voz" and "pito" preferences, both
 * defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M7;

/**
 * Countdown screen before Dia09 exercise 07. It shows that exercise's title and gif, counts down
 * Dia09.timePause seconds, then replaces itself with M7. Besides the first timer, each press of
 * continuar after a pause starts another; every timer stops itself through the isPaused and
 * isCanceled flags.
 */
public class P7 extends Fragment {

    /**
     * Seconds parsed from Dia09.timePause; it gives the first timer's length and scales the
     * progress computation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pausa, info, anterior, siguiente and onPause and cleared only by continuar; while
     * it is true, every tick cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons, so a timer outliving the replaced fragment does
     * nothing further.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the latest tick, used as the resumed timer's length; 0 if
     * no tick has run yet.
     */
    private long timeRemaining=0;
    /**
     * Latest timer started, kept so continuar can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 06's name, spoken when anterior returns to M6.
        ejercicio0Name = Dia09.ejercicio06;
        ejercicioName = Dia09.ejercicio07;
        ejercicioDesc = Dia09.desc07;
        ejercicioGif = Dia09.gif07;
        ejercicioVideo = Dia09.video07;

        TextView tituloTV = rootView.findViewById(R.id.titulo);

        tituloTV.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif asset is read fully into a byte array for GifImageView; an IOException is
        // ignored, leaving the view without an animation.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        // Of the ejerN views, only ejer7 is changed here: it gets the exercise icon tinted red and
        // a layout height of 100 pixels.
        final ImageView ejer7 = rootView.findViewById(R.id.ejer7);

        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer7.getLayoutParams();

        params.height = 100;

        // Final copies captured by the info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout info = rootView.findViewById(R.id.info);

        // Opens the detail activity with exercise 07's extras, pausing first so the countdown
        // cannot advance to M7 behind it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-numeric timePause; "15" yields 15
        // seconds.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int multiplication widened to long: duration 15 gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only the flag changes here; the live timer notices it on its next tick and cancels
        // itself, and timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before the replace keeps the old timer from ticking on and
                // stops its onFinish from loading M7 over M6.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M6());

            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flag handling as anterior, so the old timer's onFinish cannot commit a
                // duplicate M7.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M7());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining; when it ends it goes straight to M7, skipping the
                // whistle, speech and progress reset done by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M7());

                    }

                    @Override
                    public void onTick(long l) {

                        if (!(isPaused || isCanceled)) {
                            textView.setText(String.valueOf(l / 1000));

                            // Progress is the share of time left out of 100: with duration 15 and
                            // l = 9000, 9000 / 150 = 60.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }


                }.start();

            }
        });


        // The initial countdown starts when the view is created.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // When the countdown ends unpaused, the whistle and exercise 07's name are queued,
                // and the bar is emptied before the swap to M7.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }


                progressBar.setProgress(0);
                loadFragment(new M7());

            }

            @Override
            public void onTick(long l) {

                if (!(isPaused || isCanceled)) {
                    // Integer division drops the fraction, so 4500 ms left shows "4".
                    textView.setText(String.valueOf(l / 1000));

                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }


        }.start();


        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Resumes only the gif on return; the countdown waits for continuar.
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
        // Pausing the fragment also pauses the countdown.
        isPaused=true;

    }


    /**
     * Swaps the host activity's content_main container to the given fragment; this requires an
     * attached fragment for getActivity().
     */
    public void loadFragment(Fragment con) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, con);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager this view created in onCreateView.
        ttsManager.shutDown();
    }

}
