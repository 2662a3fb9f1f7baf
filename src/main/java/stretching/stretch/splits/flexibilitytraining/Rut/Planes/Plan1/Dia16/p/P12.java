/*
 * Runs the rest countdown shown before exercise 12 of Dia16. It takes that exercise's name,
 * description, GIF and video from static fields of Dia16, plays the GIF from assets, and counts
 * down Dia16.timePause seconds on a ProgressBar and a timer text. The timers, created with a 100
 * ms interval, are stopped indirectly: the pause, info and arrow handlers and onPause set isPaused
 * or isCanceled, and the next tick cancels the timer while timeRemaining keeps the last value,
 * which the continue button uses to start a fresh timer. When a countdown ends unpaused, or the
 * right button is pressed, the fragment replaces itself with M12; the left button goes to M11.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia16.timePause; it is also the base of the progress
     * divisor, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both arrow buttons, and any running timer sees it on its
     * next tick and cancels itself; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they navigate away, so a timer still ticking or
     * finishing never triggers a second fragment replacement; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it starts at 0 and is the start value of the
     * timer built by the continue button.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the preceding exercise (ejercicio11), spoken when the left button returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);
        ejercicio0Name=Dia16.ejercicio11;
        ejercicioName=Dia16.ejercicio12;
        TextView textViewName = v.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);
        ejercicioDesc=Dia16.desc12;
        ejercicioGif=Dia16.gif12;
        ejercicioVideo=Dia16.video12;

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into memory; an IOException is swallowed, so a missing asset
        // leaves the image empty while the countdown still starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejercImg = (ImageView) v.findViewById(R.id.ejer12);
        ejercImg.setImageResource(R.drawable.ic_ejercicios);
        ejercImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp, and is set before the view is first laid out, so it applies
        // from the first layout.
        ejercImg.getLayoutParams().height = 100;
        LinearLayout infoButton = (LinearLayout) v.findViewById(R.id.info);
        // Final copies let the anonymous listener capture the exercise data handed to the detail
        // screen as the extras titulo, desc, gif and video.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest; the timer cancels itself on its next tick,
                // and the continue button is needed to resume.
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
        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number; for
        // example "30" gives a 30 s rest.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened; 30 s gives 30000 ms.
        long millisInFuture = duration * 1000;




        //pausa
        ImageView pauseVoice = (ImageView) v.findViewById(R.id.pausa);
        pauseVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer stops itself on its next tick.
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
                // Setting both flags stops the current timer and makes its onFinish return early,
                // so only this click replaces the fragment.
                isPaused = true;
                isCanceled=true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });
        //button right: this exercise
        ImageView exercRef = (ImageView) v.findViewById(R.id.right);
        exercRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to exercise 12, announcing its
                // name.
                isPaused = true;
                isCanceled=true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });
        //continue button
        ImageView play_pause = (ImageView) v.findViewById(R.id.continuar);
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so clicks during a running countdown never start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled first in case it has not yet ticked since the pause,
                // so only one timer runs.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Resumes from the last tick's value: if the pause came at 12400 ms left, the new
                // timer runs 12.4 s more.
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

                    // Unlike the first timer's finish, this one goes to M12 without the whistle or
                    // the spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());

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
                // The guard keeps a paused or canceled countdown from playing sounds or
                // navigating.
                if (isPaused || isCanceled) return;
                // The whistle and voice preferences each default to on when they have never been
                // set.
                boolean pito = sharedPref.getBoolean("pito",true);
                if(pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF when the fragment becomes visible again but leaves isPaused unchanged,
        // so the countdown still waits for the continue button.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button,
        // and nothing resumes it automatically.
        isPaused=true;


    }

    /**
     * Replaces whatever fragment is in content_main of the host activity; getActivity() requires
     * this fragment to be attached, and commit applies the change asynchronously.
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
        // Releases the TTS engine created in onCreateView; the view is torn down when loadFragment
        // replaces this fragment without a back stack entry.
        ttsManager.shutDown();
    }
}
