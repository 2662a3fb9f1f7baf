/*
 * Runs the rest countdown shown before the fifteenth exercise of this day. The exercise name,
 * description, gif, video and rest length come from static fields on Dia23. A CountDownTimer
 * started in onCreateView ticks every 100 ms and updates the seconds label and a reversed progress
 * bar. When it ends it whistles, speaks the next name and swaps in M15. The buttons and lifecycle
 * callbacks share the isPaused and isCanceled flags, which make a running timer cancel itself on
 * its next tick. Continuing starts a new timer from timeRemaining, while the left and right
 * buttons jump straight to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M14;

/**
 * The hosting activity must provide the R.id.content_main container, because loadFragment replaces
 * whatever it holds.
 */
public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Every tick checks it, and
     * only the continue button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only on left or right navigation, so neither onFinish can load M14 once another
     * fragment has been requested.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick, which is where continue resumes. It stays 0 if
     * the user pauses before the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that continue can cancel the previous timer before starting a new one, leaving a
     * single countdown alive.
     */
    private CountDownTimer activeTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    public P14() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise, spoken when going back; the other four fields
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia23.ejercicio13;
        ejercicioName = Dia23.ejercicio14;
        ejercicioDesc = Dia23.desc14;
        ejercicioGif = Dia23.gif14;
        ejercicioVideo = Dia23.video14;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable gif asset is swallowed here, and the rest of the screen is still
        // built without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is in pixels and is set on the layout params before the first layout pass, so
        // it takes effect when the view is laid out.
        ejerImage.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener below can capture.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. onPause also leaves isPaused set, so
        // after returning the user must press continue to resume.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. Dia23.timePause must parse as a decimal integer, or
        // NumberFormatException is thrown. It must also be nonzero, because progress divides by
        // duration * 10.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a revolution so the bar drains from the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long millisInFuture = duration * 1000;

        // PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag changes here, so the running timer stops on its next tick, within about
        // 100 ms.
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

        // IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        // Returns to M13 and speaks the earlier exercise's name. isCanceled keeps the current
        // timer from also loading M14.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        // DERECHA
        ImageView right = view.findViewById(R.id.right);
        // Skips the remaining rest and loads M14 at once, announcing the coming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so extra taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This resume timer's onFinish loads M14 directly, without the whistle or spoken
                // name that the initial timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled)
                            this.cancel();
                        else {
                            textView.setText(String.valueOf(l / 1000));
                            // Percentage of the rest still left. With duration 30 and l = 15000,
                            // 15000 / 300 gives 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                        @Override
                        public void onFinish() {
                            // Skipped when paused or canceled in the final moments, so only an
                            // uninterrupted countdown advances.
                            if (isPaused || isCanceled) return;
                            loadFragment(new M14());
                        }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // INICIO
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled)
                    this.cancel();
                else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the whistle ("pito") and voice ("voz") cues default to on when the
                // preference has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        // The initial countdown starts as soon as the view is created and runs for the full rest
        // length.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, even though the
        // countdown stays paused until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown from running on in the background and loading M14 while the screen
        // is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment loaded) {
        // commit() schedules the swap rather than running it immediately. Nothing is added to the
        // back stack, so Back does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, loaded);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
