/*
 * Runs the rest countdown shown before the fifth exercise of Dia24, with the same flow as the
 * fourth: exercise data comes from static Dia24 fields, Dia24.timePause seconds are counted in 100
 * ms ticks, and the end of the countdown swaps in M5. Click handlers and timers communicate only
 * through isPaused, isCanceled and timeRemaining; a set flag makes the current timer cancel itself
 * on its next tick. Continuar builds a new timer from the saved remaining time, and the arrows
 * jump back to M4 or forward to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds parsed from Dia24.timePause; ticks divide by ten times this value to
     * get progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal for the timers; true keeps the countdown frozen until continuar clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * True once an arrow has left the screen, so a leftover timer neither updates views nor
     * navigates.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured by the last unpaused tick; it is the length of the timer
     * continuar creates, and stays 0 if paused before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the active timer so continuar can stop it before making another.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise four, spoken only when the left arrow returns to M4.
        ejercicio0Name = Dia24.ejercicio04;
        ejercicioName = Dia24.ejercicio05;
        ejercicioDesc = Dia24.desc05;
        ejercicioGif = Dia24.gif05;
        ejercicioVideo = Dia24.video05;

        // Set title
        TextView txt = (TextView) view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);
        //set image
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the exercise gif from assets
        try {
            // A missing or unreadable gif asset just leaves the image empty, since the IOException
            // is ignored.
            InputStream inputStream_gif = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream_gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        //setear el tamaño
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        // Height is set in raw pixels, not density-independent units.
        params.height = 100;

        // Captured as finals for use inside the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown, and it remains paused after coming
                // back until continuar is pressed.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView title = (TextView) view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds expected; text that isn't an integer throws NumberFormatException before
        // the view is returned.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks from the other end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "30" gives 30000 ms.
        long timeInMilliSec = duration*1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself on its next tick, keeping the
                // last timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Blocks any still-running timer from moving to M5 after the screen has already
                // been replaced.
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Exercise four is announced because the left arrow goes back to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                    //voz
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, so repeated taps cannot stack
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared first so the new timer's opening tick doesn't treat itself as stopped.
                isCanceled = false;
                // A new timer is built on each tap after a pause. The previous one is cancelled
                // above.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long l) {
                        if(!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(l/1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 12000
                            // ms gives 40.
                            int progressBarValue = (int) (l/(duration*10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = l;
                        }
                        else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // On finishing, the resumed timer moves to M5 without the whistle or
                        // spoken name that the first timer's finish plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Countdown started immediately on view creation, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(timeInMilliSec, 100) {
            public void onTick(long l) {
                if(!isPaused && !isCanceled)
                {
                    // Seconds are floored by integer division, so 4999 ms shows 4.
                    textView.setText(String.valueOf(l/1000));
                    int progressBarValue = (int) (l/(duration*10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = l;
                }
                else {
                    cancel();
                }
            }
            public void onFinish() {
                // A finish that arrives after a pause or arrow tap must leave the screen as it is.
                if (isPaused || isCanceled) return;
                //sonido reloj
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while "pito" is true, which is also its default.
                    SoundPool.playWhistle(getContext());
                }

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared so the bar reads empty before M5 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        // Kept so continuar can cancel it later.
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes whenever the fragment is visible again, regardless of isPaused.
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
        // The countdown freezes when the fragment pauses and stays frozen until continuar is
        // tapped.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing this fragment tears down its view, triggering the TTS shutdown in
        // onDestroyView.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech manager this view created in onCreateView.
        ttsManager.shutDown();
    }

}
