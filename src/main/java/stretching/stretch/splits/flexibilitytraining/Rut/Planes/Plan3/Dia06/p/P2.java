/*
 * Runs the timed rest screen shown before the second exercise of this day's plan. It displays that
 * exercise's name and looping GIF, counts down the rest time from Dia06.timePause, then replaces
 * itself with M2 in the host's content area. One CountDownTimer ticks every 100 ms and updates the
 * seconds label, the progress ring and timeRemaining. The button handlers and onPause only set
 * isPaused or isCanceled, and each tick checks those flags and cancels its own timer. The continue
 * button starts a new timer from timeRemaining, while the left and right arrows jump at once to M1
 * or M2, with spoken cues when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M2;

public class P2 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia06.timePause, so that string must be a plain
     * integer or parseInt throws. It is also the divisor that scales remaining milliseconds to a
     * 0–100 progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer cancels
     * itself on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow, so a timer that still fires afterwards neither
     * touches the view nor navigates.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. The continue button
     * restarts counting from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so the continue button can cancel the old one before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name;
    /**
     * Builds the view, starts the first countdown straight away and wires every button. All
     * handlers share the flag fields, so the order in which they fire decides whether a timer
     * keeps running.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Get the Exercise
        ejercicio0Name = Dia06.ejercicio01;
        // Values are read from static fields of Dia06: suffix 01 is the previous exercise and 02
        // is this one.
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;

        //Load Exercise Name
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Load Exercise Gif onCreate
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the asset cannot be opened, the
            // IOException is swallowed and the screen simply shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex){}

        //Highlight the icon of the current exercise
        ImageView ejersIcon = view.findViewById(R.id.ejer2);
        ejersIcon.setImageResource(R.drawable.ic_ejercicios);
        ejersIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejersIcon.getLayoutParams();
        // Height in pixels, set before the view is laid out, so the new value is used when layout
        // happens.
        params.height=100;

        //Go to Detail Activity of the Exercise
        final String title2 = ejercicioName;
        // These copies are final so the anonymous click listener below can capture them.
        final String desc2 = ejercicioDesc;

        final String gif2 = ejercicioGif;
        final String gifV3 = ejercicioVideo;
        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown; the user has to tap
                // continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", gifV3);
                startActivity(intent);
            }
        });

        //Insert Text when it is Pause
        TextView pausa= view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get time in integer
        duration = Integer.parseInt(Dia06.timePause);

        //Complete Circle to 0
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the ring by 180 degrees moves the point where its arc starts, so the bar
        // empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //multiplicar time segundos
        long timePause = duration * 1000;

        //PauseButton
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer stops itself on its next tick, about 100
                // ms later, and timeRemaining keeps the last value stored.
                isPaused = true;

                //Manage SOR
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Button Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the old timer from calling loadFragment after this
                // fragment has already been replaced.
                isCanceled = true;

                //Manage SOR
                if (sharedPref.getBoolean("voz", true)) {
                    String exer = ejercicio0Name;
                    ttsManager.initQueue(exer);
                }
                loadFragment(new M1());
            }
        });

        //Button Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                //Manage SOR
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        //Continuar Button
        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so two timers never tick at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //Avisa de continuar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it again.
                isCanceled = false;

                //Started timer where stopped
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4900 ms remaining shows "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Actualiza el progressbar
                            int percentage = (int) (millisUntilFinished / (duration*10));
                            // duration*10 is one percent of the total time in milliseconds. With
                            // 30 seconds, 15000 / 300 gives 50, so the ring is half full.
                            progressBar.setProgress(percentage);

                            //Stores time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown ends directly in M2, without the whistle or spoken
                        // exercise name that the first timer plays.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown runs duration*1000 ms, for example 30000 ms for 30 seconds, and
        // starts as soon as the view is created.
        countDownTimer = new CountDownTimer(timePause,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Actualiza el progressbar
                    int percentage = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(percentage);

                    //Stores time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused or left through an arrow stops here, so it does not
                // replace a screen the user has already left.
                if (isPaused || isCanceled) return;
                //Manage whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Manage SOR
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                //Replace Fragment
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continue is tapped.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused=true;
    }

    //Load Fragment
    public void loadFragment(final Fragment fragment){
        // Swaps the given fragment into the host activity's content_main container. getActivity()
        // is used, so this fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is built each time the
        // view is recreated.
        ttsManager.shutDown();
    }
}
