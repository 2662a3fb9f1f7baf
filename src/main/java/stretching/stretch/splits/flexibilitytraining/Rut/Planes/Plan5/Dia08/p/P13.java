/*
 * Runs a rest countdown before the thirteenth exercise of Dia08. The screen names and animates the
 * coming exercise, counts down Dia08.timePause seconds on a text field and a progress bar, then
 * replaces itself with M13. Every handler and both timers share two flags: a tick that finds
 * either one set cancels its own timer, and onFinish does nothing while either is set. Pause, the
 * info panel and onPause set only isPaused, so timeRemaining keeps its last value, and continue
 * starts a new timer from it. The left and right arrows leave at once for M12 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M13;

public class P13 extends Fragment {

    /**
     * Whole seconds of rest, parsed from Dia08.timePause; it sets the first timer's length and is
     * also the divisor for the progress value.
     */
    private int duration ;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia08.ejercicio12), spoken when stepping
     * back; the other four describe exercise 13.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, onPause and both arrows, and cleared only by continue; the next tick
     * reads it and cancels the running timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still ticking after navigation cancels itself and its
     * onFinish cannot replace the new screen a second time.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; continue uses it as the length
     * of the new timer.
     */
    private long timeRemaining=0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=Dia08.ejercicio12;
        ejercicioName= Dia08.ejercicio13;
        ejercicioDesc= Dia08.desc13;
        ejercicioGif= Dia08.gif13;
        ejercicioVideo= Dia08.video13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // Reads the GIF asset named by Dia08.gif13 fully into memory; if it cannot be opened
            // or read, the IOException is swallowed and the screen carries on without the
            // animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ign) {}

        ImageView ejer13 = v.findViewById(R.id.ejer13);
        // Marks the thirteenth slot of the layout's exercise strip with a red-tinted icon; the
        // height is in pixels, as layout params are.
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Final copies of the fields, taken when the view is built, for the info click listener to
        // pass to DetailActCls.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown so the rest does not run out
                // while the user reads; continue must be pressed on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the count falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds, for example 15 seconds of rest gives 15000.
        final long max = (duration * 1000);

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // fragment is in pause state
                if (sharedPref.getBoolean("voz", true)) {
                    // Only speaks; the countdown stops on its next tick, which sees isPaused and
                    // cancels the timer.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to M12 without waiting; isCanceled keeps the old timer's ticks and
                // finish from acting after the replacement.
                loadFragment(new M12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and opens M13 now, the same screen the countdown
                // ends on.
                loadFragment(new M13());
            }
        });

        ImageView go = v.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so repeated taps cannot
                // start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // fragment is in resume state
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimerR;

                // restart the countdown from the remaining time

                // A new timer is needed; the old one is cancelled above. Unlike the first
                // timer, finishing here plays no whistle or speech.
                countDownTimerR = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full rest still left: with duration 20, 5000 ms
                            // remaining gives 5000 / 200 = 25, while the text shows 5000 / 1000 =
                            // 5.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                countDownTimer = countDownTimerR.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(max, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the whistle ("pito") and the spoken name ("voz") default to on when the
                // preference has never been stored.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, since the last tick may leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, whatever the state of
        // isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed,
        // because nothing on return clears the flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity with the given fragment; this
     * fragment's view is then torn down and onDestroyView runs.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
