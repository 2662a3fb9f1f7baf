/*
 * Shows the rest countdown that comes before exercise 10 of the Dia15 routine, with that
 * exercise's name and looping GIF on screen. onCreateView starts a timer of Dia15.timePause
 * seconds that updates a number and a progress bar every 100 ms; when it runs out it can whistle
 * and speak the exercise name, then swap this fragment for M10. The controls and the timers share
 * the isPaused and isCanceled flags: pause, info or leaving the foreground set isPaused, and the
 * timer cancels itself on its next tick. continuar starts a new timer from the saved
 * timeRemaining, and the arrows jump to M9 or M10 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it also turns remaining milliseconds into a 0 to 100 progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Checked by both timers on every tick and in onFinish, so a pause stops the countdown within
     * about one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which navigate on their own; it keeps a still-running timer from
     * calling loadFragment as well.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from here, so the count
     * resumes where it stopped.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when the left arrow goes back; the other
        // four describe exercise 10.
        ejercicio0Name = Dia15.ejercicio09;
        ejercicioName = Dia15.ejercicio10;
        ejercicioDesc = Dia15.desc10;
        ejercicioGif = Dia15.gif10;
        ejercicioVideo = Dia15.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory; if it can't be opened the exception is
            // dropped and only the image stays empty.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }


        // Marks position 10 in the layout's row of exercise indicators with a red-tinted icon; the
        // height is in pixels.
        ImageView ejer10 = v.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown; on return the user resumes
                // it with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });


        final TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of 30 gives 30000 ms.
        long duracion = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag stops time: the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at that tick.
                isPaused = true;
                // The "voz" preference, true by default, gates every spoken cue on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up first so the old timer cancels on its next tick and its
                // onFinish cannot load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M9());

            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }
                // Skips the rest of the pause and opens M10, the same fragment the countdown would
                // reach.
                loadFragment(new M10());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps don't start several timers at once.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Dividing by 10 * duration gives percent left: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progreso = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one loads M10 without the whistle, the
                        // spoken name or resetting the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // First countdown over the full pause; it is kept in countDownTimer so continuar can
        // cancel it.
        countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // progress in percent of the full pause
                    int progreso = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancelling is how pause, info, onPause and the arrows stop this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When paused, the user must resume; when cancelled, an arrow has already
                // navigated.
                if (isPaused || isCanceled) return;
                // The "pito" preference, true by default, controls the end-of-rest whistle.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();


        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is visible again, but the countdown stays paused
        // until continuar.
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
        // Going to the background pauses the countdown like the pause button, so time can't run
        // out unseen.
        isPaused = true;
    }

    /**
     * Puts the given fragment in the activity's content_main container; the fragment must still be
     * attached, since getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine built in onCreateView; each new view creates its own TTSManager.
        ttsManager.shutDown();
    }
}
