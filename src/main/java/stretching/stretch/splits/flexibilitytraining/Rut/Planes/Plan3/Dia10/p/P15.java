/*
 * Runs the rest countdown before exercise 15 of Dia10. The screen shows exercise 15's title and
 * GIF, counts down Dia10.timePause seconds on a label and a progress bar, and then replaces itself
 * with M15. Its buttons pause, resume, show details, step back to M14 or jump to M15. The flags
 * isPaused and isCanceled and the stored timeRemaining link the timers and listeners: stopping
 * only raises a flag, which the active timer notices on its next tick, and resuming starts a fresh
 * timer from the saved time. All navigation goes through loadFragment.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M15;

public class P15 extends Fragment {
    /**
     * Rest length in seconds from Dia10.timePause; it gives the first timer's length and the
     * divisor base for the progress value in both timers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Raised by pause, info, back, skip and onPause; a running timer reads it each tick and
     * cancels itself, and a finished timer then skips its actions.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so a leftover timer can never swap in a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last tick; continuar restarts counting from here.
     */
    private long timeRemaining = 0;
    /**
     * Stored so continuar can cancel the earlier timer before creating its replacement.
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
        // The name of exercise 14, spoken when the back button goes to M14.
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(this.ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Reads the GIF bytes from assets by the name in Dia10.gif15; an unreadable asset leaves
        // the image blank without stopping the screen.
        try {
            byte[] gifAsBytes2 = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifAsBytes2);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        // Because the layout is shared, only this screen's icon, ejer15, is tinted red and given a
        // 100-pixel height.
        ImageView img15 = (ImageView) view.findViewById(R.id.ejer15);
        img15.setImageResource(R.drawable.ic_ejercicios);
        img15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img15.getLayoutParams().height = 100;

        // Copied into finals for use inside the anonymous click listener.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;

        LinearLayout infoClick = (LinearLayout) view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Raising the flag first means the countdown halts on its next tick and is still
                // halted when the detail screen closes.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);

            }
        });

        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a whole-number string, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar is drawn from the other side as it empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Its matching shutDown is in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 20-second rest this is 20000 ms, checked every 100 ms.
        final long durationObj = duration * 1000;
        // countdown
        countDownTimer = new CountDownTimer(durationObj, 100) {
            public void onTick(long millisUntilFinished) {

                // The only place a flagged timer is really cancelled, one tick after the flag is
                // raised.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shown in whole seconds, rounded down. The percentage divides the
                    // milliseconds by duration * 10: with duration 20, 15000 ms gives 15000 / 200
                    // = 75.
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
                // After a pause or navigation the finish neither sounds nor moves on.
                if (isPaused || isCanceled) return;

                // The whistle ("pito") and the spoken name ("voz") are on unless the preference is
                // set to false.
                if ( sharedPref.getBoolean( "pito", true ) ) { SoundPool.playWhistle( getContext() ); }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P15.this.ejercicioName);
                }

                progressBar.setProgress(0);
                // Rest is over, so the exercise screen M15 takes over.
                loadFragment(new M15());
            }
        }.start();

        ImageView pausaPlay = (ImageView) view.findViewById(R.id.pausa);
        pausaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Stops nothing directly; the timer cancels itself on its next tick, leaving its
                // last value in timeRemaining.
                isPaused = true;

                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the old timer from later loading M15 over M14.
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M15 at once, first speaking the exercise name if
                // voice is enabled.
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only while paused, so a running countdown is never doubled.
                if (!isPaused) return;
                // Covers a timer that has been flagged but has not ticked since.
                if (countDownTimer != null) countDownTimer.cancel();

                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Reset before starting, since the new timer's first tick would otherwise cancel
                // it.
                isPaused = false;
                isCanceled = false;
                // Continues from the time saved by the last tick, losing at most about 100 ms.
                // This is 0 if no tick ran before the pause. When it ends, only the next screen
                // loads, with no whistle or speech.
                // countdown
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Dividing by the full duration, not the resumed length, keeps the bar
                            // level where it was paused.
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
                        // Ends quietly if paused or navigated away during the resumed run.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resumes the GIF when visible again, but the countdown keeps waiting for continuar
        // because isPaused is unchanged.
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
        // Any move off the screen pauses the countdown, and no lifecycle method here resumes it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main through the host activity's support fragment manager; it
     * calls getActivity() without a check, so it must run while the fragment is still attached.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Asi viajamos de un fragment al otro
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The swap is scheduled by commit() and happens later, not during this call.
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
