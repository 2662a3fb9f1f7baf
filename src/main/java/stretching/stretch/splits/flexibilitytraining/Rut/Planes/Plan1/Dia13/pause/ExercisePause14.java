/*
 * Runs the rest countdown before exercise 14 of day 13. onCreateView reads the exercise texts, GIF
 * asset and pause length from static fields of Dia13, builds the screen and starts a
 * CountDownTimer that ticks every 100 ms. Each tick writes the seconds left, a progress value and
 * timeRemaining. The button handlers and onPause share the isPaused and isCanceled flags with the
 * tick callbacks, which cancel their own timer once a flag is set. Continue builds a fresh timer
 * from timeRemaining, and loadFragment swaps the host's content_main container to another screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.pause;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.exercises.FollowingStretchFragment14;

/**
 * Rest countdown shown before exercise 14 of Dia13. When time runs out, or on "next", it swaps to
 * FollowingStretchFragment14; "back" swaps to M13 instead.
 */
public class ExercisePause14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Pause length in whole seconds, parsed from Dia13.timePause; it is also the base of the
     * progress divisor, so it must not be zero.
     */
    private int duration;
    /**
     * Only continue cancels a countdown timer from outside. Each tick checks these two flags and
     * cancels its own timer once either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the countdown
     * from this value, and it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, the initial one or one built by continue, so
     * continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;


    /**
     * ejercicio0Name holds the previous exercise (13) and is spoken when going back; the other
     * four describe exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio13;
        ejercicioName = Dia13.ejercicio14;

        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The whole GIF asset is read into memory and handed to the view; an IOException is
        // swallowed, so a missing asset just leaves the view without animation.
        try {

            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView image = view.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = image.getLayoutParams();
        // LayoutParams heights are raw pixels, so this is 100 px whatever the screen density.
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and onPause pauses it again. It resumes
        // only through continue, because onStart restarts the GIF but not the timer.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicioName);
                intent.putExtra("desc",ejercicioDesc);
                intent.putExtra("gif",ejercicioGif);
                intent.putExtra("video",ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        // Get Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get timepause
        duration = Integer.parseInt(Dia13.timePause);

        // Capture layout fields
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set duration
        long milliseconds = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The running timer notices on its next tick, within about 100
        // ms, and cancels itself, keeping timeRemaining from its last unpaused tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel on its next tick and makes onFinish
        // return early. That way the timer cannot also load FollowingStretchFragment14 after M13
        // has replaced this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Uses the same flag handling as back, so only this click loads the exercise and a late
        // onFinish does not load it a second time.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new FollowingStretchFragment14());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so repeated clicks cannot start timers in
                // parallel.
                if (!isPaused) return;
                // The paused timer may not have ticked since the flag was set, so it is cancelled
                // here before the new one replaces it.
                if (countDownTimer != null) countDownTimer.cancel();
                // Announce resume
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining; if the pause came before the first tick, that value
                // is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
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
                        // Unlike the first timer, a finish after a resume goes straight to the
                        // exercise, with no whistle, announcement or progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new FollowingStretchFragment14());

                    }
                }.start();
            }
        });

        // Start timer
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Como millisUntilFinished es mayor que el progreso total,
                    // debe ser convertida a un valor menor para poder almacenarlo en la variable de tipo int
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Covers a flag set after the last tick, which no tick would see; without this
                // check, pause, back or next could still lead to a transition.
                if (isPaused || isCanceled) return;

                // Play whistle
                if (sharedPref.getBoolean("pito", true)) {
                    // The pito and voz preferences default to true when never stored.
                    SoundPool.playWhistle(getContext());
                }

                // Announce the exercise
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ExercisePause14.this.ejercicioName);
                }

                // Reset progressBar
                progressBar.setProgress(0);

                loadFragment(new FollowingStretchFragment14());
            }
        }.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the screen becomes visible; the countdown stays frozen until
        // continue.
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
        // Any interruption of the screen, including launching DetailActCls, freezes the countdown
        // through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container without adding to the back
     * stack; the fragment must be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; the next view creation builds a new
        // one.
        ttsManager.shutDown();
    }
}
