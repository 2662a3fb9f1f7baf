/*
 * Drives the countdown screen that comes before the third CoolEnt08 exercise. It displays that
 * exercise's name and animated GIF, ticks a timer of CoolEnt08.timePause seconds onto a label and
 * a reversed progress bar, and then hands over to a new M3 fragment. Pause, continue, back,
 * forward and info buttons coordinate only through isPaused, isCanceled and timeRemaining. A pause
 * lets the live timer stop itself on its next tick, and continue builds a new timer from the saved
 * remainder. The "voz" and "pito" preferences, true when absent, gate spoken cues and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.CoolEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est08.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the prior exercise, announced when stepping back; the rest describe the
     * exercise that follows this pause.
     */
    String ejercicioDesc, ejercicioGif, ejercicioName, ejercicioVideo, ejercicio0Name;
    /**
     * Raised by pause, info, back, forward and onPause and lowered only by continue; while raised,
     * ticks cancel the timer and finish skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, so callbacks still arriving from the old timer
     * neither redraw nor navigate.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the most recent active tick, which continue resumes from; it is 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 02 names the exercise before this pause and entry 03 the one after it.
        ejercicio0Name = CoolEnt08.ejercicio02;
        ejercicioName = CoolEnt08.ejercicio03;
        ejercicioDesc = CoolEnt08.desc03;
        ejercicioGif = CoolEnt08.gif03;
        ejercicioVideo = CoolEnt08.video03;

        TextView myTitle = rootView.findViewById(R.id.titulo);
        myTitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Loads the full GIF asset as bytes; an IOException is swallowed, leaving the view blank
        // while the timer continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes((bytes));
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Colours the ejer3 indicator red and fixes its height at 100 pixels.
        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Captured by the info listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout mytxt = rootView.findViewById(R.id.info);
        // The countdown halts while the detail activity is open and stays halted afterwards;
        // onStart restarts the GIF only, and continue must be pressed.
        mytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 gifImageView.stopAnimation();
                 isPaused = true;
                 Intent intent = new Intent(getContext(), DetailActCls.class);
                 intent.putExtra("titulo", titu);
                 intent.putExtra("desc", des);
                 intent.putExtra("gif", g);
                 intent.putExtra("video", v);
                 startActivity(intent);
            }
        });

        TextView myTxt = rootView.findViewById(R.id.textPausa);
        myTxt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a timePause that is not an integer string makes parseInt throw.
        duration = Integer.parseInt(CoolEnt08.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned upside down so the bar empties the other way as the value drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "20", for example, becomes 20000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // The flag alone stops the countdown, because the next tick cancels the timer and
        // timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Raising both flags before replacing the fragment keeps the old timer from navigating a
        // second time.
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M3());
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Has no effect unless paused, which stops repeated presses from running two
                // timers at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining; its finish moves to M3 directly, without the
                // whistle or announcement the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // The divisor uses the whole pause length, so the bar continues from
                            // the level where the pause stopped it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());

                    }
                }.start();

            }
        });

        // First countdown, running from the moment the view is created.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                textView.setText(String.valueOf(millisUntilFinished/1000));
                // Percent of the pause still left: with duration 20, 5000 ms remaining gives 5000
                // / 200 = 25.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;}
                else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips whistle, speech and navigation once paused or after the user has already
                // left this screen.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a set isPaused keeps the countdown halted.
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
        // Going to the background raises the flag, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the contents of content_main in the host activity; it relies on the fragment being
     * attached, since it calls getActivity, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialised for this view.
        ttsManager.shutDown();
    }
}
