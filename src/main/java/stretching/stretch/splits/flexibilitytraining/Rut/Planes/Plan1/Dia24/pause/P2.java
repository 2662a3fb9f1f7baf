/*
 * Runs the rest countdown before exercise two of the Dia24 routine. onCreateView fills the pause
 * screen with that exercise's title, GIF and info link, reads the rest length in seconds from
 * Dia24.timePause, and starts a timer that ticks every 100 ms. Each tick updates the seconds label
 * and progress bar. When it finishes, it plays the whistle, speaks the exercise name and replaces
 * this fragment with M2. Every listener and both timers share the isPaused and isCanceled flags;
 * each tick checks them and cancels its own timer, so pausing or navigating only sets flags.
 * timeRemaining keeps the last ticked value so Continue can start a new timer from that point.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Rest length in whole seconds parsed from Dia24.timePause; it also scales the progress value.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer sees it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a late tick or finish does nothing after
     * navigation; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from this value,
     * so a pause before the first tick leaves it at 0.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so Continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is spoken when the back button returns to M1; the other four values
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia24.ejercicio01;
        ejercicioName = Dia24.ejercicio02;
        ejercicioDesc = Dia24.desc02;
        ejercicioGif = Dia24.gif02;
        ejercicioVideo = Dia24.video02;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset named by ejercicioGif can't be opened or read, the exception is swallowed
        // and setup continues without an animation.
        try {
            //  Get input stream
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            //  Read input stream into byte array
            byte[] byteArray = IOUtils.toByteArray(inputStream);
            //  Set the byte array as bytes
            gifImageView.setBytes(byteArray);
            //  Start the animation
            gifImageView.startAnimation();
        } catch (IOException e) {
            //  TODO catch properly
        }
        ImageView ejerImageView = view.findViewById(R.id.ejer2);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints this icon with colorRojo; the height of 100 is in raw pixels, because layout
        // params take pixels.
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Final copies for the info listener to capture; they become the titulo, desc, gif and
        // video extras for DetailActCls.
        final String titu, des, gif, video;
        titu = ejercicioName;
        des = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, which resumes only through
                // Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPreP = view.findViewById(R.id.textPausa);
        textPreP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, and a value
        // of 0 would make the progress division below divide by zero.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value drain from the opposite
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // As a long, dur makes dur * 1000 below use long arithmetic.
        final long dur = duration;


        View botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been stored.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        View botonAtras = view.findViewById(R.id.left);
        botonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Only flags are set here; the old timer cancels itself on its next tick while M1
                // replaces this fragment.
                loadFragment(new M1());

            }
        });

        View botonAdelante = view.findViewById(R.id.right);
        botonAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        View botonPlay = view.findViewById(R.id.continuar);
        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the countdown was paused, so taps while it runs don't start
                // extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to 0–100 of the full rest: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, with integer truncation.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // Starts as soon as the view is built; with timePause "30" it counts 30000 ms in 100 ms
        // ticks.
        countDownTimer = new CountDownTimer(dur * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The label truncates to whole seconds, so 29900 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle preference "pito" also defaults to on.
                boolean whistle = sharedPref.getBoolean("pito", true);
                if (whistle) {
                    SoundPool.playWhistle(getContext());
                }
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick may have left it just above zero.
                progressBar.setProgress(0);


                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even if the countdown is still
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
        // Leaving the screen pauses the countdown, and it stays paused after return until Continue
        // is tapped.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies content_main with the given fragment; without a back stack this
     * fragment's view is then destroyed, which leads to onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView.
        ttsManager.shutDown();
    }

}
