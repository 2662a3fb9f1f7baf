/*
 * Runs the rest countdown between Dia20 exercises six and seven, showing the seventh exercise's
 * title and GIF and counting down Dia20.timePause seconds. The countdown is controlled through
 * shared flags: pause, info, the arrows and onPause set isPaused (the arrows also set isCanceled),
 * and the ticking timer cancels itself when it next sees them. The last active tick is saved in
 * timeRemaining, and continue starts a new timer from that value. Leaving goes through
 * loadFragment, to M6 backward, or to M7 forward or when the countdown ends.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M7;

public class P7 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest taken from Dia20.timePause; dividing remaining milliseconds by duration * 10
     * yields a progress of 100 at the start down to 0.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Cleared only by continue; set by pause, info, both arrows and onPause. Setting it leaves the
     * timer running until its next tick, which cancels, and makes onFinish return early.
     */
    private boolean isPaused = false;
    /**
     * Always set alongside isPaused by the arrows and cleared with it by continue; each check
     * tests the two flags together.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick that ran unpaused; 0 until one does, and the
     * length given to the timer continue creates.
     */
    private long timeRemaining = 0;
    /**
     * The active timer, cancelled by continue before it assigns a new one, so a resumed timer does
     * not run beside the old one.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    View view
        = inflater.inflate(
            R.layout.fragment_clase_ejercicio_pause,
            container, false);
        // ejercicio0Name holds the 06 entry, which the back arrow speaks; the 07 entries fill the
        // title, the GIF, the info extras and the forward announcement.
        ejercicio0Name =  Dia20.ejercicio06;
        ejercicioName = Dia20.ejercicio07;
        ejercicioDesc = Dia20.desc07;
        ejercicioGif = Dia20.gif07;
        ejercicioVideo = Dia20.video07;

        // Get the TextView
        TextView titleTextView = view.findViewById(R.id.titulo);

        // Set the exercise name
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the entire GIF asset into a byte array for the view. Any IOException is dropped,
        // so on failure the view gets no bytes and setup continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Colours the ejer7 icon with colorRojo in SRC_IN mode and gives it a 100 pixel layout
        // height before layout.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // Captured by the info listener, so DetailActCls receives the values as read at this
        // point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Showing details pauses the countdown as well as the GIF; on return the timer
                // stays stopped until continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timePause must parse as a whole number, or Integer.parseInt throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn flipped while progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager per created view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of "45" this is 45000 ms, counted in 100 ms steps.
        long totalMillis = duration * 1000;
//          create pausa button to stop the timer
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels, with
                // timeRemaining keeping the last active value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });
        ImageView backArrow = view.findViewById(R.id.left);
        backArrow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Setting both flags before the switch stops the running timer from also finishing
                // and loading M7 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEtapa = (ejercicio0Name);
                    ttsManager.initQueue(textoEtapa);
                }

                // Returns to the earlier exercise screen once its name is queued for speech.
                loadFragment(new M6());
            }
        });
        ImageView forwardArrow = view.findViewById(R.id.right);
        forwardArrow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Skipping the rest speaks the upcoming exercise and opens M7 right away, without
                // the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEtapa = (ejercicioName);
                    ttsManager.initQueue(textoEtapa);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Only acts while paused, so repeated taps during a countdown cannot stack timers.
                if (!isPaused) return;
                // Covers a pause that the old timer has not yet observed on a tick; if it already
                // cancelled itself, this is a second cancel.
                if (countDownTimer != null) countDownTimer.cancel();
                // announce resuming
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            //    start the timer again
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reads the saved remainder at click time. The local hides the field, so the tick
                // writes through P7.this.
                // A new timer resumes from the remainder. Its finish opens M7 without whistle or
                // voice.
                countDownTimer = new CountDownTimer(P7.this.timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress scale as the first timer: with duration 45, 9000 ms
                            // left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress bar
                            progressBar.setProgress(progress);
                            // Save the remaining duration
                            P7.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or arrow tap after resuming is caught here on this timer's
                            // next tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Load the next fragment
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        // The full rest countdown, created after every listener is wired and started at the end of
        // onCreateView.
        CountDownTimer countdownTimer = new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Truncating division: with duration 45, 44950 ms left displays "44" and gives
                    // progress 44950 / 450 = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress bar
                    progressBar.setProgress(progress);
                    // Save the remaining duration
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancels on the first tick after a pause or arrow; continue never restarts
                    // this timer but makes a new one.
                    cancel();
                }

            }

            public void onFinish() {
                // Stops a late finish from playing the cues and loading M7 after the user paused
                // or already navigated.
                if (isPaused || isCanceled) return;
                // Both preferences default to true, so whistle and voice play unless stored as
                // false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textoEtapa2 = (ejercicioName);
                    ttsManager.initQueue(textoEtapa2);
                }
                progressBar.setProgress(0); // Reset progress bar
                // Load the next fragment
                loadFragment(new M7());
            }
        };
        // Stored so that continue can cancel this timer before replacing it.
        countDownTimer = countdownTimer.start();

    // Return the View for the fragment's UI
    return view;
    }

    // Resume the GIF animation when the fragment is visible
    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation; returning from the info screen leaves the countdown paused
        // until continue.
        gifImageView.startAnimation();
    }

    // Stop the GIF animation when the fragment is not visible
    @Override
    public void onStop() {
        super.onStop();

       gifImageView.stopAnimation();
    }

    // Method to stop the timer when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Setting the flag here makes any timer still firing after the fragment leaves the
        // foreground cancel itself and skip its finish.
        isPaused = true;
    }

    //     method to load the fragment
    public void loadFragment(Fragment fragment) {
        // Create a FragmentManager instance
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Create a FragmentTransaction instance
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

//         Replace the content_main view with the specified fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

//         Commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper made in onCreateView; a new view creates another.
        ttsManager.shutDown();
    }
}
