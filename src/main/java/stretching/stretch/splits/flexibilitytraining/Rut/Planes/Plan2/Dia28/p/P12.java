/*
 * Runs a timed rest screen for exercise 12 of the Dia28 set. It shows that exercise's title and
 * looping GIF, counts down Dia28.timePause seconds on a progress bar and label, then swaps itself
 * for M12 in the activity's content_main container. Every button and timer shares the isPaused and
 * isCanceled flags plus timeRemaining. A running timer checks the flags on each tick and cancels
 * itself when either is set, and the continue button starts a fresh timer from the saved time. The
 * arrows jump to M11 or M12 at once, and a TTSManager speaks cues from onCreateView until
 * onDestroyView shuts it down.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M12;

public class P12 extends Fragment {


    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer that sees
     * it true cancels itself on its next tick, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before navigating away. An in-flight timer then neither
     * updates views nor runs its onFinish navigation. The continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. The continue button restarts from this value,
     * so pausing at 6,400 ms resumes a 6.4 s countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ){
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,  container, false);

        // Holds Dia28.ejercicio11, the name spoken when the left arrow returns to M11. The other
        // four fields describe exercise 12.
        ejercicio0Name = Dia28.ejercicio11;
        ejercicioName = Dia28.ejercicio12;
        ejercicioDesc = Dia28.desc12;
        ejercicioGif = Dia28.gif12;
        ejercicioVideo = Dia28.video12;

        final  TextView titulo = (TextView)root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        byte[] bytes;
        try{
            // Reads the whole GIF asset named by gif12 into memory for GifImageView. If the asset
            // cannot be opened, the IOException is caught and the screen runs without animation.
            InputStream gifInputStream = this.getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException e) {
        }

        // Marks this step's ejer12 view with the exercise icon tinted colorRojo. The height of 100
        // is in pixels, as layout params take raw pixels.
        final ImageView ejer = (ImageView) root.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final LinearLayout llinfo = (LinearLayout)root.findViewById(R.id.info);
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        // Opening the detail screen pauses both the GIF and the countdown, so after returning the
        // user must tap continue to resume.
        llinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View view){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent (getContext(), DetailActCls.class);
                i.putExtra("titulo",titu );
                i.putExtra("desc",des );
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //setup pause
        final TextView textPausa = (TextView)root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // The rest length in whole seconds comes from the string Dia28.timePause. Integer.parseInt
        // throws NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips its fill direction, so the shrinking progress drains
        // from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView)root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timeCountInMilliSeconds = duration * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        // Pausing only raises the flag. The running timer notices it on its next 100 ms tick and
        // cancels itself, leaving timeRemaining at the last shown value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        // Both flags are set before leaving, so the current timer stops on its next tick and its
        // onFinish returns early instead of loading M12 over M11.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        // Skips the rest: it announces exercise 12 and loads M12 straight away, while the flags
        // stop the old timer.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);

                }
                loadFragment(new M12());
            }
        });

        ImageView cont = (ImageView) root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless something paused the countdown, so repeated taps cannot
                // stack timers.
                if (!isPaused) return;
                // The old timer is cancelled before a new one is created, so it stops updating the
                // shared views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer uses the same tick logic, but its onFinish only loads M12,
                // without the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: duration*10 is one percent of the
                            // total in ms. With a duration of 10 and 4,300 ms left, per = 4300/100
                            // = 43, and the label shows 4.
                            int per =   (int) (millisUntilFinished /  (duration * 10));
                            progressBar.setProgress(per);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int per =   (int) (millisUntilFinished /  (duration * 10));
                    progressBar.setProgress(per);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stops this timer from inside its own callback once either flag is set. A
                    // later resume builds a new timer rather than restarting this one.
                    this.cancel();
                }
            }

            public void onFinish() {
                // Ignores a finish that arrives after a pause or an arrow tap, which would
                // otherwise load M12 again or replace the screen an arrow chose.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown stays paused
        // until continue is tapped, because onPause set isPaused.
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
        // Leaving the foreground pauses the countdown as well as the GIF, so the rest does not run
        // out while the screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. It relies on
     * getActivity() being non-null, so it works only while the fragment is attached.
     */
    public void loadFragment (Fragment fragment){

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView. Each new view creates a
        // fresh TTSManager.
        ttsManager.shutDown();
    }

}
