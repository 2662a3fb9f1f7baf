/*
 * Runs the rest countdown shown before the exercise held in Dia17.ejercicio04, loading its name,
 * description, gif and video from static fields of Dia17 and counting Dia17.timePause seconds down
 * on a label and a progress bar. Every timer, button and lifecycle callback shares the isPaused
 * and isCanceled flags: pausing only sets a flag, and the running timer cancels itself on its next
 * tick. The continue button starts a fresh timer from the last remaining time. The previous
 * button, the next button or the end of the countdown replace this fragment with M3 or M4 in the
 * activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; a timer that
     * sees it on a tick cancels itself, and onFinish then returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through previous or next, so a timer still pending cannot open M4
     * afterwards; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value,
     * so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is announced when going back, ejercicioName is shown and announced when going
     * forward.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private GifImageView gifImageView;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All text and media come from static fields of Dia17, so they must be filled before this
        // fragment is created; timePause is parsed further down.
        ejercicio0Name  = Dia17.ejercicio03;
        ejercicioName  = Dia17.ejercicio04;
        ejercicioDesc = Dia17.desc04;
        ejercicioGif = Dia17.gif04;
        ejercicioVideo = Dia17.video04;

        TextView ejerTitle = view.findViewById(R.id.titulo);
        ejerTitle .setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif is read whole from the app's assets; if opening or reading fails the exception
        // is dropped and the screen carries on without the animation.
        try {
            byte[] imageBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }



        // Marks the ejer4 icon by tinting it red and setting its height to 100 px.
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName, des= ejercicioDesc, g= ejercicioGif, v= ejercicioVideo;

        LinearLayout deta = view.findViewById(R.id.info);
        deta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses first, so the countdown stops on its next tick instead of running out and
                // navigating behind the detail activity; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent det = new Intent(getContext(), DetailActCls.class);
                det.putExtra("titulo", titu);
                det.putExtra("desc", des);
                det.putExtra("gif", g);
                det.putExtra("video", v);
                startActivity(det);
            }
        });

        TextView pa = view.findViewById(R.id.textPausa);
        pa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; it also scales the progress math in both timers.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 10 s gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // the running timer cancels itself on its next tick
                // Spoken prompts follow the voz preference, which counts as on when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the timer stops and its onFinish cannot replace M3 with M4
                // afterwards; the previous exercise's name is announced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips the rest of the countdown: the flags stop the old timer, this exercise's
                // name is spoken and M4 opens at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });




        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while running, so repeated taps never start a second timer beside the
                // first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // lets the new timer below keep running
                isCanceled = false;

                // Resumes from timeRemaining with 100 ms ticks; unlike the first timer, its finish
                // goes straight to M4 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Whole seconds left, rounded down: 2900 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Share of the rest still left, in hundredths: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel the timer if it has been paused
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }


        });



        // The first run starts as soon as the view is built and covers the whole rest period.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel the timer if it has been paused
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // At the natural end, the whistle (pito preference, on by default) and the
                // exercise name mark the switch to M4.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return view;
    }


    /**
     * Starts the animation whenever the fragment becomes visible; the timer flags are untouched,
     * so a countdown paused by onPause stays paused until continue.
     */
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
        // Leaving the screen pauses the countdown, so it cannot finish and navigate while the
        // fragment is in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container; getActivity is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
