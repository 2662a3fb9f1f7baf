/*
 * Runs the rest countdown before exercise 13 of Dia17. It shows that exercise's title and looping
 * GIF, then counts the pause length from Dia17.timePause down on a text view and progress bar.
 * When the count ends, it plays a whistle, speaks the exercise name and replaces itself with M13.
 * The isPaused and isCanceled flags are shared by the buttons, lifecycle callbacks and timers;
 * each timer reads them on every tick and cancels itself, so stopping needs only a flag change.
 * timeRemaining holds the last ticked value so continuing resumes from it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M13;

public class P13 extends Fragment  {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the rest describe
     * the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    /**
     * Pause length in whole seconds from Dia17.timePause; it also scales the progress calculation.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Makes the running timer cancel itself on its next tick and blocks onFinish; continuar acts
     * only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and next so the old timer's pending tick or finish does nothing after the
     * switch.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is still 0 if paused before any tick, which
     * makes the resumed timer zero-length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static fields of Dia17: index 13 is the upcoming exercise, index 12 the
        // one before it.
        ejercicio0Name = Dia17.ejercicio12;
        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into memory; a failed read leaves the GIF empty without
            // stopping the rest of the setup.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException ignored) {

        }

        // Marks this exercise's indicator in red and sets its height to 100 pixels.
        ImageView ejer13 = v.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout infoQuest = v.findViewById(R.id.info);
        infoQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown through the flag; only continuar resumes
                // it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw, and the view fails to
        // build.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // A new TTSManager is made for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" gives 20 * 1000 = 20000 ms for the first timer.
        long timeMillis = duration * 1000;

        ImageView pausa= v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech plays unless it was switched
                // off; "pito" does the same for the whistle.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back= v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised first so the old timer stops itself rather than finishing
                // and replacing this fragment a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView next= v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which keeps repeated taps from starting parallel
                // timers.
                if (!isPaused) return;
                // A timer that has not ticked since the pause is still live, so it is cancelled
                // before the replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not the full length; this timer's onFinish goes
                // straight to M13 with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // remaining time as a percentage of the full pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200: 20000 ms left gives 100, 10000
                            // gives 50, and under 200 gives 0.
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so it keeps the last displayed value
                            // across a pause.
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Except for continuar's explicit cancel, timers stop only here, after
                            // a flag change.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial timer starts as soon as the view is built and runs the full pause.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // remaining time as a percentage of the full pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // A pause or exit after the last tick still blocks the whistle, speech and switch.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may leave a nonzero value, so the bar is emptied before moving
                // on.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused keeps its value from onPause, so the countdown
        // waits for continuar.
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
        // Leaving the screen pauses the countdown; the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry; getActivity() must be
     * non-null, so this works only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
