/*
 * Shows the rest screen before the fourth exercise of this routine and counts down a pause whose
 * length in seconds comes from M02Act.timePause, then moves on to the M4 fragment. The exercise
 * names, description, GIF and video come from static fields on M02Act. A CountDownTimer ticking
 * every 100 ms updates the seconds label and progress bar. The flags isPaused and isCanceled,
 * shared by the click listeners, the timers and onPause, make a running timer cancel itself on its
 * next tick. Continue starts a new timer from timeRemaining, and the left and right arrows jump to
 * M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow is used; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Setting either flag does not stop the timer at once: the timer's next onTick sees it and
     * cancels, and onFinish returns early while either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /*To store the remaining time, when pause is called*/
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so Continue can cancel it before creating its
     * replacement.
     */
    private CountDownTimer countDownTimer;

    public P4() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the previous exercise and 04 the upcoming one; P5 shifts both by one.
        ejercicio0Name = M02Act.ejercicio03;
        ejercicioName = M02Act.ejercicio04;
        ejercicioDesc = M02Act.desc04;
        ejercicioGif = M02Act.gif04;
        ejercicioVideo = M02Act.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {

            // If the asset cannot be read, the IOException is swallowed and the screen is built
            // without the animation.
            byte[] buffer = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(buffer);

            // Plays the GIF
            gifImageView.startAnimation();

        } catch (IOException e) { /*KEEP EMPTY*/}

        ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints this routine's fourth step marker (ejer4) red and sets its height to 100 pixels,
        // marking it as the current step.
        ejercicio.getLayoutParams().height = 100;
        //Listeners
        final String titu = ejercicioName;
        // These are final copies so the anonymous click listener below can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and coming back does not resume it;
                // the user has to press Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        //text
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        /*Get the pause length in seconds from the routine activity*/
        duration = Integer.parseInt(M02Act.timePause);
        //progressbar
        progressBar =  view.findViewById(R.id.progressBar);
        // Flips the bar so it drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);

        //text
        textView =  view.findViewById(R.id.timer);

        // Created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        final long timer = duration * 1000;
        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag; the running timer cancels itself on its next tick, at most 100
        // ms later, leaving timeRemaining at that tick's value.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS gongs
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before navigating so the old timer neither ticks nor fires
                // onFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }

                // Goes back to the previous exercise, M3, and speaks its name when voice is
                // enabled.
                loadFragment(new M3());

            }
        });
        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M4());

            }
        });
        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so repeated presses cannot
                // start several timers.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet seen the pause flag on a tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS gongs
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, so its first onTick is not
                // cancelled.
                isPaused = false;
                isCanceled = false;
                /*Countdown function on schedule*/
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time as a share of the full pause: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50, counting down from 100 at the
                            // start.
                            int progress = (int) (l / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // After a resume, reaching zero loads M4 directly, without the whistle or
                        // speech that the first timer's onFinish plays.
                        loadFragment(new M4());
                    }
                }.start();

            }
        });



        // Starts counting as soon as the view is created, from duration × 1000 ms.
        countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long l) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A pause or navigation that happened before zero suppresses the sound and the
                // fragment change.
                if (isPaused || isCanceled) return;

                // "pito" and "voz" both default to true when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Clears the bar, since the last tick usually leaves a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M4());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; isPaused stays as it was, so a paused countdown still needs
        // Continue.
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
        // Leaving the screen pauses the countdown through the flag, the same as the Pause button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; it needs the fragment to still
     * be attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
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
        // Pairs with the init in onCreateView, so each created view releases its own TTSManager.
        ttsManager.shutDown();
    }

}
