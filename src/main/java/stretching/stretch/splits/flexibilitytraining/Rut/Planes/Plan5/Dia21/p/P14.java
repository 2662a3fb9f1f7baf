/*
 * Runs the timed rest before the fourteenth Dia21 exercise. It shows that exercise's title and
 * looping GIF, counts down the pause length taken from Dia21.timePause, and then loads M14.
 * onCreateView builds the screen and starts a CountDownTimer. The isPaused and isCanceled flags
 * are shared by the timers, the click listeners and onPause: once either is set, the running timer
 * cancels itself on its next tick and its onFinish does nothing. timeRemaining keeps the last
 * ticked value, so the continue button can start a fresh timer where the old one stopped, while
 * left and right jump to M13 or M14 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed from Dia21.timePause; it sets both the starting time
     * and the progress scale.
     */
    private int duration;

    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons; cleared only
     * by the continue button. A timer that sees either flag on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left this screen through left or right, so a late onFinish must not load
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while active. It stays 0 until the first such
     * tick and is the starting value for the timer built by the continue button.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // ejercicio0Name is the previous exercise and is spoken when going back; the other four
        // describe the exercise this pause leads into.
        ejercicio0Name = Dia21.ejercicio13;
        ejercicioName = Dia21.ejercicio14;
        ejercicioDesc = Dia21.desc14;
        ejercicioGif = Dia21.gif14;
        ejercicioVideo = Dia21.video14;

        final TextView exe = rootView.findViewById(R.id.titulo);
        exe.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Reads the GIF from the app assets into memory. If opening or reading fails, the
        // exception is dropped and the view gets no bytes.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer14 = (ImageView) rootView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the icon red with SRC_IN so only its shape takes the colour, then writes the
        // height in pixels straight into its existing layout params.
        ejer14.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout imgdet = (LinearLayout) rootView.findViewById(R.id.info);
        imgdet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen counts as a pause: the timer cancels itself on its
                // next tick and waits for the continue button.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        //read preferences and pause duration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose progress shrinks as time runs out, drains from the
        // other side.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //initialize tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total pause in milliseconds; for example, 30 s gives 30000.
        long time = duration * 1000 ;

        ImageView start = (ImageView) rootView.findViewById(R.id.pausa);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only sets the flag, so the timer stops on its own next tick and timeRemaining
                // keeps the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so the old timer cancels on its next tick
                // and its onFinish returns without loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M13, the previous exercise.
                loadFragment(new M13());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and opens M14 at once.
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing only applies after a pause; while the timer runs this tap does
                // nothing, so no second timer is started.
                if (!isPaused) return;
                // Cancels the old timer directly, in case it has not yet reached a tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Starts from the saved remaining time, not the full pause, so a 30 s pause
                // stopped at 12400 ms resumes at 12400.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the pause still left: with duration 30, 12400 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops here, on its own tick, instead of in the click
                            // handlers.
                            cancel();
                        }

                    }

                    public void onFinish() {
                       // Unlike the first timer, the resumed one ends with no whistle, no voice
                       // and no progress reset.
                       if (isPaused || isCanceled) return;
                       loadFragment(new M14());

                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is created and ticking every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled screen must not advance.
                if (isPaused || isCanceled) return;

                // Whistle and voice are both on unless the user has turned off the pito or voz
                // preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before the exercise fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M14());

            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown, and it does not resume by itself: onStart
        // only restarts the GIF, so the continue button must be pressed.
        isPaused = true;
    }



    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() must be
     * non-null, so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, so each view creation is paired with
        // one shutdown.
        ttsManager.shutDown();
    }

}
