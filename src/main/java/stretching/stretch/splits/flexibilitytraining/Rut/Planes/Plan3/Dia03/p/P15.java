/*
 * Shows the get-ready countdown before exercise 15 of Dia03, taking its title, description, gif
 * and video path from Dia03's static fields and counting down Dia03.timePause seconds in a text
 * view and a reversed progress bar. A timer ticking every 100 ms drives the display and, at the
 * end, may whistle, speaks the exercise name and replaces this screen with M15. Click listeners
 * and timers coordinate only through the isPaused, isCanceled, timeRemaining and activeTimer
 * fields. Pausing lets the running timer cancel itself, continuar starts a new timer from the
 * saved time, and the arrow buttons leave at once for M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M15;

public class P15 extends Fragment
{
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should be stopped: set by pausa, info, both arrows and onPause,
     * and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being replaced, so a timer still alive after an arrow tap neither
     * draws nor triggers another fragment change.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick of either timer, so repeated pauses and resumes keep
     * shrinking the same remaining time.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer; continuar cancels it first so a new timer never runs
     * alongside the one it replaces.
     */
    private CountDownTimer activeTimer;
    /**
     * ejercicio0Name names exercise 14 and is spoken when going back; the other four describe
     * exercise 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View relativeLayout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio14;
        ejercicioName = Dia03.ejercicio15;
        ejercicioDesc = Dia03.desc15;
        ejercicioGif = Dia03.gif15;
        ejercicioVideo = Dia03.video15;

        TextView titulo = relativeLayout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = relativeLayout.findViewById(R.id.gifImageView);
        byte[] bytes = null;

        try {
            // Loads the whole gif asset into a byte array; a failing read is swallowed by the
            // empty catch, leaving the gif blank while everything after it still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejer15 = relativeLayout.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Set in raw pixels on the layout params before the view tree is attached, so no extra
        // layout request is needed.
        ejer15.getLayoutParams().height = 100;

        // Snapshots of the exercise fields, captured by the anonymous listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = relativeLayout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; returning does not resume it, only
                // continuar does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoPausa = relativeLayout.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds and must be a plain integer string, else
        // NumberFormatException stops view creation.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = relativeLayout.findViewById(R.id.progressBar);
        // Flipped so the bar visibly empties the opposite way as progress drops.
        progressBar.setRotation(180);
        textView = relativeLayout.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created with each view and released in onDestroyView.
        ttsManager.init(getContext());

        final int millisecond = duration * 1000;

        ImageView pausa = relativeLayout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // The flag is only read by onTick and onFinish, so the timer cancels itself up to
                // 100 ms later. timeRemaining holds the last unpaused tick.
                isPaused = true;

                // voz, like pito, counts as on when the preference was never stored.
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izq = relativeLayout.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                // Both flags make any live timer cancel on its next tick and return early from
                // onFinish, so only this click decides the next fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView der = relativeLayout.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and goes straight to exercise 15's screen.
                loadFragment(new M15());
            }
        });

        ImageView continuar = relativeLayout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap during a running countdown does nothing.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If continuar is tapped before the first tick stored anything, this is 0.
                //tiempo restante de la cuenta regresiva
                // This resumed timer's onFinish skips the whistle and the spoken name that the
                // first timer's onFinish gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100)
                {

                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is one percent of the full length in ms, so the bar goes
                            // from 100 to 0; with duration 20, a tick at 13400 ms shows "13" and
                            // sets progress 67.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        }
                        else
                        {
                            this.cancel();
                        }

                    }
                    public void onFinish()
                    {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };

                activeTimer = countDownTimer.start();

            }
        });

        // Started right away with the full duration, one tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisecond, 100)
        {

            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                }
                else
                {
                    this.cancel();
                }

            }
            public void onFinish()
            {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are each gated by their own preference.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        };

        activeTimer = countDownTimer.start();

        return relativeLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only restarts the gif; isPaused stays as onPause left it, so the countdown waits for
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown until continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Needs the fragment attached, since getActivity() supplies the fragment manager; the new
        // fragment goes into content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases this view's TTSManager so each init in onCreateView has one matching shutdown.
        ttsManager.shutDown();
    }
}
