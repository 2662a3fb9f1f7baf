/*
 * Shows a timed rest screen before the Dia25 exercise stored in ejercicio04, then moves on to
 * fragment M4. onCreateView loads the title and an asset GIF, then starts a countdown of
 * Dia25.timePause seconds. The countdown updates a text and a progress bar every 100 ms. When it
 * ends, it can whistle and speak the exercise name, then replaces this fragment with M4. Pause,
 * info and onPause stop the countdown only by setting isPaused, and continue starts a new timer
 * from timeRemaining. Left and right cancel and jump to M3 or M4, and onDestroyView shuts down the
 * TTSManager made in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M4;

public class P4 extends Fragment {

    /**
     * Name of the preceding exercise (ejercicio03), spoken when the left button goes back to M3.
     */
    String ejercicio0Name;
    /**
     * Current exercise name: shown as the title, spoken by right or when the countdown ends, and
     * sent to DetailActCls.
     */
    String ejercicioName;
    String ejercicioDesc;
    /**
     * Asset path of the GIF, opened from the assets folder in onCreateView and also sent as the
     * "gif" extra.
     */
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds; besides setting the timer length, it scales every progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Only continue stops a countdown timer directly, by cancelling the stored one. Each tick
     * checks these two flags and cancels its own timer when either is set, so a pause takes effect
     * within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continue seeds its new
     * timer from it, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia25 statics are read once here, so reassigning them later doesn't change this
        // view.
        ejercicio0Name = Dia25.ejercicio03;
        ejercicioName = Dia25.ejercicio04;
        ejercicioDesc = Dia25.desc04;
        ejercicioGif = Dia25.gif04;
        ejercicioVideo = Dia25.video04;


        TextView tituloEjercicio = (TextView) inflate.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) inflate.findViewById(R.id.gifImageView);
        // If opening or reading the asset throws IOException, it is swallowed: the GIF stays empty
        // and the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // Tints the ejer4 icon with colorRojo; the height of 100 is in pixels, as LayoutParams
        // sizes are, and applies at the next layout.
        ImageView imageEjer = (ImageView) inflate.findViewById(R.id.ejer4);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageEjer.getLayoutParams().height = 100;

        // Final copies captured by the info listener; ejercicioVid holds the GIF asset path, not
        // the video.
        final String ejercicioTitulo = ejercicioName;
        final String ejercicioDesc = this.ejercicioDesc;
        final String ejercicioVid = ejercicioGif;
        final String ejercicioVideo = this.ejercicioVideo;

        LinearLayout info = (LinearLayout) inflate.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown without speaking, and it stays
                // stopped until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class).putExtra("titulo", ejercicioTitulo).putExtra("desc", ejercicioDesc).putExtra("gif", ejercicioVid).putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) inflate.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar flipped end to end.
        progressBar.setRotation(180);
        textView = (TextView) inflate.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole countdown in milliseconds, e.g. a timePause of 30 gives 30000.
        final long timeDur = duration * 1000;

        ImageView pausa = (ImageView) inflate.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer isn't cancelled here; its next tick sees the flag and cancels
                // itself, leaving timeRemaining at the last value shown.
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) inflate.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps either timer's onFinish from loading a second fragment
                // after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) inflate.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = (ImageView) inflate.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continue while the countdown runs does nothing, so a second timer starts
                // only from a paused screen.
                if (!isPaused) return;
                // Cancelling here covers a paused timer that hasn't ticked since the pause and so
                // hasn't cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // A fresh timer is needed; the previous one is cancelled above. Unlike the
                // first timer, its onFinish plays no whistle and speaks nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds left, truncated: 2900 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration*10 gives percent of the full
                            // rest: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first timer starts as soon as the view is built, counting the full timeDur in 100 ms
        // ticks.
        countDownTimer = new CountDownTimer(timeDur, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as in the continue timer.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            public void onFinish() {
                // A pause or navigation that came after the last tick still blocks the whistle,
                // the speech and the navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a nonzero value, e.g. 80 ms left
                // with duration 1 gives 80 / 10 = 8.
                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, including on return from DetailActCls, while isPaused
        // keeps the countdown stopped until continue.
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
        // Stops the countdown whenever the fragment pauses, e.g. when DetailActCls comes to the
        // front; only continue resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; commit only schedules the
        // change, so this fragment keeps running until it executes.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // schedule the change
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView initialised; a recreated view gets a new one
        // there.
        ttsManager.shutDown();
    }


}
