/*
 * Runs the rest countdown before the exercise described by Dia01's fields ending in 12, with the
 * same flow as its neighbour screens. The view is built from those static values and the GIF is
 * started. A timer of Dia01.timePause seconds then drives the seconds text and the progress bar.
 * Buttons and onPause only raise isPaused or isCanceled, which the timer checks on each tick
 * before cancelling itself. Continue restarts the count from the saved timeRemaining, and a finish
 * with neither flag set moves to a new M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private int duration;
    private SharedPreferences sharedPref;
    /**
     * The previous exercise's name, from Dia01.ejercicio11, announced when going left.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Raised by pause, info, left, right and onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only when left or right navigate away, so that late timer callbacks do nothing.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick that runs; it is still 0 if continue is pressed before any tick has
     * run.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, so continue can cancel the one it replaces.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia01 fields are copied once, at view creation.
        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored, and the screen works without animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, as LayoutParams use pixels.
        ejer.getLayoutParams().height = 100;

        // These finals freeze what the detail screen receives.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video= ejercicioVideo;

        LinearLayout info = view.findViewById( R.id.info );
        info.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                // Pauses before leaving for DetailActCls, so the count doesn't run while the
                // details are shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent ( getContext(), DetailActCls.class );
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        } );

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text in timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia01.timePause);

        //Timer
        progressBar = view.findViewById(R.id.progressBar);
        // The half turn reverses the bar's fill direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms for the first timer.
        final long mili = (long) (duration * 1000);


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer notices it on its next tick, and the
                // speech depends on "voz".
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old timer's tick cancel it and its finish exit
                // early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves straight on to M12 and announces this exercise, without the whistle of a
                // timed finish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A no-op while the countdown is running, so timers can't stack.
                if (!isPaused) return;
                // Ensures that only the new timer updates the views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down what was left; on finishing it only loads M12, without the whistle,
                // the speech or the progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent: with duration 15 and 3000 ms left, 3000
                            // / 150 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(mili, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works through the flags; only continue cancels the stored timer directly.
                // The first tick after either flag is set, within 100 ms, cancels the timer.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms shows "2".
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
                // Late finishes after a pause or navigation are dropped.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before the switch, after the optional whistle and speech.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays paused until continue.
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
        // Going out of the foreground raises isPaused, so the timer stops on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main, and the commit is carried out later.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS manager made for this view in onCreateView.
        ttsManager.shutDown();
    }


}
