/*
 * Runs the timed rest before exercise 11 of Dia12: it shows that exercise's name and looping GIF,
 * counts down Dia12.timePause seconds on a ProgressBar and a text timer, then replaces itself with
 * M11. Pause, skip, the info panel and onPause only set the two boolean flags, and each timer
 * checks them at every tick and at finish, so a timer stops by seeing a flag rather than by a
 * direct call. Continue builds a new timer from timeRemaining, the last value a tick saved. The
 * TTSManager lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, spoken when the user skips back to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from Dia12.timePause; the progress formula also divides
     * by it.
     */
    private int duration;

    /**
     * Created for each view in onCreateView and shut down in onDestroyView, so speech calls belong
     * between those two.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, both skip buttons and onPause, and cleared only by continue,
     * so after returning from another screen the countdown stays stopped until continue is
     * pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, so a timer still alive after a skip neither updates the old
     * view nor navigates a second time.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the most recent tick; it starts at 0 and becomes the length of the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so continue can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields on Dia12: entry 10 only for the previous name, entry 11 for
        // everything shown and passed on here.
        ejercicio0Name = Dia12.ejercicio10;
        ejercicioName = Dia12.ejercicio11;
        ejercicioDesc = Dia12.desc11;
        ejercicioGif = Dia12.gif11;
        ejercicioVideo = Dia12.video11;

        // Set Name
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        // Set Gif
        gifImageView = view.findViewById(R.id.gifImageView);

        InputStream inputStream;
        try {
            // The GIF path names an asset whose whole content is read into memory and handed to
            // the view; if opening or reading throws IOException, the view gets no frames and
            // setup continues.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Set ejer11
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer11.getLayoutParams();
        // The height changes on the params object before the view is returned, so the first layout
        // pass already uses the 100-pixel size.
        params.height = 100;

        // Set Tips
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it only restarts through
                // continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Set preparate text
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Get the preference values
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain decimal
        // integer, which would abort view creation.
        duration = Integer.parseInt(Dia12.timePause);

        // Get the ProgressBar from the view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees anchors the fill at the opposite edge from the default.
        progressBar.setRotation(180);

        // Get the TextView from the view
        textView = view.findViewById(R.id.timer);

        // Create the TTSManager instance
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the duration in milliseconds
        long durationInMilliseconds = duration * 1000;

        // Button pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer notices it at its next tick and cancels
        // itself, leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(button -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        // Button skip left
        ImageView skipLeft = view.findViewById(R.id.left);
        // Both flags are set before navigating so that any timer still alive returns early instead
        // of also loading M11 on top of M10.
        skipLeft.setOnClickListener(button -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M10());
        });

        // Button skip right
        ImageView skipRight = view.findViewById(R.id.right);
        // Speaks the current exercise name and goes straight to M11, the same target as a finished
        // countdown but with no whistle.
        skipRight.setOnClickListener(button -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M11());
        });

        // Button continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(button -> {
            // Ignored while the countdown runs, so tapping continue cannot start a second timer
            // beside the first.
            if (!isPaused) return;
            // Cancels the old timer directly in case it has not yet reached a tick that sees the
            // pause flag.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Resumes from the saved milliseconds: paused with 8700 ms left, the new timer counts
            // 8700 ms and shows 8 at its first tick. Its finish goes straight to M11 without the
            // whistle or spoken name that the first timer plays.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Same checks and updates as the first timer, so pausing again keeps
                    // timeRemaining current for the next continue.
                    if (isPaused || isCanceled) {
                        cancel(); // Cancel the timer if paused or canceled
                    } else {
                        // Update the TextView with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calculate the progress percentage
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Update the ProgressBar with the progress percentage
                        progressBar.setProgress(progress);

                        // Save the remaining time
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    // Returns early after a pause or skip so a late finish does not navigate from
                    // a screen already left or stopped.
                    if (isPaused || isCanceled) return;
                    loadFragment(new M11());
                }
            }.start();
        });

        // Create the CountDownTimer
        countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {

            // Each tick shows whole seconds left, truncated (2999 ms shows 2), and sets progress
            // to millisUntilFinished / (duration * 10), the milliseconds per percent: with
            // duration 20, 5000 ms left gives 5000 / 200 = 25.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // The flags are read only here and in onFinish, so a pause, skip or onPause
                    // stops this timer at its next tick, up to 100 ms later.
                    cancel(); // Cancel the timer if paused or canceled
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the ProgressBar with the progress percentage
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            // Only an uninterrupted countdown gets past the check: it whistles when "pito" is on
            // and speaks the next name when "voz" is on, both defaulting to true when unset.
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reset the ProgressBar
                progressBar.setProgress(0);
                // Replacing this fragment destroys its view, which reaches onDestroyView and shuts
                // the speech engine down.
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    /**
     * Starts the GIF each time the fragment becomes visible, including after the detail screen,
     * even though the countdown itself stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); //To resume with the activity (re-launch)
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //To stop animating
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Besides the animation, leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment held in R.id.content_main of the host activity; getActivity() is used
     * directly, so this needs the fragment attached, and commit schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made for this view; a new one is made if the view is created
        // again.
        ttsManager.shutDown();
    }
}
