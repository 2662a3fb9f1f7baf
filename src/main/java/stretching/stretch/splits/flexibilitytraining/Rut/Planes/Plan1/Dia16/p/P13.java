/*
 * Runs the rest countdown shown before exercise 13 of Dia16. It loads that exercise's name,
 * description, GIF and video from static fields of Dia16, animates the GIF from assets, and counts
 * down Dia16.timePause seconds on a progress bar and a timer text. Each timer, created with a 100
 * ms interval, checks isPaused and isCanceled on every tick and cancels itself once either is set,
 * leaving timeRemaining at its last value so that the continue button can restart from there. An
 * unpaused finish or the right button moves on to M13, and the left button goes back to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia16.timePause; the progress formula divides by ten times this
     * value, so it must not be zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, onPause and the arrow buttons; lowered only by the continue button,
     * and the running timer cancels itself on its next tick while it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer that is still ticking or finishing cannot
     * replace the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds; it begins at 0 and seeds the timer that the continue
     * button creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Holds ejercicio12, the exercise before this one, and is announced when the left button goes
     * back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);
        ejercicio0Name=Dia16.ejercicio12;
        ejercicioName=Dia16.ejercicio13;
        TextView textViewName = v.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);
        ejercicioDesc=Dia16.desc13;
        ejercicioGif=Dia16.gif13;
        ejercicioVideo=Dia16.video13;

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The asset is read fully into a byte array before animating; a failed read is ignored,
        // leaving the image blank while the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejercImg = (ImageView) v.findViewById(R.id.ejer13);
        ejercImg.setImageResource(R.drawable.ic_ejercicios);
        ejercImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The layout height of the ejer13 indicator is set in raw pixels before the first layout
        // pass, so it takes effect when the view is first shown.
        ejercImg.getLayoutParams().height = 100;
        LinearLayout infoButton = (LinearLayout) v.findViewById(R.id.info);
        // These final locals carry the exercise data into the listener, which passes it to
        // DetailActCls as extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details stops the GIF and pauses the countdown; it stays paused until
                // the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });




        TextView textViewPause = v.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // This parse fails with NumberFormatException on non-numeric text; a value of "45" yields
        // a 45 s rest.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; 45 s becomes 45000 ms.
        long millisInFuture = duration * 1000;




        //pausa
        ImageView pauseVoice = (ImageView) v.findViewById(R.id.pausa);
        pauseVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it cancels itself on its next tick after seeing
                // isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //button left: previous exercise
        ImageView ready = (ImageView) v.findViewById(R.id.left);
        ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags halts the running timer and makes its onFinish return early,
                // leaving this click as the only navigation.
                isPaused = true;
                isCanceled=true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());

            }
        });
        //button right: this exercise
        ImageView exercRef = (ImageView) v.findViewById(R.id.right);
        exercRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and jumps to exercise 13, announcing its name first.
                isPaused = true;
                isCanceled=true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());

            }
        });
        //continue button
        ImageView play_pause = (ImageView) v.findViewById(R.id.continuar);
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it during a running countdown cannot create a
                // second timer.
                if (!isPaused) return;
                // Cancelling the old timer here means only one timer runs, even if the old one has
                // not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Starts from the saved remaining time: a pause at 8300 ms left resumes with 8.3 s
                // to go.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Set the progress of the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Paused or canceled: stop this timer, timeRemaining keeps the last value
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // When reached after a resume, it moves to M13 without the whistle or the
                        // spoken name that the first timer's finish gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());

                    }
                }.start();
            }
        });

        //execution
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Set the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                }
                else {
                    // Paused or canceled: stop this timer, timeRemaining keeps the last value
                    this.cancel();
                }
            }

            public void onFinish() {
                // Returns without sound or navigation if the countdown was paused or canceled.
                if (isPaused || isCanceled) return;
                // Whistle and voice are both on by default when their preferences have never been
                // saved.
                boolean pito = sharedPref.getBoolean("pito",true);
                if(pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation on return but does not clear isPaused, so the countdown stays
        // stopped until the continue button is pressed.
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
        // Going into the background uses the same flag as the pause button, so the timer stops
        // itself and only the continue button resumes it.
        isPaused=true;


    }

    /**
     * Swaps the fragment in the host activity's content_main container; this requires an attached
     * fragment for getActivity(), and commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine made in onCreateView; the replace in loadFragment adds no back
        // stack entry, so the view is torn down after navigating.
        ttsManager.shutDown();
    }
}
