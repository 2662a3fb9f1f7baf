/*
 * Runs a timed rest screen before exercise 15 of Dia12, showing that exercise's name and looping
 * its GIF while Dia12.timePause seconds count down on a text view and a rotated progress bar.
 * Click handlers, lifecycle callbacks and both timers share the isPaused and isCanceled flags, and
 * a running timer cancels itself on the first tick after either is set. Continue starts a new
 * timer from timeRemaining, the value the last unpaused tick stored. Left and right leave at once
 * for M14 or M15, and an unpaused countdown that runs out replaces this fragment with M15 via
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M15;

public class P15 extends Fragment {
    /**
     * Rest length in seconds from Dia12.timePause, used both for the countdown length and as the
     * progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName,ejercicioGif,ejercicio0Name,ejercicioDesc,ejercicioVideo;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved by each unpaused tick. Continue restarts from it, so it is 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer, kept so continue can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 14's name, announced when left returns to M14; the rest
        // describe exercise 15.
        ejercicio0Name = Dia12.ejercicio14;
        ejercicioName = Dia12.ejercicio15;
        ejercicioDesc =Dia12.desc15;
        ejercicioGif = Dia12.gif15;
        ejercicioVideo = Dia12.video15;

        TextView sub= view.findViewById(R.id.titulo);
        sub.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF bytes from assets by the name in ejercicioGif. A failed read is caught
            // and ignored, leaving the view without bytes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex){
        }

        ImageView imageViewExe = (ImageView) view.findViewById(R.id.ejer15);
        imageViewExe.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's shape solid colorRojo; the height of 100 is in pixels.
        imageViewExe.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageViewExe.getLayoutParams().height = 100;

        // Final locals for the info listener, holding the values read when the view was built.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout txt= (LinearLayout) view.findViewById(R.id.info);
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Viewing the details pauses the countdown too, and it does not restart on return
                // until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video",v);
                startActivity(myIntent);
            }
        });

        //PAUSA
        TextView textPausa= view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds: a duration of 20 gives 20000.
        final long totalTime = duration*1000;

        ImageView pausaImg = (ImageView) view.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer, on its next tick; the object remains for continue
                // to cancel.
                isPaused = true;
                // Voice cues play unless "voz" has been set to false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the old timer's onFinish cannot load another fragment after
                // this jump.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the previous exercise's name, taken from Dia12.ejercicio14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        ImageView right= (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the rest early and opens M15.
                loadFragment(new M15());
            }
        });



        ImageView continuarImg = (ImageView) view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the countdown is paused, so this button never starts a
                // second timer while one is running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up from the saved remaining time. Its onFinish goes to M15 without the
                // whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue, which cancels the stored timer, these flags are the
                        // only way to stop it. It cancels itself on the first tick after either
                        // flag is set, within about 100 ms.
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Pause, both arrows, the info panel and onPause halt this timer only through
                // these flags.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 4999 ms left shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining hundredths of the rest: with duration 20, 10000 ms left gives
                    // 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Stays on this screen if it was paused or left before the time ran out.
                if (isPaused || isCanceled) return;
                // The whistle sounds unless "pito" has been set to false.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause needs continue.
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
        // Stops the countdown on its next tick when the screen is left; only continue resumes it.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of the current one. It relies on
     * getActivity(), so the fragment must be attached.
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
        // Shuts down the TTSManager made in onCreateView; a new view creates a fresh one.
        ttsManager.shutDown();
    }
}
