/*
 * Shows the pause screen that comes before the exercise stored in Dia26 as entry 15. It counts
 * down Dia26.timePause seconds while that exercise's GIF plays, then replaces itself with M15 in
 * the content_main container. onCreateView pulls the exercise strings from Dia26, hooks up the
 * info, pause, left, right and continue buttons, and starts the first countdown. Buttons and
 * lifecycle callbacks steer the running timer only through the shared isPaused and isCanceled
 * flags. Each live tick stores timeRemaining, so a paused countdown picks up where it stopped, and
 * the speech helper made in onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia26.timePause; it also sets the scale of the
     * percentage shown on the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Apart from continue, which cancels the stored timer, the countdown timers read these flags on
     * every tick and cancel themselves, so setting either flag is the only other way to stop them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue restarts from
     * this value. It remains 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest countdown started; continue cancels it before creating a new one, so only the newest
     * timer updates the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Strings taken from Dia26 in onCreateView: ejercicio0Name is the entry before this pause
     * (14), the rest describe the entry after it (15).
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio14;
        ejercicioName = Dia26.ejercicio15;
        ejercicioDesc = Dia26.desc15;
        ejercicioGif = Dia26.gif15;
        ejercicioVideo = Dia26.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF bytes from the app assets by the stored path; an IOException is
            // dropped, leaving the view without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer = root.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Fixes the height of the marker icon for entry 15 in the shared pause layout at 100
        // pixels.
        ejer.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halting the GIF and setting isPaused before opening the detail screen makes the
                // countdown cancel on its next tick; only continue restarts it after the user
                // comes back.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia26.timePause is a whole number
        // of seconds as text, and then no view is returned.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation flips the fill direction, so the bar empties toward the other
        // end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds, e.g. a timePause of 20 gives 20000.
        int valPausa = (duration * 1000);

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the GIF and raises the flag; the timer cancels itself on its next
                // tick and timeRemaining keeps the last recorded value.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so a running timer cancels itself and its onFinish returns
                // early, leaving M14 in place once loaded.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early and speaks the coming exercise's name, as the first timer
                // does when it finishes on its own.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView resume = root.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a prior pause, skip or onPause, isPaused is false and this returns, so
                // no second timer starts while one is counting.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, e.g. a pause at 12000 ms left continues with a 12000
                // ms countdown. This onFinish loads M15 without the whistle or spoken name that
                // the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            // Dividing by duration * 10, one percent of the pause in milliseconds,
                            // yields the remaining share from 100 to 0. A 20 s pause with 12000 ms
                            // left gives 12000 / 200 = 60.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Once paused or skipped, the timer must not navigate, since a skip has
                        // already replaced this fragment.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initial countdown, begun while the view is built and ticking every 100 ms.
        countDownTimer = new CountDownTimer(valPausa, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name depend on separate preferences, each treated as
                // on when not yet stored.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0, since the last tick may stop short of zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is visible again; the countdown waits for
        // continue.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going off screen pauses the countdown through the flag, so the time shown on return is
        // the one from the last tick.
        isPaused = true;
    }

    // Method to load fragment into container
    public void loadFragment(Fragment fragment){
        // Swaps the given fragment into content_main; getActivity() must be non-null, so call it
        // only while attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper that onCreateView set up with init.
        ttsManager.shutDown();
    }
}
