/*
 * Counts down the pause that comes before the exercise stored in Dia20's 03 fields, then moves on
 * to the M3 fragment. onCreateView fills the title and the GIF, sets up the listeners, and starts
 * a 100 ms tick countdown whose length is Dia20.timePause seconds. Click handlers, onPause and
 * both timers coordinate only through isPaused, isCanceled and timeRemaining. Setting a flag stops
 * the current timer at its next tick, and play creates a replacement timer that starts from the
 * saved remainder. An unflagged finish, or the next button, loads M3; the back button loads M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Whole seconds of pause taken from Dia20.timePause. Every progress computation divides by ten
     * times this value.
     */
    private int duration;
    /**
     * Remaining milliseconds recorded by the last tick that ran with no flag set; it is 0 until
     * then.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * A tick that sees either flag calls cancel(); onFinish that sees either flag skips
     * navigation. isCanceled is raised only when the user leaves via back or next.
     */
    private boolean isPaused = false,isCanceled=false;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * The back button speaks ejercicio0Name; the other fields belong to the exercise on this
     * screen.
     */
    String ejercicioName,ejercicioVideo,ejercicioDesc,ejercicioGif,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These values come from static fields of Dia20 on every onCreateView call.
        ejercicio0Name = Dia20.ejercicio02;
        ejercicioName = Dia20.ejercicio03;
        ejercicioDesc = Dia20.desc03;
        ejercicioGif = Dia20.gif03;
        ejercicioVideo = Dia20.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // An unreadable asset is silently ignored: no GIF plays, but the rest of the screen
            // still works.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes;
            bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // The red SRC_IN tint keeps the icon's outline and swaps its colour. The height is set in
        // raw pixels.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // The info listener passes these values to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details sets isPaused, so the countdown stays stopped after
                // returning until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timePause.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar =   view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses the side from which it drains.
        progressBar.setRotation(180);
        textView =   view.findViewById(R.id.timer);
        // A fresh speech manager is created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long: 15 seconds becomes 15000 ms.
        final long millisInFuture = duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it stops itself at the next tick, and
                // timeRemaining freezes at the last saved value.
                isPaused = true;

                // Spoken prompts require the "voz" preference, which defaults to true when absent.
                if (sharedPref.getBoolean("voz",true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the swap keeps stray ticks or a late onFinish from
                // loading another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while running does nothing, which keeps a single active timer.
                if (!isPaused) return;
                // Stops the old instance outright in case its next tick has not run yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false; // start Countdown again
                // Now create the NEW CountDownTimer Object
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //If the user request to cancel or paused the CountDownTimer we will cancel the current instance..
                            cancel();
                        } else {
                            //We have not fired a cancel call so ..

                            //Write the remaining seconds to text view.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the pause left, in percent. With a duration of 15 and
                            // 9000 ms left, 9000 / 150 gives 60, and the label reads 9000 / 1000,
                            // which is 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //Update the remaining milliseconds to the variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown's finish goes straight to M3, without the whistle
                        // or the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start(); // And Finally start the count down
            }
        });

        // The initial countdown covers the whole pause. If pause comes before any tick,
        // timeRemaining is still 0, so play starts a timer of zero length.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //If the user request to cancel or paused the CountDownTimer we will cancel the current instance..
                    cancel();
                } else {
                    //We have not fired a cancel call so ..

                    //Write the remaining seconds to text view.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //Update the remaining milliseconds to the variable
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns early when paused or leaving, so a flag set near the end prevents the
                // advance to M3.
                if (isPaused || isCanceled) return;
                // The whistle depends on the "pito" preference, which is on by default.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the final tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start(); // And Finally start the count down

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation. isPaused, set in onPause, keeps the countdown halted until
        // play is tapped.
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
        // Backgrounding the screen halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. getActivity() is used directly, so this must run
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager set up in onCreateView.
        ttsManager.shutDown();
    }
}
