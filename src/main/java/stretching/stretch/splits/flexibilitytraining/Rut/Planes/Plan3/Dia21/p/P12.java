/*
 * Runs the timed rest screen shown before the twelfth exercise of this day. It shows that
 * exercise's title and looping GIF, then counts down Dia21.timePause seconds. When the count ends
 * it whistles, speaks the exercise name and replaces itself with M12. Every button, lifecycle
 * callback and timer shares the flags isPaused and isCanceled. Pausing never cancels a timer
 * directly: each countdown reads the flags on every 100 ms tick and stops itself, and
 * timeRemaining, recorded on each tick, is where the continue button resumes from.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M12;

public class P12 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by the pause, info, back and forward buttons and by onPause. A running countdown sees it
     * on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or forward, so a countdown still alive cannot reach
     * onFinish and load a second fragment over the chosen one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first such tick
     * and is the length the continue button gives the new countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this rest, spoken when going back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are copied from static fields of Dia21 when the view is created, so
        // later changes to Dia21 do not reach this screen.
        ejercicio0Name = Dia21.ejercicio11;
        ejercicioName = Dia21.ejercicio12;
        ejercicioDesc = Dia21.desc12;
        ejercicioGif = Dia21.gif12;
        ejercicioVideo = Dia21.video12;
        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF asset is read whole into a byte array for GifImageView. If it cannot be opened,
        // the IOException is swallowed and the screen carries on with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ejer12 icon with colorRojo; the height of 100 is in pixels, as layout params
        // use.
        ImageView ejer12 = root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // These final copies give the info listener fixed values to pass as extras to
        // DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen pauses the rest, and the user resumes later with the continue
        // button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",    des);
                intent.putExtra("gif",     g);
                intent.putExtra("video",   v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds. Dia21.timePause must hold a decimal integer or parseInt
        // throws, and it must not be 0, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored and drains from the other side as
        // progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        //*** text to speech
        ttsManager = new TTSManager();
        // The TTS engine started here is released in onDestroyView.
        ttsManager.init(getContext());

        // 1. Pause
        long pauseInterval = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        // Only stops the animation and sets the flag; the countdown stops itself on its next tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        // Both flags are set before loadFragment so the running countdown neither updates views
        // nor loads M12 after leaving.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView forward = root.findViewById(R.id.right);
        // Skips the rest at once, announcing and loading the same exercise the countdown would
        // reach.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause. Once the flags are cleared
                // below it would run on beside the new one, so it is cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                // 0. Voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // 1. remove Pause
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // 2. Pause time counter
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Counts down from timeRemaining. For a 30 s rest paused with 12 400 ms left,
                    // it runs 12 400 ms, and because the formula still divides by the full
                    // duration, the bar resumes at 41.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // After a resume, the finish loads M12 without the whistle or the spoken
                        // name.
                        if (isPaused || isCanceled) return;
                        // when time pause is over, load new_exercise
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // 2. Pause time counter
        countDownTimer = new CountDownTimer(pauseInterval, 100) {
            // This first countdown starts as soon as the view is built and runs the full
            // pauseInterval.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result is the whole percentage of time left. With duration 30 the
                    // divisor is 300, so 30 000 ms gives 100, 15 000 gives 50 and 299 gives 0. The
                    // seconds label truncates the same way and shows 0 during the last second.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A finish that arrives after a pause or after navigating away does nothing, so
                // M12 loads from here only while the rest is running.
                if (isPaused || isCanceled) return;
                // Play sound whistle
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly rather than relying on the value left by the last
                // tick.
                progressBar.setProgress(0);

                // when time pause is over, load new_exercise
                loadFragment(new M12());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps the value onPause gave it, so the countdown
        // waits for the continue button.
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
        // Any move out of the foreground, such as opening DetailActCls, leaves the rest paused.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment. commit schedules the change on
     * the main thread rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView creates again each time the view is rebuilt.
        ttsManager.shutDown();
    }
}
