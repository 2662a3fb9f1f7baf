/*
 * Shows a timed rest before an exercise of the WEnt03 routine and, once it runs out, replaces
 * itself with an M6 fragment. onCreateView takes the exercise's name, text, gif path and video
 * from WEnt03 static fields and starts a countdown of WEnt03.timePause seconds. Clicks and
 * lifecycle callbacks do not stop timers themselves. They set the shared isPaused and isCanceled
 * flags, which every timer callback tests, so a timer cancels itself on its next tick and skips
 * its finish step. timeRemaining hands the last ticked value to the replacement timer that
 * continuar builds.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.WEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, taken from WEnt03.timePause and reused as the base of the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is only the left button's prompt before it loads M5; the other four describe
     * the exercise titled here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause, info and arrow buttons and by onPause; reset only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that a timer still alive after the swap stays inert.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick; 0 until the first tick, so continuar
     * pressed that early yields a 0 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so that continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied once per view creation, so the WEnt03 fields must be set beforehand.
        ejercicio0Name = WEnt03.ejercicio05;
        ejercicioName = WEnt03.ejercicio06;
        ejercicioDesc = WEnt03.desc06;
        ejercicioGif = WEnt03.gif06;
        ejercicioVideo = WEnt03.video06;

        TextView tTitulo = (TextView) view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif asset is read fully into memory; an IOException is swallowed, leaving the view
        // blank while the timer continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        //COLOR DEL MINI ICONO DEL EJERCICIO
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        // With SRC_IN, the drawable's shape is kept and filled with colorRojo; the height is set
        // to 100 px.
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Final locals fix the values for the anonymous listener at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving for the details screen pauses the countdown until continuar is pressed.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // NumberFormatException follows unless timePause holds a decimal integer string.
        duration = Integer.parseInt(WEnt03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of "20" gives 20000.
        final long millisInFuture = duration * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // All prompts in this class are spoken unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before the swap makes the active timer stop on its next tick
                // rather than loading a fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cuts the rest short and shows M6, as the finished countdown would.
                loadFragment(new M6());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so a running countdown is never duplicated from
                // here.
                if (!isPaused) return;
                // Cancelled directly, since the paused timer may not have ticked since the flag
                // was set.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();

                // Reset before starting, or the new timer would cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;


                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer ends it loads M6 directly, skipping the whistle
                        // and name prompt of the first countdown.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }

                }.start();


            }
        });


        // Begins immediately with the full rest length and a 100 ms interval argument.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds, rounded down: 2300 ms left reads 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percent: with duration 20 and 5000 ms left, 5000 / 200 = 25.
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Keeps a late finish, after a pause or arrow press, from playing sounds and
                // swapping fragments again.
                if (isPaused || isCanceled) return;
                // The whistle sounds unless "pito" was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick left above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();


        return view;
    }

    /**
     * The gif resumes each time the fragment is shown, while the countdown stays paused until
     * continuar, since onPause set isPaused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * The flag set here makes the running timer cancel itself at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Puts the fragment into R.id.content_main of the host activity; it must only be called while
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Releases the TTS engine created in onCreateView; a rebuilt view gets a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
