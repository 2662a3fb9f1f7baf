/*
 * Runs a timed rest screen before the next exercise. It reads that exercise's name, description,
 * GIF and video from static fields of Dia08, shows the name and the animated GIF, and counts down
 * Dia08.timePause seconds. Every 100 ms a tick updates the seconds label and a rotated progress
 * bar; at the end it can whistle and speak the name, then replaces itself with M12 in
 * content_main. The timers, the buttons and onPause all share the isPaused and isCanceled flags,
 * and a tick that sees either flag cancels its own timer. The timeRemaining value lets the
 * continue button resume the countdown where it stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia08.timePause. It sets the starting milliseconds and
     * also serves as the divisor that turns remaining time into a progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * The stop and info buttons, onPause, and the prev and next buttons set this flag; only the
     * continue button clears it. Each tick checks it and stops its own timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through prev or next. A late onFinish from either timer then returns
     * without loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count recorded by a running tick, and the starting length of the timer that
     * continue creates. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * The first name belongs to the previous exercise and is spoken when going back; the rest
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // PARAMETROS
        ejercicio0Name = Dia08.ejercicio11;
        ejercicioName = Dia08.ejercicio12;
        ejercicioDesc = Dia08.desc12;
        ejercicioGif = Dia08.gif12;
        ejercicioVideo = Dia08.video12;


        // NOMBRE EJERCICIO
        TextView rep = (TextView) v.findViewById(R.id.titulo);
        rep.setText(ejercicioName);


        // GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for GifImageView. If the asset cannot be
            // opened, the IOException is swallowed and the view shows no animation, while the rest
            // of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // IMAGEN
        ImageView ejercicio2 = (ImageView) v.findViewById(R.id.ejer12);
        ejercicio2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with colorRojo.
        ejercicio2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio2.getLayoutParams();
        // Height in raw pixels, not dp, written into the view's existing layout params object.
        params.height = 100;

        // PARAMETROS
        final String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;

        // INFO
        final LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        // Opening the detail screen pauses the rest. onPause also runs when the new activity
        // covers this one, so the user must press continue on return.
        gifImageView.stopAnimation();
        isPaused = true;
        Intent intent = new Intent(getContext(),DetailActCls.class);
        intent.putExtra("titulo", titulo);
        intent.putExtra("desc", desc);
        intent.putExtra("gif", gif);
        intent.putExtra("video", video);
        startActivity(intent);

        }});

        // VOZ PREPARA
        TextView textVoz = (TextView) v.findViewById(R.id.textPausa);
        textVoz.setText(R.string.preparate);

        // Tiempo y Progreso
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string. The tick formula
        // divides by duration * 10, so duration must be non-zero while ticks run.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar drain in the opposite direction from its default
        // fill.
        progressBar.setRotation(180);
        textView = (TextView)v.findViewById(R.id.timer);

        // A new speech manager is created for each view and shut down in onDestroyView, so it
        // lives as long as the view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting countdown in milliseconds; for example, a timePause of "30" gives 30000.
        long ti = duration * 1000;

        //BOTON STOP EJERCICIO *
        ImageView stop = (ImageView) v.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop does not cancel the timer itself; the running timer sees isPaused and
                // cancels itself on its next tick, about 100 ms later.
                gifImageView.stopAnimation();
                isPaused = true;
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
        }});

        //BOTON PREV *
        ImageView btn_pre = (ImageView) v.findViewById(R.id.left);
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                isPaused = true;
                isCanceled = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String palabra = ejercicio0Name;
                    ttsManager.initQueue(palabra);
                }
                // go back
                loadFragment( new M11());
            }});

        //BOTON NEXT *
        ImageView btn_neg = (ImageView) v.findViewById(R.id.right);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                isPaused = true;
                isCanceled = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true)){
                    // The exercise name is spoken here because the skipped timer's onFinish, which
                    // would normally speak it, is cut off by isCanceled.
                    ttsManager.initQueue(ejercicioName);
                }
                // go to the exercise
                loadFragment(new M12());
        }});

        //BOTON CONTINUAR *
        ImageView btn_con = (ImageView) v.findViewById(R.id.continuar);
        btn_con.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not yet had a tick in which to
                // cancel itself. This keeps one timer driving the label and bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

            // Resumes from the saved time: pausing with 12400 ms left starts a 12400 ms countdown.
            // This timer's onFinish moves to M12 without the whistle, the voice or resetting the
            // bar.
            countDownTimer = new CountDownTimer(timeRemaining, 100){
                public void onTick(long millisUntilFinished) {
                    if ( !isPaused && !isCanceled ){
                        // Whole seconds, truncated, so 4900 ms shows as 4.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full rest. With duration 30, 15000
                        // / 300 = 50, and the first tick near 30000 / 300 gives 100.
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }else{
                        // cancelar
                        this.cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M12());
                }}.start();

        }});


        //TIEMPO
        countDownTimer = new CountDownTimer(ti, 100){
            // First countdown, started as soon as the view is built. It is stored in
            // countDownTimer so continue can cancel it.
            public void onTick(long millisUntilFinished) {
                if ( !isPaused && !isCanceled ){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // cancelar
                    this.cancel();
                }
            }

            public void onFinish() {
                // Returns early when paused, since the screen then waits for continue, or when
                // cancelled, since prev or next has already navigated.
                if (isPaused || isCanceled) return;
                //BEEP
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }}.start();

        return v;
    }

    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any interruption, such as another activity or the screen turning off, pauses the
        // countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Loads a fragment to the content_main
     * @param newFragment desired fragment to load into the host
     */
    public void loadFragment(Fragment newFragment) {
        // Requires the fragment to be attached to an activity. commit() schedules the replacement
        // instead of running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created for this view.
        ttsManager.shutDown();
    }}
