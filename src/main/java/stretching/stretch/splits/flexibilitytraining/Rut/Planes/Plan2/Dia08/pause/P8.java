/*
 * Runs a timed rest screen before the eighth exercise listed in Dia08. It shows that exercise's
 * title and looping GIF, counts down the seconds from Dia08.timePause on a progress bar and timer
 * text, then replaces itself with M8. The button handlers, lifecycle callbacks and both timers
 * share two flags, isPaused and isCanceled. A click never stops a timer directly; once a flag is
 * set, the timer cancels itself on its next tick. Resuming starts a new timer from timeRemaining,
 * and the left and right buttons leave early for M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M8;

public class P8 extends Fragment {


    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, navigation and onPause, and cleared only by
     * continuar. Every tick checks it, so setting it stops the running timer by the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before they replace this fragment, so a timer
     * finishing afterwards loads nothing; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first such tick and is
     * the start value for the timer that continuar creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds. The progress math divides by duration * 10, so it must be
     * positive.
     */
    private int duration;

    public P8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when going back; the other four fields
        // describe the exercise this pause leads into.
        ejercicio0Name = Dia08.ejercicio07;
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;


        TextView ejercicios = view.findViewById(R.id.titulo);
        ejercicios.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into a byte array. If it can't be opened or read, the
            // IOException is dropped and the screen builds without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //User Interface
        ImageView customImageView = view.findViewById(R.id.ejer8);
        // Marks this exercise's icon with the ic_ejercicios drawable, tinted with colorRojo
        // through SRC_IN.
        customImageView.setImageResource(R.drawable.ic_ejercicios);
        customImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = customImageView.getLayoutParams();
        // Sets the height in pixels on the view's own LayoutParams object, which the next layout
        // pass uses.
        params.height = 100;


        //action
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout0 = view.findViewById(R.id.info);
        layout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown the same way the pause button
                // does, so it resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tiempo = view.findViewById(R.id.textPausa);
        tiempo.setText(R.string.preparate);

        //TimeCountDown

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; a non-numeric value makes parseInt throw and no
        // view is created.
        duration = Integer.parseInt(Dia08.timePause); // durata in secunde
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened; 30 s gives 30000 ms.
        long millisInFuture = duration * 1000; // durata in milisecunde

        //iconos

        //pausa
        ImageView tempImageView = view.findViewById(R.id.pausa);
        tempImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues follow the "voz" preference, which counts as on when it has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //Left
        ImageView tempImageView2 = view.findViewById(R.id.left);
        tempImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself and stops its onFinish
                // from also loading a fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before going back to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        //Right
        ImageView tempImageView3 = view.findViewById(R.id.right);
        tempImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });
        //continuar
        ImageView tempImageView4 = view.findViewById(R.id.continuar);
        tempImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so pressing it during a countdown starts no second
                // timer.
                if (!isPaused) return;
                // A paused timer has normally cancelled itself on its next tick already; this also
                // covers a resume pressed before that tick ran.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from the saved remainder but still scales progress by the full
                // duration, so the bar picks up where it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 15000 ms left shows 50 and
                            // 30000 ms shows 100; the bar falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, this one goes straight to M8, with no whistle,
                        // no spoken name and no zeroed bar.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // Starts as soon as the view is created and covers the whole pause.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 2900 ms left reads 2.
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
                // A flag set after the last tick still blocks the automatic advance.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroed here because the last tick can leave a small value on the bar.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the screen is visible again; the countdown resumes only
        // through continuar.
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
        // Leaving the screen pauses the countdown, and it stays paused after returning until
        // continuar is pressed.
        isPaused = true;
    }


    /**
     * Swaps the content of the host activity's content_main container for the given fragment. The
     * fragment must still be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView together with the view.
        ttsManager.shutDown();
    }

}
