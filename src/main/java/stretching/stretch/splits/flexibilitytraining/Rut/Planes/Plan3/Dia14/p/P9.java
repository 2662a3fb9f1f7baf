/*
 * Runs the rest countdown shown before the exercise held in Dia14's ...09 fields, with
 * Dia14.timePause as its length in seconds. The name, description, GIF and video come from Dia14's
 * static fields; the GIF plays while a text timer and a progress bar count down. The pause, info
 * and arrow buttons and onPause all stop counting by setting the shared isPaused and isCanceled
 * flags, which the running timer checks; continuar starts a fresh timer from timeRemaining. The
 * fragment is replaced by M9 at the end of an unpaused countdown or on the right arrow, and by M8
 * on the left arrow. Sounds follow the "voz" and "pito" preferences.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M9;

/**
 * Keeps the timer, flags and remaining time in fields so that click listeners, timer callbacks and
 * lifecycle methods work on one shared countdown.
 */
public class P9 extends Fragment {


    private GifImageView gifImageView;
    String exerciseName;
    String exerciseDesc;
    String exerciseGif;
    String exerciseVideo;
    String previousExerciseName;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built in onCreateView and released in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest; also used to scale milliseconds into progress.
     */
    private int duration;
    /**
     * Once set, a running timer cancels itself on its next tick; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, alongside isPaused; checked in the same places.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; continuar uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        {

            // The previous exercise's name is read here so the left arrow can announce it.
            previousExerciseName = Dia14.ejercicio08;
            exerciseName = Dia14.ejercicio09;
            exerciseDesc = Dia14.desc09;
            exerciseGif = Dia14.gif09;
            exerciseVideo = Dia14.video09;

            final TextView text = view.findViewById(R.id.titulo);
            text.setText(exerciseName);

            gifImageView = view.findViewById(R.id.gifImageView);
            try {
                // Loads the whole GIF asset as bytes; if the asset cannot be opened or read, the
                // exception is ignored and the view stays without an animation.
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(exerciseGif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }

            // Highlights this exercise's indicator in red and sets its height to 100 raw pixels.
            ImageView imgView = view.findViewById(R.id.ejer9);
            imgView.setImageResource(R.drawable.ic_ejercicios);
            imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
            imgView.getLayoutParams().height = 100;


            // Captured by the info listener, which needs final values.
            final String title = exerciseName;
            final String desc = exerciseDesc;
            final String gif = exerciseGif;
            final String video = exerciseVideo;

            LinearLayout info = view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick (View v){
                    // Viewing the details counts as a pause: the timer stops on its next tick and
                    // waits for continuar.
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
            // A non-numeric timePause throws NumberFormatException here; 0 would make the divisor
            // in onTick zero.
            duration = Integer.parseInt(Dia14.timePause);


            progressBar = view.findViewById(R.id.progressBar);
            // Flips the bar so its countdown drains from the other side.
            progressBar.setRotation(180);
            textView =  view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Example: timePause "15" gives 15000 ms.
            long milliForTimer = duration*1000;

            ImageView pausa =  view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    isPaused = true;
                    // Speaks the pause prompt only when "voz" is on or was never set.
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
                        // Names the previous exercise as the fragment returns to M8.
                        ttsManager.initQueue(previousExerciseName);
                    }
                    loadFragment(new M8());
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

                    // Leaves the pause early for the exercise itself; the flags stop this
                    // fragment's timer.
                    loadFragment(new M9());

                }
            });

            ImageView continuar =  view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A press while counting is ignored, which keeps only one timer active.
                    if (!isPaused) return;
                    // Cancelled directly because clearing the flags below would let an old timer
                    // that has not yet ticked keep counting alongside the new one.
                    if (countDownTimer != null) countDownTimer.cancel();

                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }

                    gifImageView.startAnimation();

                    isPaused = false;
                    isCanceled = false;


                    // Continues from the stored remaining time, which is 0 if no tick was recorded
                    // before the pause. When it ends unpaused it loads M9 without the whistle or
                    // name announcement.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            // The flags are how this timer is stopped from outside; it checks them
                            // on each tick.
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Example with duration 15: 15000 / 150 = 100, 7500 / 150 = 50, so
                                // progress moves from 100 to 0 for any duration.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M9());

                        }
                    }.start();
                }
            });


            // Begins the full pause as soon as the view is built, with a 100 ms tick interval.
            countDownTimer = new CountDownTimer(milliForTimer, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Seconds are truncated, so 14999 ms shows 14.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // The whistle is on unless "pito" was saved as false.
                    if(sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());
                    }

                    if(sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(exerciseName);
                    }
                    // Clears any progress left by the last tick before moving on.
                    progressBar.setProgress(0);
                    loadFragment(new M9());


                }
            }.start();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on becoming visible; the timer still waits for continuar.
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
        // Hiding the screen pauses the countdown so it cannot load M9 in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without adding it to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine made when the view was created.
        ttsManager.shutDown();
    }
}
