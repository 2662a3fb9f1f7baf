/*
 * Runs the rest countdown shown before exercise 14 of Dia10. It shows that exercise's title and
 * looping GIF, counts down Dia10.timePause seconds on a text view and a progress bar, then swaps
 * the screen for M14. Buttons on the same layout can pause, resume, open the exercise details, go
 * back to M13 or skip ahead to M14. The timers and every click listener share isPaused, isCanceled
 * and timeRemaining: a handler that stops the countdown only sets a flag, and the running timer
 * cancels itself on its next tick. Each screen change goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M14;

public class P14 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia10.timePause; it sets the first timer's length
     * and is the base for the progress percentage in both timers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, back, skip and onPause; the running timer checks it each tick and
     * cancels itself, and onFinish does nothing while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another fragment, so a timer still running cannot load a second screen
     * on top of the chosen one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; the resume button starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Kept so the resume button can cancel the old timer before starting a new one.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken when the back button returns to M13.
        ejercicio0Name = Dia10.ejercicio13;
        ejercicioName = Dia10.ejercicio14;
        ejercicioDesc = Dia10.desc14;
        ejercicioGif = Dia10.gif14;
        ejercicioVideo = Dia10.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(this.ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The whole GIF is read from the app assets by the file name in Dia10.gif14; if the asset
        // cannot be opened, the view stays empty and the rest of the screen still works.
        try {
            byte[] gifAsBytes2 = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifAsBytes2);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        // The layout is shared with the other pause screens, so each one tints and enlarges only
        // its own icon: here ejer14 turns red and gets a height of 100 pixels.
        ImageView img14 = view.findViewById(R.id.ejer14);
        img14.setImageResource(R.drawable.ic_ejercicios);
        img14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img14.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can pass the exercise data to the detail screen.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;

        LinearLayout infoClick = view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pausing before the detail screen opens stops the countdown on its next tick, so
                // on return it stays stopped until continuar is tapped.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);

            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number in
        // text form.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn flipped as its value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created here and shut down in onDestroyView, so speech lives exactly as long as this
        // view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a 10-second pause this is 10000 ms, with a tick every 100 ms.
        final long durationObj = duration * 1000;
        // countdown
        countDownTimer = new CountDownTimer(durationObj, 100) {
            public void onTick(long millisUntilFinished) {

                // Pause and navigation only set flags, so the timer is actually stopped here, on
                // the first tick after them.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, rounded down: 7900 ms shows 7. The percentage divides by
                    // duration * 10, so with duration 10 a value of 7500 ms gives 7500 / 100 = 75.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // calculate the percentage of the time remaining
                    int percentage = (int) (millisUntilFinished / (duration * 10));

                    // set the progress
                    progressBar.setProgress(percentage);

                    // store the time remaining
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // A timer stopped by pause or navigation ends here with no sound and no screen
                // change.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name both default to on and are skipped only when the
                // "pito" or "voz" preference is false.
                if ( sharedPref.getBoolean( "pito", true ) ) { SoundPool.playWhistle( getContext() ); }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P14.this.ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        ImageView pausaPlay = view.findViewById(R.id.pausa);
        pausaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the timer stops on its next tick and timeRemaining keeps the
                // last value.
                gifImageView.stopAnimation();

                isPaused = true;

                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags keep the current timer from finishing and loading M14 over M13.
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the timer is flagged to stop and M14 loads at once.
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping it while counting cannot start a second timer.
                if (!isPaused) return;
                // Cancels the stored timer in case it has not yet seen the pause flag on a tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Cleared before the new timer starts; otherwise its first tick would cancel it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the time stored by the last tick, so at most about 100 ms is lost.
                // This is 0 if no tick has run yet. Unlike the first timer, this timer's finish
                // plays no whistle and speaks nothing.
                // countdown
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The percentage still divides by the full duration rather than
                            // timeRemaining, so the bar continues from where it stopped instead of
                            // refilling.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // calculate the percentage of the time remaining
                            int percentage = (int) (millisUntilFinished / (duration * 10));

                            // set the progress
                            progressBar.setProgress(percentage);

                            // store the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // As in the first timer, a pause or navigation during the resumed
                        // countdown ends it silently.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF when the fragment is visible again; isPaused stays set, so the
        // countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and nothing here resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment through the host activity's
     * support fragment manager; getActivity() is used directly, so the fragment must still be
     * attached when this runs.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Asi viajamos de un fragment al otro
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later rather than doing it at once.
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
