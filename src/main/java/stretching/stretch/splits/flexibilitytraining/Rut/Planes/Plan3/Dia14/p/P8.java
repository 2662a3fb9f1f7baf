/*
 * Runs the rest countdown shown before the exercise held in Dia14's ...08 fields. It copies that
 * exercise's name, description, GIF and video from Dia14's static fields, plays the GIF, and
 * counts down Dia14.timePause seconds on a text timer and a progress bar. The isPaused and
 * isCanceled flags are shared by every button, timer callback and onPause, and they are how a
 * running timer gets stopped. Continuar restarts counting from timeRemaining. If the countdown
 * ends unpaused, or the right arrow is pressed, M8 replaces this fragment; the left arrow loads
 * M7. The "voz" and "pito" preferences turn the voice prompts and the whistle on or off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M8;

/**
 * Each view gets one pause countdown; the timer, the flags and timeRemaining are fields so that
 * listeners, timer callbacks and lifecycle methods all see the same state.
 */
public class P8 extends Fragment {


    private GifImageView gifImageView;
    String exerciseName;
    String exerciseDesc;
    String exerciseGif;
    String exerciseVideo;
    String previousExerciseName;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created in onCreateView and shut down in onDestroyView, so it lives only as long as the
     * view.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds; it is also the base of the divisor in the progress
     * calculation.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a running timer checks it on each
     * tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when an arrow navigates away; the timer callbacks treat it the
     * same as isPaused, and only continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar builds its new timer from this
     * value, so only this progress survives a pause.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        {

            // Copies the Dia14 references once, so later reassignment of those static fields is
            // not seen by this instance.
            previousExerciseName = Dia14.ejercicio07;
            exerciseName = Dia14.ejercicio08;
            exerciseDesc = Dia14.desc08;
            exerciseGif = Dia14.gif08;
            exerciseVideo = Dia14.video08;

            final TextView text = view.findViewById(R.id.titulo);
            text.setText(exerciseName);

            gifImageView = view.findViewById(R.id.gifImageView);
            try {
                // Reads the whole asset into memory for the GIF view; an IOException is swallowed,
                // leaving no animation while the rest of the screen still works.
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(exerciseGif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }

            // Colours this exercise's indicator in the layout red; the height of 100 is in pixels,
            // since layout params take raw pixels.
            ImageView imgView = view.findViewById(R.id.ejer8);
            imgView.setImageResource(R.drawable.ic_ejercicios);
            imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
            imgView.getLayoutParams().height = 100;


            // Final locals so the anonymous listener can capture the values read above.
            final String title = exerciseName;
            final String desc = exerciseDesc;
            final String gif = exerciseGif;
            final String video = exerciseVideo;

            LinearLayout info = view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick (View v){
                    // Opening the details stops the GIF and flags a pause, so the timer cancels
                    // itself and the user must press continuar on return.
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

        }

        // fin de infodetalle de ejer

        {

            final TextView text = view.findViewById(R.id.textPausa);
            text.setText(R.string.preparate);
        }

        // countdown of the pause before the exercise
        {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Throws NumberFormatException if timePause is not a whole number, and a value of 0
            // would make the progress division in onTick divide by zero.
            duration = Integer.parseInt(Dia14.timePause);

            progressBar = view.findViewById(R.id.progressBar);
            // Turns the draining bar around so it empties from the opposite side to its default
            // fill.
            progressBar.setRotation(180);
            textView =  view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Example: a timePause of "20" gives 20000 ms.
            long milliForTimer = duration*1000;

            ImageView pausa =  view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    isPaused = true;
                    // Voice prompts count as on when the "voz" key was never saved.
                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }

                }
            });

            ImageView left =  view.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    if(sharedPref.getBoolean("voz", true)) {
                        // Announces the exercise being returned to.
                        ttsManager.initQueue(previousExerciseName);
                    }
                    // The flags set above make the current timer cancel itself on its next tick as
                    // this fragment is replaced.
                    loadFragment(new M7());
                }
            });

            ImageView right =  view.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;

                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(exerciseName);
                    }

                    // Skips the rest of the pause and goes straight to the exercise.
                    loadFragment(new M8());

                }
            });

            ImageView continuar =  view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing while a timer is counting, so repeated presses cannot start
                    // parallel timers.
                    if (!isPaused) return;
                    // The old timer is cancelled directly because the flags are cleared just
                    // below; a timer that had not yet seen them would otherwise go on counting.
                    if (countDownTimer != null) countDownTimer.cancel();

                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }

                    gifImageView.startAnimation();

                    isPaused = false;
                    isCanceled = false;


                    // Resumes from timeRemaining, not the full pause; if the pause came before any
                    // tick was recorded, this is still 0. Unless it is stopped again, this timer
                    // moves to M8 when it ends, without the whistle or the name announcement.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            // Besides continue cancelling the stored timer, these flags are the
                            // only way to stop them. Each stops within 100 ms of a flag being set.
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Example with duration 20: 20000 / 200 = 100 at the start, 10000
                                // / 200 = 50 halfway, so the bar always runs from 100 to 0.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M8());

                        }
                    }.start();
                }
            });


            // Starts counting as soon as the view is created, with 100 ms passed as the tick
            // interval.
            countDownTimer = new CountDownTimer(milliForTimer, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Shows whole seconds, truncated: 19999 ms shows 19.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // Whistle and spoken name, each on by default, announce the switch before M8
                    // loads.
                    if(sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());
                    }

                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(exerciseName);
                    }
                    // Empties the bar, since the last tick may have left it above zero.
                    progressBar.setProgress(0);
                    loadFragment(new M8());


                }
            }.start();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown stays paused until
        // continuar is pressed.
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
        // Flags a pause so the timer cancels itself and does not navigate while the screen is
        // hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills the activity's content_main container; the transaction is not
        // added to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is created if the view is
        // built again.
        ttsManager.shutDown();
    }
}
