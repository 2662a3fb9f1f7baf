/*
 * Runs the pause countdown shown before exercise 10 of Dia28: it fills the screen from Dia28's
 * static fields, plays the exercise GIF from assets, and counts Dia28.timePause seconds on a
 * progress bar and a text label. Two shared flags, isPaused and isCanceled, steer both timers: a
 * tick that sees either set cancels its timer, and a finish that sees either set does nothing.
 * Pause, info and onPause set only isPaused, so continuar can resume from timeRemaining; left and
 * right set both and replace the fragment with M9 or M10. Speech uses a TTSManager created in
 * onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M9;

public class P10 extends Fragment
{

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right when they navigate away, so no timer can load another fragment
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its new timer from
     * here.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continuar can cancel the current timer before it starts the next one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds; it sets the first timer's span and scales the progress math.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the exercise before this one, spoken when left goes back to M9.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio09;

        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is dropped and the GIF view stays
        // empty while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;

        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing stops the countdown on its next tick while the detail activity covers
                // this screen; continuar resumes it.
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer, which aborts
        // building the view.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives a first timer of 20000 ms.
        long cd_duration = (duration * 1000);
        ImageView volverEnsayar = view.findViewById(R.id.pausa);
        volverEnsayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here. It cancels itself on its next tick
                // once it sees this flag, and timeRemaining keeps the last ticked value for
                // resuming.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer on its next tick and keep its finish from
                // loading M10 after the user has gone back to M9.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts after a pause, so a press while a timer is counting does not start a
                // second one.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause; cancelling it here keeps it
                // from counting again once the flags are cleared below.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value. Before any tick this is still 0, so the new
                // timer has nothing to count.
                // A new timer is started on every press after a pause. Unlike the first one, its
                // finish plays no whistle and speaks nothing before moving to M10.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = ((int) (millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(cd_duration , 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The quotient is the percent of the pause still left: with duration 20, 15000
                    // ms left gives 15000 / 200 = 75, and the full 20000 ms gives 100.
                    int i = ((int) (millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both pito and voz default to true, so the whistle and then the next exercise
                // name play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero, so it is emptied by hand.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped, since onPause left isPaused
        // set, until continuar is pressed.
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
        // Stops the countdown whenever the fragment goes to the background, so its finish cannot
        // load M10 while this fragment is paused.
        isPaused = true;
    }

    /**
     * Replaces whatever content_main holds with the given fragment; getActivity() is dereferenced,
     * so it needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each built view gets and releases its own speech
        // engine.
        ttsManager.shutDown();
    }

}
