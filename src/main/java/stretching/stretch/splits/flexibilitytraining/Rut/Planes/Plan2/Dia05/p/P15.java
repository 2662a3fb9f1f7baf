/*
 * Runs the "get ready" countdown before exercise 15 of Dia05 and then hands over to M15, taking
 * the texts, GIF and video for exercise 15 from Dia05's static fields. onCreateView fills the
 * screen, wires pause, continue, info and the back and forward buttons, and starts a timer of
 * Dia05.timePause seconds that ticks every 100 ms. Control returns to the timer callbacks only
 * through shared fields: buttons and onPause set isPaused or isCanceled, and each tick checks them
 * and cancels its own timer. Each unpaused tick also saves timeRemaining, which continue uses to
 * start a new timer. On a normal finish it whistles, speaks the exercise name and replaces itself
 * with M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Raised by pause, info, onPause and the skip buttons, and lowered only by continue; while it
     * is raised, ticks stop their timer and finishes return early.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons right before the replace, so an old timer cannot
     * act after navigation starts.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; it is 0 until a tick runs, and
     * continue builds its new timer from it.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, which continue cancels before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14's name is used only for the back button's voice prompt; the remaining fields
        // belong to exercise 15.
        ejercicio0Name = Dia05.ejercicio14;
        ejercicioName = Dia05.ejercicio15;
        ejercicioDesc = Dia05.desc15;
        ejercicioGif = Dia05.gif15;
        ejercicioVideo = Dia05.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF asset fully into memory for GifImageView; an IOException leaves the image
        // empty without stopping the countdown.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
         } catch (IOException ex) {

        }

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The ejer15 marker's layout params get a height of 100 px.
        params.height = 100;

        // Final locals so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v1) {
                // The countdown is paused first, so it is still stopped when DetailActCls closes
                // and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds parsed from text; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. With "15", time below becomes 15000 ms.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's direction of travel.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Lives from here until onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaves the timer running until its next tick, which sees isPaused and cancels
                // it; timeRemaining keeps the previous tick's value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before replacing with M14, so the old timer's finish cannot
                // load M15 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Jumps ahead to M15 without waiting; the voz preference, true by default,
                // controls whether the name is spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer continues from the last saved tick; the previous timer is cancelled
                // above.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by the full duration rather than the new timer's length
                            // keeps the bar continuous: paused at 6000 ms of 15 s, it shows 6000 /
                            // 150 = 40 again.
                            int mprogress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(mprogress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish after a pause or skip must not load M15.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        // Created and started with the view: duration × 1000 ms, ticking every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Rounds down to whole seconds, so 14900 ms left displays "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division yields 0–100: duration 15 and 7500 ms left give 7500 / 150
                    // = 50.
                    int mprogress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(mprogress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both pito and voz are treated as on when unset; the whistle plays, then the name
                // is queued before the replace.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar the last tick may have left above 0.
                progressBar.setProgress(0);
                loadFragment(new M15());}
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to the screen, while the countdown itself stays paused.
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
        // Stopping the screen pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() requires the fragment to be attached; commit schedules the replacement in
        // content_main instead of applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
