/*
 * Shows a timed rest screen before the next exercise. It reads the exercise's name, description,
 * GIF asset and video from static fields of Dia04, plays the GIF, and counts down Dia04.timePause
 * seconds on a text view and a progress bar. The flags isPaused and isCanceled are set by the
 * buttons and by onPause. Every timer tick checks them and cancels its own timer once either is
 * true, so the last value saved in timeRemaining is where a resume starts. A normal finish or the
 * right button replaces the container with M12; the left button loads M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name is spoken only when stepping back with the left button. The other four fill
     * the title, the GIF and the detail screen for this fragment's exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by the play
     * button.
     */
    private boolean isPaused= false;
    /**
     * Set by the left and right buttons and cleared by play; it makes any onFinish that still runs
     * return without loading a screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The play button builds its new timer
     * from this value, so it stays 0 until that first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always holds the current timer, so the play button can cancel it before starting a
     * replacement.
     */
    private CountDownTimer timer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04.ejercicio11;
        ejercicioName = Dia04.ejercicio12;
        ejercicioDesc = Dia04.desc12;
        ejercicioGif = Dia04.gif12;
        ejercicioVideo = Dia04.video12;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole named asset into memory. If it cannot be opened or read, the
            // IOException is swallowed and only the GIF stays blank.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}
        ImageView ejer = (ImageView)view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout heights are raw pixels, not dp.
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown like the pause button does; only
                // the play button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds. parseInt throws NumberFormatException if the value is not
        // an integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // This single instance serves every spoken cue below and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // For example, a pause of 30 gives 30000 ms.
        final long millis = (duration*1000);
        ImageView pauseButton = (ImageView)view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues stay on unless the "voz" preference is stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView leftButton = (ImageView)view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace makes the old timer cancel itself on its
                // next tick and keeps its onFinish from loading M12 over M11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });
        ImageView rightButton = (ImageView)view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });
        ImageView play = (ImageView)view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown runs does nothing, so a second timer is never started
                // alongside the first.
                if (!isPaused) return;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer may not have ticked since the pause, so it has not yet cancelled
                // itself.
                if (timer != null) {
                    timer.cancel();
                }
                // Continues from the saved time. With duration 30 and 12400 ms left, the label
                // resumes at 12 and the bar at 12400 / 300 = 41.
                timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This resumed finish goes straight to M12, with no whistle or voice.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                timer.start();
            }
        });

        // First countdown, started as soon as the view is built.
        timer = new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Runs from 100 down to 0. With duration 30, 30000 / 300 = 100 at the start
                    // and 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // The timer stops itself here; timeRemaining keeps the last value written
                    // while it ran.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle unless "pito" is false, then the voice names the next exercise.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, since the last tick can leave it just above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        };
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. The countdown stays paused after onPause until play is pressed.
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
        // The running timer notices this flag and cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Metodo que carga el fragment
     * @param fragment Fragment a cargar
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must only run while
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
