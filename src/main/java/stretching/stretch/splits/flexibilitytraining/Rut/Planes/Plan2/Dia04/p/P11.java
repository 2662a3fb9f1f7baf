/*
 * Rest countdown shown before exercise 11 of Dia04: it shows exercise 11's title and animated GIF,
 * then counts Dia04.timePause seconds down on a label and a progress bar before replacing itself
 * with M11. Every timer tick and finish reads the shared flags isPaused and isCanceled, and stops
 * when either is set. Pause, info and onPause set only isPaused, and continuar resumes from
 * timeRemaining with a fresh timer. The left and right buttons set both flags and move to M10 or
 * M11. Speech and the whistle follow the "voz" and "pito" preferences, and each defaults to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M11;

public class P11 extends Fragment
{
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest time in seconds from Dia04.timePause. A zero value would divide by zero in the progress
     * math.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar. Coming back from
     * another screen does not restart the countdown.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set this, so a timer left running after a screen change neither
     * updates the view nor navigates.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the most recent active tick, and is the length continuar
     * gives its new timer. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicioVideo, ejercicioGif, ejercicioDesc, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise 10, which the left button speaks when it returns to M10.
        ejercicio0Name = Dia04.ejercicio10;
        ejercicioName = Dia04.ejercicio11;
        ejercicioDesc = Dia04.desc11;
        ejercicioGif = Dia04.gif11;
        ejercicioVideo = Dia04.video11;

        TextView titu = (TextView) v.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        try
        {
            // The asset is read fully into memory and handed to the GIF view as bytes. A failed
            // open is caught, and the view then has nothing to play.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifByteArray = IOUtils.toByteArray(gifInputStream);

            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();

        } catch (IOException e) { }

        // Highlights exercise 11's slot with the exercise icon, a colorRojo tint and a height of
        // 100 pixels.
        ImageView ejer11 = (ImageView) v.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // These locals freeze the strings that the info listener sends to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The detail screen opens with the countdown paused, and it is not resumed
                // automatically on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A timePause value that is not an integer string makes parseInt throw, and onCreateView
        // does not finish.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it empties in the reverse direction as the time runs out.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Milliseconds for the first timer, for example 15 s gives 15000.
        long time = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the live timer cancel itself on its next tick and skip
                // its onFinish after the screen has changed.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: it announces exercise 11 when voice is on and loads M11
                // without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so only a paused countdown can be
                // restarted and there is never a second live timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer from the saved remaining time. The old one is cancelled above, so
                // only one updates the view.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText( String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0-100. With duration 20 and 10000 ms
                            // left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // When the resumed timer expires it goes straight to M11, without the
                        // whistle, the spoken name or the progress reset that the first timer
                        // does.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts the rest countdown as soon as the view is created, ticking every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Seconds shown are truncated, so 14500 ms left displays "14".
                    textView.setText( String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is set, the first tick to see it stops this timer; timeRemaining
                    // keeps the last active value for continuar.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // On natural expiry it plays the whistle if "pito" is on, speaks exercise 11 if
                // "voz" is on, empties the bar and moves to M11.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only the animation resumes here; a countdown paused by onPause waits for continuar.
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
        // Marks the countdown paused, so the running timer cancels itself at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the activity's content_main container with the given fragment. It
     * needs an attached activity.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, once per destroyed view.
        ttsManager.shutDown();
    }

}
