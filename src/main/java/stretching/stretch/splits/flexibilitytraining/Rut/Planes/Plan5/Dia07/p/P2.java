/*
 * Counts down a rest before the step titled Dia07.ejercicio02, then replaces itself with the next
 * screen. onCreateView copies that step's title, description, GIF asset and video from Dia07's
 * static fields, shows the title and looping GIF, and starts a CountDownTimer of Dia07.timePause
 * seconds that updates a counter and a progress bar every 100 ms. Pausing is cooperative: the
 * pause button, the info panel, onPause and the left/right buttons only set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. The continue button starts a
 * fresh timer from timeRemaining, and whichever timer ends unpaused loads M2 into
 * R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M2;

public class P2 extends Fragment
{

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Countdown length in seconds, parsed from Dia07.timePause; it also scales the progress value
     * in both timers.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause and info buttons, onPause and both navigation buttons, and cleared only by
     * continue; every tick and onFinish check it.
     */
    private boolean isPaused = false;

    /**
     * Set only when left or right navigates away, so a timer still alive after the replace neither
     * touches views nor loads another fragment; continue clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick, which continue resumes from; it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Most recent timer, kept so continue can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is spoken when the left button goes back; ejercicioName is the title and is
     * spoken on right and when the countdown ends.
     */
    String ejercicio0Name,ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Both timers and all handlers read these copies, refilled from Dia07 each time the view
        // is created.
        ejercicio0Name = Dia07.ejercicio01;
        ejercicioName = Dia07.ejercicio02;
        ejercicioDesc = Dia07.desc02;
        ejercicioGif = Dia07.gif02;
        ejercicioVideo = Dia07.video02;

        TextView tittle = (TextView)root.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened the IOException is
            // swallowed, the image stays empty and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks this position in the row of step icons: ejer2 is tinted colorRojo with SRC_IN and
        // set to 100 pixels high.
        ImageView ejer3 = (ImageView)root.findViewById(R.id.ejer2);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v1)
            {
                // Opening the details halts the countdown on its next tick, so after returning the
                // user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);

            }
        });

        TextView pause = (TextView)root.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the other end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // One TTSManager per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example timePause "30" gives 30000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000; // convertir segundos a milisegundos
        long countDownInterval = 100;
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The timer is not cancelled here; its next tick sees isPaused and stops it,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Pause Timer
                isPaused = true;
                // Besides stopping the countdown, isCanceled keeps a late tick or onFinish from
                // acting after M1 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Pause Timer
                isPaused = true;
                isCanceled = true;
                // Skips the rest of the rest period: announces ejercicioName and moves to M2
                // without the whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Ignored while the countdown runs, so repeated taps can't start extra timers.
                if (!isPaused) return;
                // Cancelling before the reference is replaced leaves only the new timer able to
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with the same tick logic; its onFinish goes straight
                // to M2, without the whistle or spoken name the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval)
                {

                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of duration by integer division: with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50; it starts at 100
                            // and reaches 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else
                        {
                            // A paused or canceled timer stops itself; the time it had left was
                            // saved on the previous tick.
                            cancel();
                        }

                    }

                    public void onFinish()
                    {
                        // A timer that runs out after a pause or navigation does nothing, so only
                        // an active countdown advances.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }

                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval)
        {

            public void onTick(long millisUntilFinished)
            {

                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else
                {
                    cancel();
                }

            }

            public void onFinish()
            {
                if (isPaused || isCanceled) return;
                // Whistle and spoken name each default to on when the "pito" or "voz" preference
                // is unset.
                if (sharedPref.getBoolean("pito", true))
                {
                    // Play sound
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M2());// exercise finished
            }

        }.start();

        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Swaps the fragment in the host activity's R.id.content_main; getActivity() must be
        // non-null, so this only works while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
