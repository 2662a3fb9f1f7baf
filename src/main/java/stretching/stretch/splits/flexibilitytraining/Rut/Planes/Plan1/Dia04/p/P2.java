package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M2;

/**
 * Pause screen that comes before exercise 02 of Dia04. It counts down Dia04.timePause seconds and
 * then loads M2. The left and right buttons jump straight to M1 or M2.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, navigation and onPause. A running timer only sees the change on its next
     * tick, up to 100 ms later, and then cancels itself.
     */
    private boolean isPaused = false; // flag to track whether the countdown timer is paused or not
    private boolean isCanceled = false; // flag to track whether the countdown timer should be canceled or not

    /**
     * Holds the last millisUntilFinished seen by a tick. continuar restarts from this value. It
     * stays 0 if no tick ran before the pause.
     */
    private long timeRemaining = 0; // variable to store the remaining time when the timer is paused

    private CountDownTimer activeTimer; // the countdown timer most recently started

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;

        // Display the exercise name
        TextView nameTextView = v.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        // Initializing GifImageView in our layout in xml file
        gifImageView = v.findViewById(R.id.gifImageView);

        // Inside the context we will open our
        // Assets folder and in that entering the file name with extension
        // After that we will use inputStream to get it in bytes
        try {
            // If the asset cannot be opened, the IOException is dropped. The GIF stays blank and
            // the rest of the screen still builds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            // in the bytes we will be getting our bytes of array
            byte[] bytes = IOUtils.toByteArray(inputStream);
            // after that we will be setting the bytes to our gifImageView
            // so that our gif file can start playing.
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // ejer2 marks this screen's position in the row of exercise icons. It is tinted and
        // enlarged to stand out.
        ImageView ejercicioimg = v.findViewById(R.id.ejer2);

        ejercicioimg.setImageResource(R.drawable.ic_ejercicios);

        // Tint the current exercise icon
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejercicioimg.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Set the height to 100 pixels
        ejercicioimg.getLayoutParams().height = 100;

        // Set an OnClickListener for the click event
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout nextpage = v.findViewById(R.id.info);
        nextpage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Stop gif animation
                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open. Nothing restarts it on
                // return, so the user has to press continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the exercise details as extras with the intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Start DetailActCls using the intent
                startActivity(intent);
            }
        });

        // Get a reference to the TextView from the inflated view
        TextView pauseTextView = v.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        // The countdown length below comes from Dia04.timePause. It must parse as an int, or
        // onCreateView throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set the duration of the countdown timer

        duration = Integer.parseInt(Dia04.timePause);

        // Get references to the ProgressBar and TextView from the layout
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = v.findViewById(R.id.timer);

        // Create and initialise the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, ticking every 100 milliseconds
        final long milliseconds = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop gif animation
                gifImageView.stopAnimation();

                // Perform action on pause button click
                isPaused = true;

                // Textos Voz
                Boolean valorVoz = sharedPref.getBoolean("voz", true);
                // The default is true, so speech stays on unless "voz" was stored as false.
                if (valorVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView previous = v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags make the running timer cancel itself on its next tick instead of
                // carrying on after M1 is shown.
                isPaused = true;
                isCanceled = true;

                Boolean valorVoz = sharedPref.getBoolean("voz", true);
                if (valorVoz) {
                    // Announces the exercise being returned to, Dia04.ejercicio01.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Load the previous fragment here
                M1 m1 = new M1();
                loadFragment(m1);
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Boolean valorVoz = sharedPref.getBoolean("voz", true);
                if (valorVoz) {
                    // Speaks this screen's exercise, the same name the finish handler announces
                    // before loading M2.
                    ttsManager.initQueue(ejercicioName);
                }

                // Load the next fragment here
                M2 m2 = new M2();
                loadFragment(m2);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                // Perform action on continuar button click

                Boolean valorVoz = sharedPref.getBoolean("voz", true);
                if (valorVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Start gif animation
                gifImageView.startAnimation();

                // Cleared before the new timer starts; otherwise its first tick would cancel it at
                // once.
                isPaused = false;
                isCanceled = false;

                // A new timer over the saved remaining time. The earlier one is cancelled here and
                // is not reused.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) { // if paused or canceled
                            cancel(); // pause/cancel the timer
                            return; // exit the method
                        }

                        // Update the progress of the ProgressBar and the TextView with the remaining
                        // time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a value out of 100: duration * 10 is one percent of
                        // the full length in ms. With duration 30, 12000 ms left gives 12000 / 300
                        // = 40. A duration of 0 makes this divide by zero.
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    // Unlike the first timer, this one plays no whistle and speaks no name; it
                    // only moves on to M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Code to be executed when the timer finishes
                        M2 m2 = new M2();
                        loadFragment(m2);
                    }
                };
                activeTimer = countDownTimer;
                countDownTimer.start();
            }
        });

        // Start the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) { // if paused or canceled
                    cancel(); // pause/cancel the timer
                    return; // exit the method
                }

                // Update the progress of the ProgressBar and the TextView with the remaining
                // time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));

                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Code to be executed when the timer finishes

                Boolean valorPito = sharedPref.getBoolean("pito", true);
                // The default is true, so the whistle plays unless "pito" was stored as false.
                if (valorPito) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean valorVoz = sharedPref.getBoolean("voz", true);
                if (valorVoz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small value on the bar, so it is emptied before
                // switching.
                progressBar.setProgress(0);
                M2 m2 = new M2();
                loadFragment(m2);
            }
        };
        activeTimer = countDownTimer;
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped if onPause set isPaused.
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
        // Stops the countdown when the screen leaves the foreground. Nothing in onStart clears the
        // flag, so the countdown waits for continuar.
        isPaused = true;
    }

    // Method to load fragments
    public void loadFragment(Fragment fragment) {
        // Must run while the fragment is attached, since getActivity() returns null otherwise.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
