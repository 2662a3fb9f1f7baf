/*
 * Shows the "get ready" countdown before exercise 14 of Dia05, reading that exercise's name,
 * description, GIF and video from Dia05's static fields. onCreateView builds the screen, wires the
 * buttons and starts a timer that counts down from Dia05.timePause seconds, updating the seconds
 * label and progress bar on each 100 ms tick. When it finishes, it whistles, speaks the exercise
 * name and replaces itself with M14. The buttons and onPause never stop a timer directly; they set
 * the isPaused and isCanceled fields that every tick and finish callback reads. Ticks also write
 * timeRemaining, which continue reads to start a new timer where the old one stopped.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M14;

/**
 * Preparation countdown shown before exercise 14 of Dia05. It counts down Dia05.timePause seconds,
 * then replaces itself with M14. Only continue cancels a timer from outside. Each one checks
 * isPaused and isCanceled on every 100 ms tick and cancels itself, so a stop takes effect within
 * one tick.
 */
public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, info, onPause and both skip buttons, and cleared only by continue; while it is
     * true, ticks cancel their timer and finishes do nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons just before this fragment is replaced, so a late tick or finish
     * from the old timer cannot update views or load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, used by continue as the new timer's length;
     * it stays 0 until a tick writes it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so continue can cancel it before starting another.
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

        // Exercise 13's name is kept only for the back button's voice prompt; the other four
        // fields describe exercise 14.
        ejercicio0Name = Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into a byte array for GifImageView; on an IOException the view
        // has no image, but the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
         } catch (IOException ex) {

         }

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the marker icon's height to 100 px in its layout params.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v1) {
                // Pausing before opening DetailActCls keeps the countdown stopped after returning,
                // until continue is pressed.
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

        // Dia05.timePause holds whole seconds as text, and Integer.parseInt throws
        // NumberFormatException if it is not a number; for "10", time below is 10000 ms.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialised here and shut down in onDestroyView, so voice prompts work only while this
        // view exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The running timer is not cancelled here; it sees isPaused on its next tick and
                // cancels itself, leaving timeRemaining at the previous tick's value.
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
                // Both flags are set before the replace, so a tick or finish arriving before this
                // fragment is gone does nothing and cannot also load M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the rest of the countdown and goes straight to M14; the name is spoken
                // only when the voz preference is on, which defaults to true.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue while the countdown runs cannot
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer from the value saved on the last tick; the earlier
                // timer is cancelled above.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor uses the full duration, not timeRemaining, so after a
                            // resume the bar continues from where it stopped: paused at 4000 ms of
                            // 10 s, it resumes at 40.
                            int mprogress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(mprogress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish that arrives after a pause or skip must not navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, lasting duration × 1000 ms with a 100 ms tick
        // interval.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Shows whole seconds rounded down, so 9900 ms left reads "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division maps the remaining time onto 0–100: with duration 10 and
                    // 7500 ms left, 7500 / 100 gives 75.
                    int mprogress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(mprogress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito and voz preferences both default to true when unset; the whistle plays,
                // then the exercise name is queued before M14 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above 0, so it is emptied before leaving.
                progressBar.setProgress(0);
                loadFragment(new M14());
                }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the screen, including after DetailActCls, but restarts only the
        // GIF; the countdown stays paused.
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
        // Leaving the screen pauses the countdown like the pause button does, so the user must
        // press continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because it uses getActivity(); commit schedules the
        // replacement of content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ttsManager.init in onCreateView.
        ttsManager.shutDown();
    }
}
