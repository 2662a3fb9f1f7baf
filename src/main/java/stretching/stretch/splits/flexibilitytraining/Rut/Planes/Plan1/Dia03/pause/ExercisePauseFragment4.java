/*
 * Runs the timed "get ready" pause before Dia03's fourth exercise: onCreateView fills the shared
 * pause layout with exercise 04's name, GIF and detail extras, then starts a countdown of
 * Dia03.timePause seconds that ticks every 100 ms. The pause and skip buttons, the info button and
 * onPause never stop the timer directly; they set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick. A continuar press builds a fresh timer from timeRemaining. When
 * a countdown ends unpaused, loadFragment swaps in ExerciseRestFragment4, while the left button
 * goes back to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.exercise.ExerciseRestFragment4;

public class ExercisePauseFragment4 extends Fragment {
    /**
     * Holds the previous exercise's name (Dia03.ejercicio03), spoken when the left button goes
     * back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, skip and info buttons and by onPause; every onTick and onFinish checks
     * them, so setting either one halts the countdown without touching the timer object.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; continuar starts its new timer from this value,
     * and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer that is counting now; continuar cancels it before starting a replacement, so two
     * timers don't both write to the view.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copies Dia03's static values for exercise 04, plus exercise 03's name for the back
        // button.
        ejercicio0Name = Dia03.ejercicio03;
        ejercicioName = Dia03.ejercicio04;
        ejercicioDesc = Dia03.desc04;
        ejercicioGif = Dia03.gif04;
        ejercicioVideo = Dia03.video04;

        TextView tv = (TextView)  rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory and hands the bytes to the view; on IOException
        // the view shows nothing and the rest of the screen is still built.
        try {
            byte[] videoBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(videoBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF simply stays empty when the asset cannot be read
        }

        ImageView img = (ImageView) rootView.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, and it applies at the first layout because the view
        // has not been measured yet.
        img.getLayoutParams().height = 100;

        // The info listener captures these snapshot copies, so its intent carries exercise 04's
        // values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout btnDetailAct = (LinearLayout) rootView.findViewById(R.id.info);
        btnDetailAct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it only resumes when the user
                // presses continuar after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView titulo = (TextView)  rootView.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        // In the default preferences, "voz" turns the spoken prompts on and "pito" the whistle;
        // both count as on when they have never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia03.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and the view is not created.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar, fed shrinking values, drains from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // One TTS engine per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: a timePause of 10 gives 10000.
        long millisInFuture = duration * 1000;


                ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
                pausa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // Only raises the flag; within about 100 ms the running timer's tick sees
                        // it, cancels itself and leaves timeRemaining at that tick's value.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }

                    }
                });

                ImageView left = (ImageView) rootView.findViewById(R.id.left);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Raising both flags stops the current timer before the replacement, so
                        // its onFinish cannot load a second fragment.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }

                        loadFragment(new M3());

                    }
                });

                ImageView right = (ImageView) rootView.findViewById(R.id.right);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }

                        // Skipping forward lands on the same ExerciseRestFragment4 that a
                        // completed countdown loads.
                        loadFragment(new ExerciseRestFragment4());

                    }
                });


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses while the countdown is running, so only a paused countdown can
                // be resumed.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer covers only the time left; when it finishes it loads
                // ExerciseRestFragment4 directly, without the whistle or the spoken name that the
                // first timer's onFinish gives.
                CountDownTimer timer2 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the total left as a percentage: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseRestFragment4());
                    }
                };

                // Keeps what start() returns, so a later continuar can cancel this timer.
                countDownTimer = timer2.start();



            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip just before the end blocks both the cues and the navigation
                // here.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new ExerciseRestFragment4());
            }
        };

        countDownTimer = timer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; if the countdown was paused, it stays paused until continuar.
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
        // Leaving the foreground marks the countdown paused, so the running timer cancels itself
        // on its next tick.
        isPaused = true;
    }




    public void loadFragment(Fragment fragment) {

        // Works only while the fragment is attached, since it goes through getActivity(); the swap
        // in content_main happens when the committed transaction runs, not at once.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView set up.
        ttsManager.shutDown();
    }


}
