/*
 * Runs a timed rest before an exercise of the day: it shows the next exercise's name and looping
 * GIF, counts down Dia09.timePause seconds on a text view and progress bar, and then swaps itself
 * for a new M2 in R.id.content_main. The info, pause, left, right and continue handlers and the
 * two CountDownTimer instances all share the isPaused, isCanceled, timeRemaining and
 * countDownTimer fields. Handlers only raise the flags, and a running timer reads them on its next
 * tick and cancels itself. Continue starts a fresh timer from the last stored timeRemaining.
 * Spoken cues go through TTSManager only while the "voz" preference is true, which is its default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M2;

/**
 * Everything here is built in onCreateView, so the field values last for one view and are set up
 * again if the view is created again.
 */
public class P2 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read in every tick and onFinish. isPaused is set by pause, info, navigation
     * and onPause, and only continue clears it. isCanceled is set only by the left and right
     * buttons, so a timer that is still running never navigates a second time.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the milliseconds left at the last accepted tick, and it is the start value for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * This points to the most recently started timer, so continue can cancel it before replacing
     * it.
     */
    private CountDownTimer countDownTimer;


    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is the name of the previous exercise, spoken when the left button goes back.
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the file is missing, the IOException
            // leaves the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Without a readable asset the exercise is shown without animation
        }

        ImageView ejer2 = v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels. It is set before the view is attached, so the first
        // layout pass already uses the enlarged, red-tinted marker.
        ejer2.getLayoutParams().height=100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. When the user returns, onStart
                // restarts only the GIF, and the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView paus = v.findViewById(R.id.textPausa);
        paus.setText(R.string.preparate);

        // Set sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Number of seconds displayed by the chronometer
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so as the progress value falls it empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Initialize textToSpeech
        ttsManager = new TTSManager();
        // The TTS engine is initialised once per view and released in onDestroyView.
        ttsManager.init(getContext());

        //Chronometer

        // Pass the duration
        final long START_TIME_IN_MILLIS = duration * 1000;

        //ImageView pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        // Pausing only sets the flag. The active timer sees it within 100 ms on its next tick and
        // cancels itself, keeping timeRemaining at the last accepted value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                Boolean sombool = sharedPref.getBoolean("voz", true);
                if (sombool){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //left
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes a timer that is still running skip
                // both its tick updates and its onFinish navigation, so only this explicit
                // replacement takes effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        //right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight on, speaking the upcoming
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        //Continuar
        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so repeated taps cannot
                // start parallel timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // instead of waiting for it to stop itself.
                if (countDownTimer != null) countDownTimer.cancel();
                Boolean sombool = sharedPref.getBoolean("voz", true);
                if (sombool){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time. When this timer ends it only navigates,
                // with no whistle, no spoken name and no progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same scale as the first timer is used here, so a resumed bar
                            // carries on from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // Create a countdown timer
        countDownTimer = new CountDownTimer(START_TIME_IN_MILLIS, 100) {
            // Callback function, fired on regular interval
            @Override
            public void onTick(long millisUntilFinished) {
                // One pass runs every 100 ms. The displayed seconds are truncated by integer
                // division, so 9999 ms shows as 9.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is the percentage of time left. With duration 10, 10000 ms gives
                    // 10000 / 100 = 100 and 5000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else cancel();
            }
            // Callback function, fired
            // when the time is up
            @Override
            public void onFinish() {
                // A pause or cancel that comes after the last tick still blocks the whistle, the
                // speech and the navigation.
                if (isPaused || isCanceled) return;
                //code fire after finish
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference has been switched off.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Leaving for the exercise is the same replacement the right button makes, but
                // only after the whistle and the spoken name.
                loadFragment(new M2());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown's paused state is left alone.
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
        // When the fragment leaves the foreground, the timer is marked paused, so it stops on its
        // next tick and has to be resumed with continue.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment occupies R.id.content_main in the host activity.
     * FragmentTransaction.commit schedules the change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so speech queued just before a
        // navigation may be cut short.
        ttsManager.shutDown();
    }

}
