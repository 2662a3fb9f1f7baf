/*
 * Shows the "get ready" countdown that comes before the fifth exercise of Dia25, then opens M5.
 * The exercise name, description, GIF, video and pause length come from static fields of Dia25,
 * and the GIF is loaded from assets when the view is built. A timer ticks every 100 ms, updating
 * the seconds text and progress bar and saving the time left. Pause, info and onPause set isPaused
 * so the timer cancels itself. Continue resumes from the saved time, the left arrow returns to M4,
 * and the right arrow or the end of the countdown goes to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. It is lowered only by continue, which is
     * ignored while it is false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and lowered by continue. Timer ticks cancel, and onFinish methods
     * return, while it or isPaused is true.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used as the length of the resumed timer. It is 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Always refers to the latest timer so that continue can cancel it.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    /**
     * Spoken when going back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 04 is the one before this pause. The 05 fields describe the next exercise.
        ejercicio0Name = Dia25.ejercicio04;
        ejercicioName = Dia25.ejercicio05;
        ejercicioDesc = Dia25.desc05;
        ejercicioGif = Dia25.gif05;
        ejercicioVideo = Dia25.video05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        byte[] bytes;
        try {
            // If the asset cannot be opened, the IOException is caught and the view is built
            // without the animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the fifth step in red and sets its height in raw pixels.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises isPaused so the countdown stops while the detail activity is in front.
                // The user resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titu);
                intent2.putExtra("desc", des);
                intent2.putExtra("gif", gif);
                intent2.putExtra("video", video);
                startActivity(intent2);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds. Parsing fails with NumberFormatException if the value is not an integer.
        duration = Integer.parseInt(Dia25.timePause);

        // Referencias a los vistas
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the other end.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 15 second pause becomes 15000 ms.
        long milisegundos = duration * 1000;

        final ImageView imageView3 = (ImageView) view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken only while the "voz" preference is true, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView imageView = view.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Stops the current timer at its next tick and goes back to M4.
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips ahead to M5 without waiting for the countdown.
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView imageView4 = view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the countdown is stopped.
                if (!isPaused) return;
                // Cancelling first matters: the flags are cleared next, and the old timer would
                // otherwise keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The resumed timer runs for the time left when ticking stopped. Its onFinish
                // opens M5 without the whistle or the speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished2) {
                        // Only continue cancels a timer from outside. Otherwise the flags are
                        // polled here, so stopping takes effect up to 100 ms late.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished2 / 1000));
                            // Percentage of the pause still left: with duration 20 and 5000 ms
                            // remaining, 5000 / 200 = 25.
                            final int progress = (int) (millisUntilFinished2 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished2;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips navigation if a pause or an arrow tap happened during the final
                        // interval.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(milisegundos, 100) {
            // Ejemplo usando CountDownTimer.
            // El segundo parametro es el intervalo entre ticks (tics) en milisegundos
            // declarar una variable que guarde el tiempo restante
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncated to whole seconds, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle sounds only while "pito" is true, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M5 takes over the container.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation after a return. The countdown is not resumed, because isPaused is
        // still set from onPause.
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
        // Leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. The commit is scheduled, so the swap happens after this
        // method returns.
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView set up for this view.
        ttsManager.shutDown();
    }

}
