/*
 * Runs the rest countdown shown before exercise 14 of Dia03. It reads that exercise's name,
 * description, gif and video from static fields on Dia03, shows the title and animated gif, and
 * counts down Dia03.timePause seconds on a text view and a progress bar. When the count ends it
 * may whistle, speaks the exercise name and swaps in M14. Listeners and timers share the isPaused,
 * isCanceled, timeRemaining and activeTimer fields: pausing stops the running timer at its next
 * tick, and continuar starts a fresh timer from the stored time. The left and right buttons jump
 * to M13 or M14 at once.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M14;

public class P14 extends Fragment
{
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, both arrow buttons and onPause; every onTick checks it and cancels its
     * own timer, so the count halts within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when the screen is being left for M13 or M14, so a timer still alive neither
     * updates views nor loads another fragment in onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar builds its timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Whichever timer was started last, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer activeTimer;
    /**
     * ejercicio0Name is the previous exercise, spoken when the left button goes back to M13; the
     * others describe the upcoming exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View relativeLayout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields each time the view is created, so they reflect whatever Dia03
        // holds at that moment.
        ejercicio0Name = Dia03.ejercicio13;
        ejercicioName = Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;
        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;

        TextView titulo = relativeLayout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = relativeLayout.findViewById(R.id.gifImageView);
        byte[] bytes = null;

        try {
            // The gif asset is read whole into memory; if it can't be opened or read, the
            // IOException is dropped, the view stays empty and the countdown still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejer14 = relativeLayout.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Written straight into the layout params in pixels; it takes effect because layout
        // happens only after this view tree is returned.
        ejer14.getLayoutParams().height = 100;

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
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is tapped.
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

        TextView textoPausa = relativeLayout.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia03.timePause must hold a decimal integer of seconds, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = relativeLayout.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = relativeLayout.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int millisecond = duration * 1000;

        ImageView pausa = relativeLayout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voz and pito preferences both count as on when never stored.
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
                // Setting both flags before replacing the fragment keeps the old timer from
                // calling loadFragment again in its onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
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
                loadFragment(new M14());
            }
        });

        ImageView continuar = relativeLayout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Ignored unless paused, so tapping continuar while the countdown runs never
                // restarts it.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick. If no tick has stored a value yet, this is
                // still 0.
                //tiempo restante de la cuenta regresiva
                // Unlike the first timer, this one's onFinish plays no whistle and speaks nothing.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100)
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
                        loadFragment(new M14());
                    }
                };

                activeTimer = countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisecond, 100)
        {

            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one percent of the total milliseconds, so progress runs from
                    // 100 down to 0; with duration 10, a tick at 7500 ms shows "7" and sets
                    // progress 75.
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
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };

        activeTimer = countDownTimer.start();

        return relativeLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the gif; isPaused is left as onPause set it, so the countdown stays
        // stopped until continuar.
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces whatever sits in content_main with the given fragment; getActivity() must be
        // non-null, so the fragment has to be attached when this runs.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created in onCreateView, matching each view creation with one
        // shutdown.
        ttsManager.shutDown();
    }
}
