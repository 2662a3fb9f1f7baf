/*
 * Shows a timed rest screen before exercise 14 of day 25. It reads that exercise's name,
 * description, GIF asset and video from static fields of Dia25, and the rest length in seconds
 * from Dia25.timePause. onCreateView wires the buttons and starts a countdown whose ticks update
 * the seconds label and the progress bar and save the remaining milliseconds. The flags isPaused
 * and isCanceled are shared by the timers, the buttons and onPause: a tick that finds either flag
 * set cancels its own timer, and onFinish then does nothing. When the countdown runs out,
 * content_main is replaced with M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M14;

/**
 * Each way forward from here (timer end, left, right) replaces this fragment in content_main, so a
 * new instance starts with cleared flags and a full countdown.
 */
public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left button; the other four
     * describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Rest length in whole seconds, kept so every progress value is scaled to the full pause even
     * on a resumed timer.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, both side buttons and onPause; only continue clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by both side buttons, so a timer that still finishes after the
     * fragment is replaced will not navigate a second time.
     */
    private boolean isCanceled = false;

    private long timeRemaining = 0; // Variable to store remaining time in milliseconds
    /**
     * Holds the most recently created timer so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia25 statics are read once here; later changes to them do not reach this screen.
        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset throws IOException, which is swallowed: the GIF view stays
        // empty and the countdown still starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params are edited before the view is first laid out, so the 100 px height applies
        // on the first pass.
        ejer.getLayoutParams().height = 100;

        // Local copies let the anonymous listener capture them; they hold the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen pauses the rest: the next tick sees isPaused and
                // cancels the timer, and the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(P14.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Acceder al TextView
        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer, in which case
        // no view is returned; "30" gives a 30-second rest.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar, which starts full and shrinks, drains toward the side opposite its
        // default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 30 gives 30000 ms for the first timer.
        long millisInFuture = duration * 1000;


        ImageView boton1 = view.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ocultar el GIF
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels itself on its next tick, and
                // timeRemaining keeps the last saved value for continue.
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause); // Get the text string
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        ImageView boton2 = view.findViewById(R.id.left);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer on its next tick and make its onFinish a
                // no-op, so it cannot replace the fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, whose screen M13 is loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView boton3 = view.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to exercise 14, announcing its
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });


        ImageView boton4 = view.findViewById(R.id.continuar);
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps while the countdown runs keeps a second timer from starting next
                // to the current one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter); // Get the text string
                    ttsManager.initQueue(textToSpeak);
                }
                // Mostrar el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown and progress from where it was paused
                // Restarts from the last saved tick, not from the full duration. timeRemaining
                // stays 0 until a tick has stored a value.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Scaled to the full pause, not the resumed span: with a 30 s pause,
                            // 12000 ms left gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Only continue cancels a timer from outside. Each checks the flags
                            // every 100 ms and cancels itself.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one loads M14 without the
                        // whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();

            }
        });



        // The first countdown starts while the view is still being built and spans the whole
        // pause.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Divisor is duration × 10, giving a 0–100 scale: with duration 30, 30000 ms
                    // left gives 100 and 15000 gives 50; integer division drops the remainder.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that runs out after a pause or skip must neither play sounds nor
                // navigate.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless that preference was stored
                // as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir "name"
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible, including on return from the
        // detail screen, while the countdown stays paused until continue.
        super.onStart();
        // Start the GIF playback when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF playback when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF playback when the fragment is paused
        gifImageView.stopAnimation();
        // The flag stays set after resuming, so a rest screen brought back from the background or
        // the detail screen waits for continue instead of counting on.
        isPaused = true;  // Pause the timer
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main without adding to the back stack, so Back does not
        // return to this rest screen; requires an attached activity.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; this also runs when loadFragment
        // replaces the fragment and its view is destroyed.
        ttsManager.shutDown();
    }
}
