/*
 * Counts down the pause before exercise 13 of Dia26, showing that exercise's name, its GIF from
 * assets, a red marker, and the seconds left on text and on a rotated progress bar. State is
 * shared between the timer callbacks and the click handlers through isPaused, isCanceled,
 * timeRemaining and activeTimer. Pause, the info panel and onPause freeze the count by setting
 * isPaused, and Continue is the only path that clears it and builds a new timer from the saved
 * remainder. Voice output uses one TTSManager for the life of the view, and every prompt checks
 * the "voz" preference first.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M13;

/**
 * Countdown before exercise 13 of Dia26. It advances to M13 when time is up, goes back to M12 or
 * forward to M13 from the arrows. Continue cancels the running timer before it starts a new one;
 * otherwise a timer is stopped only through the isPaused and isCanceled flags checked on each
 * tick.
 */
public class P13 extends Fragment {
    /**
     * Referenced by onStart, onStop, onPause and several handlers to start or stop the loop.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from Dia26.timePause, used for the first timer's length and for scaling
     * progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Previous exercise's name, announced when Back is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Checked on each tick and in onFinish; any pause source sets it, and only Continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer that outlives the fragment swap cannot load M13
     * again from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it lags the real remainder by at most one 100 ms
     * interval, and it is still 0 if a pause arrived before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Lets Continue cancel the earlier timer before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Pulls the data for slot 12 as the previous exercise and slot 13 as this one from Dia26's
        // static fields.
        ejercicio0Name = Dia26.ejercicio12;
        ejercicioName = Dia26.ejercicio13;
        ejercicioDesc = Dia26.desc13;
        ejercicioGif = Dia26.gif13;
        ejercicioVideo = Dia26.video13;

        TextView numNombre = (TextView) rootView.findViewById(R.id.titulo);
        numNombre.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF asset is read fully into a byte array; if opening or reading fails, the error is
        // ignored and the screen is built without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights exercise 13 in the marker row with a red tint and a height of 100 pixels.
        ImageView circuloEjer = rootView.findViewById(R.id.ejer13);
        circuloEjer.setImageResource(R.drawable.ic_ejercicios);
        circuloEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        circuloEjer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.info);
        // Stops the animation and pauses the count before opening DetailActCls; the count remains
        // frozen after the user comes back until Continue is tapped.
        layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless Dia26.timePause is a plain decimal integer,
        // so view creation depends on it.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn reverses which end of the bar empties as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long; a timePause of "20" yields 20000 ms.
        final long durationMillis = duration * 1000;

        ImageView ico_pausa_circle = rootView.findViewById(R.id.pausa);
        // Only the flag changes here; the running timer notices it on its next tick and cancels
        // itself, leaving timeRemaining at the last live value.
        ico_pausa_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Anterior - ID
        ImageView ico_left_circle = (ImageView)rootView.findViewById(R.id.left);
        // Setting both flags stops the running timer at its next tick and blocks its onFinish
        // before M12 takes over the container.
        ico_left_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        // siguiente - ID
        ImageView ico_right_circle = (ImageView)rootView.findViewById(R.id.right);
        // Leaves the pause early, neutralising the timer the same way, announcing exercise 13 and
        // loading M13.
        ico_right_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        // Continuar - ID
        ImageView ico_weiter_circle = (ImageView)rootView.findViewById(R.id.continuar);
        ico_weiter_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Continue does nothing while a countdown is live, which keeps two timers from
                // running at once.
                if (!isPaused) return;
                // Cancels the previously stored timer, usually one that has already stopped
                // itself, before a new one replaces it.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Builds a timer for the saved remainder; for example, pausing with 4800 ms left
                // resumes a 4800 ms count with 100 ms ticks.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the full pause still left, in hundredths: with a
                            // duration of 20 the divisor is 200, so 13000 ms left gives 65.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When it finishes, this resumed timer goes straight to M13 with no
                        // whistle and no spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The initial countdown runs the full pause length and starts as soon as the view is
        // built.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, rounded down, so 1500 ms displays "1".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A normal ending plays the whistle when "pito" is enabled, speaks the exercise
                // when "voz" is enabled, empties the bar and then opens M13.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears any small value the final tick may have left on the bar.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        };
        // Kept so Continue can stop it later.
        activeTimer = countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation is tied to visibility here and in onStop, independent of the countdown
        // flags.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground freezes the count, and coming back does not restart it: the user
        // has to tap Continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's content_main container, which needs an attached fragment
        // because getActivity() is otherwise null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager initialised in onCreateView, so a new view creates and
        // initialises a fresh one.
        ttsManager.shutDown();
    }
}
