/*
 * Shows the rest countdown before exercise 13 of Dia24, taking that exercise's texts and media
 * from Dia24's static fields and the rest length in seconds from Dia24.timePause. onCreateView
 * sets up the gif, an info button, pause and continue buttons, and arrows to M12 and M13, then
 * starts a CountDownTimer that ticks every 100 ms. The handlers and lifecycle callbacks never stop
 * a timer directly except on continue. They set isPaused or isCanceled, and each tick checks those
 * flags while saving the time left in timeRemaining. An unpaused finish whistles and speaks the
 * exercise name if enabled, then swaps in M13 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name names exercise 12, used when stepping back; the rest belong to exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds, also used to scale milliseconds into the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Setting either flag is how pause and navigation stop the timers; continue cancels the stored
     * one directly. The check happens on each 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds recorded by the last unpaused tick, which continue starts from.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads Dia24's statics at inflation time; they must be populated for this day beforehand.
        ejercicio0Name = Dia24.ejercicio12;
        ejercicioName = Dia24.ejercicio13;
        ejercicioDesc = Dia24.desc13;
        ejercicioGif = Dia24.gif13;
        ejercicioVideo = Dia24.video13;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        InputStream imgGifPath = null;
        // A missing or unreadable asset lands in the empty catch, leaving the gif view blank while
        // the rest of the setup proceeds.
        try {
            imgGifPath = getContext().getAssets().open(ejercicioGif);
            byte[] imageBytes = IOUtils.toByteArray(imgGifPath);
            gifImageView.setBytes(imageBytes);
            // Call this when its time to animate the gif
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the ejer13 icon with colorRojo via SRC_IN and sets its height to 100 px.
        ImageView ejercicioImg = rootView.findViewById(R.id.ejer13);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImg.getLayoutParams().height = 100;


        // Final locals so the anonymous click listener can use them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                // The details screen pauses the timer, and nothing resumes it on return except
                // continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException and aborts view
        // creation.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a duration of 45 this is 45000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default because the voz lookup falls back to true.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView)rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Flags go up before navigating so the running timer stops at its next tick rather
                // than loading its own fragment afterwards.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back to M12, the exercise whose name was just spoken.
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView)rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Jumps ahead to exercise 13 without waiting out the rest.
                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Acts only while paused, which keeps a second timer from being started on top of
                // a running one.
                if (!isPaused) return;
                // Once the flags are cleared below, the old timer would tick again, so it is
                // cancelled here first.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Uses the saved remainder: pausing at 12300 ms resumes a 12300 ms countdown. Its
                // finish goes to M13 with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished){
                        if(isPaused || isCanceled){this.cancel();}
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0–100: with a duration of 40, 10000 ms gives
                            // 10000 / 400 = 25.
                            int progressTime = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progressTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish(){
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // This is the initial countdown over the full rest, replaced only by a continue press.
        countDownTimer = new CountDownTimer(millisInFuture, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                if(isPaused || isCanceled){this.cancel();}
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressTime = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progressTime);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish()
            {
                // Navigation belongs to an unpaused, uncanceled timer only; otherwise continue or
                // an arrow takes over.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared by hand because the final tick may stop just above 0.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the timer still waits for continue.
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
        // Backgrounding the screen sets the pause flag, so the timer cancels itself and does not
        // navigate while the fragment is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this is only valid while the
        // fragment is attached. It replaces whatever fills content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
