package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M2;

/**
 * Pause screen before exercise 02 of Dia05. It counts down Dia05.timePause seconds, then replaces
 * itself with M2. Left goes to M1, and right skips straight to M2.
 */
public class P2 extends Fragment {
    // TTSManager will initialize the TTS process
    private TTSManager ttsManager = null;

    // UI elements
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    // Duration in seconds
    private int duration;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Shared preference holding the voice and whistle settings
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer currentTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is used only for the left button's announcement.
        ejercicio0Name = Dia05.ejercicio01;

        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc = Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo = Dia05.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Find the GifImageView in the layout
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // If the GIF asset can't be read, the exception is dropped and the screen runs without
        // animation.
        try {
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }


        ImageView ic_ejer = rootView.findViewById(R.id.ejer2);
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        ic_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ic_ejer.getLayoutParams();
        // This height is in pixels, not dp. It is set before the view is first laid out, so no new
        // layout request is needed.
        params.height = 100;

        // These are copies of the fields taken when the view is created; the info handler passes
        // them to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown the same way the pause button does;
                // only the continue button resumes it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView te = rootView.findViewById(R.id.textPausa);
        te.setText(R.string.preparate);

        // Initialize shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration of this day
        duration = Integer.parseInt(Dia05.timePause);

        // Find the ProgressBar in the layout
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees puts its fill at the opposite end, so it shrinks toward
        // that end as progress drops to 0.
        progressBar.setRotation(180);

        // Find the TextView in the layout
        textView = rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Set the duration of the countdown timer (in milliseconds)
        long durationInMillis = duration * 1000;

// Find the pause button in the layout
        ImageView pauseButton = rootView.findViewById(R.id.pausa);

// Create a click listener for the pause button
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // voz and pito default to true, so voice and whistle are on until the user turns
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    // Use TTSManager to say "Pause"
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

// Find the left button in the layout
        ImageView leftButton = rootView.findViewById(R.id.left);

// Create a click listener for the left button
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, so its
                // onFinish cannot later replace M1 with M2.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the previous exercise
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

// Find the right button in the layout
        ImageView rightButton = rootView.findViewById(R.id.right);

// Create a click listener for the right button
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer, so only this click loads M2 and the timer's
                // onFinish does not load it a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the next exercise
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        // Find the cont button in the layout
        ImageView cont = rootView.findViewById(R.id.continuar);

// Create a click listener for the continue button
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                // Say "Continue" using TTS

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Reset the pause flag when the exercise continues
                isPaused = false;
                isCanceled = false;

                // Resuming starts a fresh timer from the last stored tick; the stopped one is not
                // restarted. If no tick has run yet, timeRemaining is still 0 and the new timer
                // ends at once, loading M2.

                // Continue the timer with the remaining time
                if (currentTimer != null) {
                    currentTimer.cancel();
                }
                currentTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update TextView with seconds remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // This uses the same full duration as the first timer, so the bar
                            // continues from where it stopped instead of refilling.
                            progressBar.setProgress(progress);

                            // Store the remaining time of the paused timer
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer ends without a whistle or an announcement and only loads
                    // M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Execute next fragment
                        loadFragment(new M2());
                    }
                };
                currentTimer.start();



            }
        });

        // Create a new CountDownTimer with the specified duration
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // Pausing, leaving or switching exercise only sets flags. This timer cancels
                // itself on its next tick, up to 100 ms later, so it never reaches onFinish after
                // the fragment is replaced. timeRemaining keeps the value from the last tick that
                // ran.
                if (!isPaused && !isCanceled) {

                    // Update TextView with seconds remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is the remaining milliseconds over duration * 10, which gives a
                    // percentage of the whole pause. With duration 30, 15000 ms left gives 15000 /
                    // 300 = 50, and 30000 ms gives 100.
                    progressBar.setProgress(progress);

                    // Store the remaining time of the paused timer
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle sounds only when the countdown runs out. The right button announces
                // the exercise but does not whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announce the next exercise
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Execute next fragment
                loadFragment(new M2());

            }
        };

// Start the timer
        currentTimer = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick. onStart restarts only the GIF,
        // so the timer stays stopped until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
