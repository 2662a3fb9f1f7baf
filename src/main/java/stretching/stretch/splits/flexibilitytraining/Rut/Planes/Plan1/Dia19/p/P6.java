/*
 * Runs the timed rest that leads into the sixth exercise of the day. It reads that exercise's
 * name, description, GIF asset and video from static fields of Dia19, and the rest length in
 * seconds from Dia19.timePause. onCreateView builds the screen and starts a countdown at once.
 * Pause, info, previous, next and onPause only set the shared flags, which the timer checks on
 * every 100 ms tick; continue alone replaces the timer with one that starts from the last saved
 * remaining time. When a countdown ends unpaused the fragment replaces itself with M6, and M5 is
 * reached only through previous.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed once in onCreateView; it is also the divisor that scales
     * remaining milliseconds to a 0 to 100 progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; a running
     * timer cancels itself on the first tick that sees it set.
     */
    private boolean isPaused = false;
    /**
     * Set by previous and next before leaving, so a timer that is still ticking or finishing
     * afterwards neither updates the view nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken only when previous is pressed.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the spoken name for previous comes from the 05 fields; everything else comes from
        // the 06 set.
        ejercicio0Name = Dia19.ejercicio05;
        ejercicioName = Dia19.ejercicio06;
        ejercicioDesc = Dia19.desc06;
        ejercicioGif = Dia19.gif06;
        ejercicioVideo= Dia19.video06;

        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is read whole from the app's assets at the path in ejercicioGif; if it cannot be
        // opened the image stays empty and the rest timer still runs.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Se produjo una excepción al cargar el archivo GIF
        }

        // Highlights the icon with id ejer6 by tinting it red and fixing its layout height at 100
        // pixels.
        ImageView ejercicio=view.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies of the exercise data for the info listener to pass on as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info=view.findViewById(R.id.info);
        // Opening the detail screen pauses the rest, so on return the user must press continue to
        // resume the countdown.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, and then the screen is never built.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of 30 gives 30000.
        final long initialTime = duration * 1000;
        ImageView pausa =view.findViewById(R.id.pausa);
        // Pause only sets the flag and speaks; the timer notices on its next tick and cancels
        // itself, so timeRemaining keeps the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView previous = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the old timer stops instead of
        // also loading M6 when it finishes.
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView next =view.findViewById(R.id.right);
        // Skips the rest and goes straight to M6, speaking this exercise's name just as the first
        // timer's finish does.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());

            }
        });

        ImageView play =view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does nothing unless paused, so it cannot start a second timer alongside
                // a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The new timer counts down from timeRemaining and, on finishing, loads M6 without
                // the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels the stored timer directly. Pause, previous and next
                        // only set flags, and the running timer stops itself on its next tick,
                        // within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps remaining time to a 0 to 100 value: with duration 30, 15000 ms
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

            // The first countdown starts as soon as the view is built, with no press needed.
            countDownTimer = new CountDownTimer(initialTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Shows whole seconds left, rounded down: 29950 ms shows 29.
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // Both the whistle and the voice default to on when their preference has never
                    // been written.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M6());
                }
            }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again; the countdown stays stopped, because
        // onPause already set isPaused, until continue is pressed.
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
        // Leaving the foreground pauses the rest, so a running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main; commit schedules the change rather than applying
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
