/*
 * Shows the timed rest screen before exercise 15 of day 25, with that exercise's title,
 * description, GIF and video taken from Dia25 statics and the pause length from Dia25.timePause. A
 * countdown started in onCreateView refreshes the seconds label and progress bar and saves what is
 * left. The isPaused and isCanceled flags connect the timers with the buttons and onPause: a tick
 * that sees either flag cancels its timer, and a finishing timer then does nothing. Pause and
 * continue stop and restart from the saved time, left returns to M14, and right or the end of the
 * countdown loads M15.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M15;

/**
 * Every exit through its own buttons or timer swaps in a new fragment, so each visit begins with
 * fresh flags and a full countdown.
 */
public class P15 extends Fragment {

    /**
     * ejercicio0Name is the name of exercise 14, spoken when the left button goes back to it; the
     * rest describe exercise 15.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Pause length in seconds, kept as the base for every progress value, resumed timers included.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the side buttons and onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the side buttons, so a leftover timer finishing after replacement
     * does not load another fragment.
     */
    private boolean isCanceled = false;

    private long timeRemaining = 0; // Variable to store remaining time in milliseconds
    /**
     * Refers to the latest timer; continue cancels it first so only one timer keeps reporting
     * ticks.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from Dia25 statics at view creation and are not read again.
        ejercicio0Name = Dia25.ejercicio14;
        ejercicioName = Dia25.ejercicio15;
        ejercicioDesc = Dia25.desc15;
        ejercicioGif = Dia25.gif15;
        ejercicioVideo = Dia25.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the IOException is ignored and the screen
            // works without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Set before the first layout pass, so the 100 px height takes effect without a further
        // layout request.
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener as locals; they keep the values read in this call.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Going to the detail screen also pauses the rest: the next tick cancels the
                // timer, and continue resumes it.
                isPaused = true;

                Intent intent = new Intent(P15.this.getContext(), DetailActCls.class);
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

        // Throws NumberFormatException if timePause is not a plain integer; e.g. "20" means a
        // 20-second rest.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking bar empties toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 20 gives 20000 ms.
        long millisInFuture = duration * 1000;


        ImageView boton1 = view.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ocultar el GIF
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself on its next tick, leaving
                // timeRemaining at its last saved value.
                isPaused = true;

                // With no stored "voz" value, the default true keeps spoken cues on.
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
                // Raising both flags stops the running timer and blocks its onFinish, so no second
                // replacement happens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 14's name before returning to its screen M14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView boton3 = view.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips what remains of the pause and opens exercise 15, announcing it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });


        ImageView boton4 = view.findViewById(R.id.continuar);
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while running is ignored; otherwise two timers would tick at once.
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
                // Continues from the remaining time saved by the last tick. Before any tick,
                // timeRemaining is 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Still divided by the full pause: with 20 s, 8000 ms left gives 8000
                            // / 200 = 40.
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
                        // This resumed timer loads M15 silently, with no whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });



        // Begins counting immediately over the full pause, before the view is returned.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // duration × 10 maps time left onto 0–100: with duration 20, 20000 ms gives
                    // 100 and 10000 gives 50, remainders dropped.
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
                // Keeps a timer that ran out after a pause or skip from making sounds or changing
                // the screen.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless it was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir "name"
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears any small value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        // Runs again on return from the detail screen, so the GIF moves while the timer still
        // waits for continue.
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
        // Because the flag remains set, the rest does not count on after the screen is shown
        // again; continue restarts it from timeRemaining.
        isPaused = true;  // Pause the timer
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main with no back-stack entry, so Back skips this
        // screen; needs an attached activity.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine from onCreateView; also reached after loadFragment, once
        // the replaced fragment's view is destroyed.
        ttsManager.shutDown();
    }
}
