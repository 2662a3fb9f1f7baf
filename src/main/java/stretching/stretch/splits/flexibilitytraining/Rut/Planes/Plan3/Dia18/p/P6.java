/*
 * Runs the rest countdown shown before exercise 06 of Dia18, with that exercise's title, looping
 * GIF and a link to its detail screen, then moves on to fragment M6. One 100 ms timer at a time
 * counts down Dia18.timePause seconds, writing the seconds left and the progress to the view and
 * keeping the last value in timeRemaining. The isPaused and isCanceled flags are shared by every
 * handler: once either is set, the running timer cancels itself on its next tick and its onFinish
 * does not navigate. Continue cancels activeTimer and starts a new timer from timeRemaining, while
 * the left and right buttons jump to M5 or M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; both timers derive their total milliseconds and their
     * progress divisor from it.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the navigation buttons and onPause; the timers read it on
     * each tick instead of being stopped directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue, so a timer that runs out
     * after navigation cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name, spoken by the left button before it returns to M5.
        ejercicio0Name = Dia18.ejercicio05;

        ejercicioName = Dia18.ejercicio06;
        ejercicioDesc = Dia18.desc06;
        ejercicioGif = Dia18.gif06;
        ejercicioVideo = Dia18.video06;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is swallowed here, so the GIF view stays empty while the
        // countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks this exercise's icon in the layout's row with the red tint and a fixed height of
        // 100 pixels.
        ImageView icon = (ImageView) v.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        final String title1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoEjercicio = (LinearLayout) v.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown, which then waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title1);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisTotal = duration * 1000;

        ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks only when "voz" is true, which is also the result when the key is absent;
                // the empty branch is the silent case.
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izq = (ImageView) v.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick and
                // keeps its onFinish from also loading a fragment.
                isPaused = true;
                isCanceled = true;
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });


        ImageView der = (ImageView) v.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue during a countdown cannot start a
                // second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value. The earlier timer is cancelled above, as it
                // may not have seen isPaused on a tick yet.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30, 15000 ms left gives 15000 / 300 = 50,
                            // while the text shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, reaching zero here loads M6 without the whistle or
                    // the spoken name.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the whole pause.
        CountDownTimer countDownTimer = new CountDownTimer(millisTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself here, while timeRemaining keeps the last unpaused
                    // value for continue.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that runs out after a pause or a navigation must not move on, or it
                // would replace whichever fragment is showing.
                if (isPaused || isCanceled) return;
                // The whistle follows "pito" in the same way, on unless stored as false.
                if (!sharedPref.getBoolean("pito", true)) {
                } else {
                    SoundPool.playWhistle(getContext());
                }
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which otherwise keeps the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        activeTimer = countDownTimer.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown is
        // paused.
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
        // Leaving the foreground, for example for the detail screen, pauses the countdown until
        // continue is pressed.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main in the host activity, so the fragment must still be
     * attached for getActivity() to work.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
