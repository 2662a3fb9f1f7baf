/*
 * Runs the timed rest screen shown before exercise 12 of day 09. It reads that exercise's name,
 * description, GIF, video and the pause length from static fields of Dia09, plays the GIF and
 * counts down in 100 ms ticks. The countdown and the pause, continue, info and arrow listeners
 * share isPaused, isCanceled and timeRemaining. Every timer callback checks the two flags first,
 * so raising either one stops a running timer at its next tick and keeps its onFinish from
 * navigating. At zero the screen replaces itself with M12, while the arrows jump at once to M11 or
 * M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia09.timePause. It also scales the progress
     * value.
     */
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the continue button. A timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave this screen. It keeps a pending timer from also loading
     * a fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran, and the point that continue resumes from. It
     * stays 0 if the countdown was paused before its first tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer started last, kept so that continue can cancel it before it starts a new one.
     */
    private CountDownTimer countDownTimer;

    //    Variables sacadas de la clase padre
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //    Variables del ejercicio Anterior
    String ejercicio0Name;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //    Variables sacadas de la clase padre
        ejercicio0Name = Dia09.ejercicio11;
        // The previous exercise's name is used only by the left arrow. This exercise's values are
        // read again each time the view is built.
        ejercicioName = Dia09.ejercicio12;
        ejercicioDesc = Dia09.desc12;
        ejercicioGif = Dia09.gif12;
        ejercicioVideo = Dia09.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // ejercicioGif is an asset path. The whole file is read into memory and handed to the
            // view before the animation starts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Se ignora: sin animación si el GIF no se puede leer
        }

        // Marks the ejer12 indicator by tinting it with colorRojo and fixing its height at 100
        // pixels.
        ImageView ejNumber = view.findViewById(R.id.ejer12);
        ejNumber.setImageResource(R.drawable.ic_ejercicios);
        ejNumber.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejNumber.getLayoutParams().height = 100;

        // Copies taken after the fields are filled. The info listener sends them to DetailActCls
        // as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout iconDetail = view.findViewById(R.id.info);
        iconDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown: the timer cancels on its next
                // tick, and the user resumes with continue.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia09.timePause must hold a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made for each view and is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives 10 * 1000 = 10000 ms for the first countdown.
        final long millisInFuture = duration * 1000;


        ImageView pauseId = view.findViewById(R.id.pausa);
        pauseId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only stops the GIF and raises the flag. The timer notices isPaused on its
                // next tick and cancels itself.
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the fragment is switched, so no timer callback can
                // load another fragment afterwards.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise by name, then goes back to M11.
                    ttsManager.initQueue(ejercicio0Name);
                }

                M11 weiterExercise = new M11();
                loadFragment(weiterExercise);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise and skips the rest of the pause by loading M12 at
                    // once.
                    ttsManager.initQueue(ejercicioName);
                }

                M12 weiterExercise = new M12();
                loadFragment(weiterExercise);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless the screen is paused, so a tap during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                // Cancels the paused timer directly, in case it has not yet reached a tick that
                // would cancel it itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining rather than the full length. Example: pausing with
                // 6400 ms left starts a 6400 ms countdown that shows 6, and the bar goes on from
                // the same place because progress still divides by duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        long secondsRemaining = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsRemaining));

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle, speaks
                        // nothing and leaves the bar as it is before it loads M12.
                        if (isPaused || isCanceled) return;


                        M12 practica = new M12();
                        loadFragment(practica);

                    }

                }.start();

            }
        });


        // The first countdown starts as soon as the view is created, without waiting for onStart.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 7900 ms left shows 7.
                long secondsRemaining = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsRemaining));

                // Example: with duration 10, 7500 ms left gives 7500 / (10 * 10) = 75, and the
                // full 10000 ms gives 100.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // A timer that reaches zero while paused or cancelled does nothing, which leaves
                // navigation to the user.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken exercise name mark the switch to the exercise itself.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M12 practica = new M12();
                loadFragment(practica);

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment starts again, whatever isPaused holds.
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
        // Leaving the screen pauses the countdown too. Returning does not resume it until continue
        // is pressed.
        gifImageView.stopAnimation();

        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack. It goes through
     * getActivity(), so it needs the fragment to still be attached, including when a timer calls
     * it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine started in onCreateView. A new one is made if the view is built
        // again.
        ttsManager.shutDown();
    }

}
