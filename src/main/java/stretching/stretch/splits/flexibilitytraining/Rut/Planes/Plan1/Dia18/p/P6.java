/*
 * Shows a countdown pause screen before the sixth exercise of Dia18. It reads the exercise's name,
 * description, GIF asset and video from static Dia18 fields, plays the GIF, and counts down
 * Dia18.timePause seconds in 100 ms ticks while updating a text timer and a progress bar. When the
 * count ends it can whistle and speak the exercise name, then it swaps M6 into the main container.
 * The flags isPaused and isCanceled are shared by every click handler, lifecycle callback and
 * timer: setting either makes the running timer cancel itself on its next tick. timeRemaining lets
 * the continue button restart the count where it stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause, and checked on every tick so
     * a running timer stops itself. Continue does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so that no timer callback loads a second
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a tick. It stays 0 if the screen is paused before
     * the first tick, so continue then starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from Dia18.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * ejercicio0Name holds the fifth exercise's name, spoken when going back; the other four
     * describe the sixth exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia18.ejercicio05;
        ejercicioName = Dia18.ejercicio06;
        ejercicioDesc = Dia18.desc06;
        ejercicioGif = Dia18.gif06;
        ejercicioVideo = Dia18.video06;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened, the exception is swallowed, the GIF view stays empty and
        // the rest of the screen is still built.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] imageBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlight the marker of the current exercise
        ImageView imageView6 = rootView.findViewById(R.id.ejer6);
        imageView6.setImageResource(R.drawable.ic_ejercicios);
        imageView6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN); // Set tint
        // Sets the height in pixels on the layout params, which enlarges this exercise's marker
        // within the row of markers.
        imageView6.getLayoutParams().height = 100;
        // Local copies captured by the info click listener below.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // Add onClickListener to the info LinearLayout
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown, so the user must press continue after
        // returning.
        infoLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        TextView textPausa3 = rootView.findViewById(R.id.textPausa);
        textPausa3.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia18.timePause); // Read duration from Dia18.timePause

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so that the bar shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int and then stored as long; for example, 15 s gives 15000
        // ms.
        final long duration5 = duration * 1000;


        final ImageView imageView5 = rootView.findViewById(R.id.pausa);
        // Pause only raises the flag, stops the GIF and optionally speaks. The timer itself
        // cancels on its next tick, within 100 ms.
        imageView5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Going back raises both flags so the timer stops and its onFinish does nothing, announces
        // the fifth exercise and replaces this screen with M5.
        final ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        // Skips the rest of the pause straight to M6 and announces the sixth exercise.
        final ImageView imageView7 = rootView.findViewById(R.id.right);
        imageView7.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(P6.this.ejercicioName);
                }
                loadFragment(new M6());
            }
        });
        final ImageView imageView8 = rootView.findViewById(R.id.continuar);
        imageView8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Ignored unless paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;
                // Resumes from timeRemaining. Unlike the first timer, this one's onFinish plays no
                // whistle and speaks nothing before loading M6.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the pause still left; for example, with
                            // duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Update the remaining time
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

        // The first countdown starts as soon as the view is built; for example, duration 10 gives
        // 100 ticks of 100 ms.
        countDownTimer = new CountDownTimer(duration5, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // Update the remaining time

                }
            }
            @Override
            public void onFinish() {
                // Keeps a paused or abandoned screen from navigating.
                if (isPaused || isCanceled) return;
                // Both preferences count as on when unset.
                boolean pito = sharedPref.getBoolean("pito", true);
                boolean voz = sharedPref.getBoolean("voz", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                if (voz) {
                    ttsManager.initQueue(P6.this.ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        // Fragment zeigt sich
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Fragment verschwindet
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Fragment verschwindet erneut
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick, and only continue resumes it.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main; commit() schedules the transaction rather than running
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
        // TTS is created anew in each onCreateView, so it is released together with the view.
        ttsManager.shutDown();
    }
}
