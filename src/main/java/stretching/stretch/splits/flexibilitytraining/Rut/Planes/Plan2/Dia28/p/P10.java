/*
 * Shows the rest countdown before exercise 10 of the Dia28 routine, with that exercise's name and
 * looping GIF, and moves on to the M10 screen when the time runs out. onCreateView reads the
 * exercise data and the pause length from static fields of Dia28, wires the buttons and starts a
 * countdown. Later clicks and lifecycle callbacks steer that countdown only through the shared
 * isPaused, isCanceled and timeRemaining fields: a running timer checks the flags on each tick and
 * cancels itself once either is set, and continue builds a new timer from timeRemaining. Every
 * fragment swap goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M9;

public class P10 extends Fragment {

    private TextView textView;
    /**
     * Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
     * Dia28.timePause is not a plain integer string, and the tick handlers divide by this value to
     * scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, left, right and onPause; each tick checks it and the timer cancels
     * itself while it is true, so setting this flag is how the countdown gets stopped.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right jumps; together with isPaused it keeps a timer that still
     * reaches its end from running onFinish's navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value, so a resumed pause picks up where it stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back with the left
     * button; the other four describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioGif,ejercicioName,ejercicioDesc,ejercicioVideo;
    private GifImageView gifImageView;

    public P10() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout for the fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // get the exercise data from the Dia28 class
        ejercicio0Name = Dia28.ejercicio09;
        ejercicioName = Dia28.ejercicio10;


        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        // set the text of the TextView to the exercise name
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Loads the GIF from the app assets at the path in ejercicioGif; if the asset cannot be
        // opened the IOException is dropped, the view shows no animation and the countdown still
        // runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        final ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Marks the ejer10 indicator with the exercise icon tinted colorRojo; the height is set in
        // raw pixels, not dp.
        ejercicio.getLayoutParams().height = 100;

        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and raises isPaused, so the countdown halts at
        // its next tick and stays stopped until continue is pressed after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The four extras are keyed titulo, desc, gif and video; the detail activity has
                // to read the same keys.
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        // set the text of the pause label
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // get a reference to the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // pause length in seconds
        duration = Integer.parseInt(Dia28.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar drains toward the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper lives as long as the view: it is set up here and shut down in
        // onDestroyView.
        ttsManager.init(getContext());


        // countdown length in milliseconds
        long durationInMs = duration * 1000;

        final ImageView pausar = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and raises isPaused; the running timer notices on its next
        // tick, cancels itself and leaves timeRemaining at the last value it saved.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // set the pause flag to true

                // Voice prompts default to on when the voz preference has never been saved.
                boolean voiceOn = sharedPref.getBoolean("voz", true);

                if (voiceOn) {
                    //Get the string resource from values/strings.xml

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView mundo = view.findViewById(R.id.left);
        // Going back stops the countdown through both flags, announces the previous exercise's
        // name and replaces this screen with M9.
        mundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set the pause flag to true
                isCanceled = true; // set the cancel flag to true

                boolean voiceOn = sharedPref.getBoolean("voz", true);

                if (voiceOn) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        final ImageView mundo1 = view.findViewById(R.id.right);
        // Skipping ahead announces the upcoming exercise and goes straight to M10 without waiting
        // for the countdown.
        mundo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set the pause flag to true
                isCanceled = true; // set the cancel flag to true

                boolean voiceOn = sharedPref.getBoolean("voz", true);

                if (voiceOn) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        final ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the screen is paused; the old timer is cancelled
                // first so it cannot keep ticking alongside the new one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voiceOn = sharedPref.getBoolean("voz", true);

                if (voiceOn) {
                    //Get the string resource from values/strings.xml

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // clear the pause flag
                isPaused = false;

                // clear the cancel flag
                isCanceled = false;
                // Resumes from the last remaining time stored by a tick. It does not restart the
                // full pause.
                // start the countdown timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Ticks of the resumed timer keep saving timeRemaining, so the user can pause
                    // and continue any number of times.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // check if timer is paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update the progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancel the timer
                        }
                    }

                    // When a resumed countdown ends it loads M10 directly, without the whistle or
                    // voice prompt that the first timer's onFinish gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown covers the whole pause and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(durationInMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with a 30 second pause the timer starts at 30000 ms; at 15000 ms left
                // the label shows 15 and progress is 15000 / (30 * 10) = 50, so the value runs
                // from 100 down to 0.
                if (!isPaused && !isCanceled) { // check if timer is paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    // Saved only while running, so a paused or cancelled tick never overwrites the
                    // resume point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick means a pause takes effect at the next tick,
                    // not at the moment of the click.
                    cancel(); // cancel the timer
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or a jump does nothing, which keeps it from
                // loading M10 over the user's own choice.
                if (isPaused || isCanceled) return;
                // code to execute when the timer finishes
                boolean pitoOn = sharedPref.getBoolean("pito", true);

                // The whistle plays unless the pito preference has been saved as false.
                if (pitoOn) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voiceOn = sharedPref.getBoolean("voz", true);

                if (voiceOn) {

                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again but leaves isPaused as it is, so a
        // countdown stopped by onPause stays stopped until continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Raising the pause flag when the fragment leaves the foreground makes the timer cancel
        // itself instead of switching fragments while hidden.
        isPaused = true;
    }

    public void loadFragment (Fragment fragment){

        // Uses the activity's fragment manager, so the new fragment replaces whatever sits in
        // content_main.
        FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction =  childFragmentManager.beginTransaction();
        transaction.replace(R.id.content_main , fragment);
        // commit schedules the swap; it is applied later on the main thread, not during this call.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView, matching its lifetime to the
        // view's.
        ttsManager.shutDown();
    }


}
