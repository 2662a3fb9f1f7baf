/*
 * Runs the countdown screen shown before the exercise stored in Dia15.ejercicio08. It fills in
 * that exercise's title and GIF, then starts a timer of Dia15.timePause seconds that ticks every
 * 100 ms. When the timer finishes, it plays a whistle, speaks the exercise name and swaps itself
 * for M8. The isPaused and isCanceled flags are the state shared by the buttons, the lifecycle
 * callbacks and the timers. Setting either flag makes the running timer cancel itself on its next
 * tick, and its onFinish then does nothing. Continue builds a fresh timer from timeRemaining, the
 * last value a tick saved.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M8;

public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds, parsed from Dia15.timePause; it is also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so that a timer still queued cannot navigate a
     * second time after they have replaced this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every running tick and used as the starting length when continue rebuilds the
     * timer; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that is running or most recently started, so that continue can cancel it
     * before starting a replacement.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, which is spoken when the left button goes back to M7.
        ejercicio0Name = Dia15.ejercicio07;
        ejercicioName = Dia15.ejercicio08;
        ejercicioDesc = Dia15.desc08;
        ejercicioGif = Dia15.gif08;
        ejercicioVideo = Dia15.video08;

        TextView ejer= root.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        try {
            // The whole asset is read into a byte array for the GIF view; if opening or reading
            // fails, the view stays empty and setup carries on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Error while loading the gif file.
        }
        // Tints the ejer8 image red and sets its layout height to 100 pixels.
        ImageView img = (ImageView) root.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        //MODAL DETAIL
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g    = ejercicioGif;
        String v    = ejercicioVideo;

        // The listener reads the locals above, which are effectively final and were captured when
        // the view was built.
        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail activity opens makes the countdown cancel itself on
                // its next tick; after returning, the user must tap continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                //using intent to transfer the exercise details to the detail Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        //Txt pausa
        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        //************************ preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and that aborts view creation.
        duration = Integer.parseInt(Dia15.timePause);


        // Initialize the progress bar and text view
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it is drawn mirrored as it empties.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        // Initialize the TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are converted to milliseconds, for example a duration of 30 gives 30000.
        long totalMillis = duration * 1000;


        //Fragment  BOTON PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; its next tick sees isPaused and cancels it,
                // leaving timeRemaining at the value from the last tick, which is at most about
                // 100 ms old.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speech happens only when the "voz" preference is true or has never been set.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left Ejer
        ImageView cambiarRut = root.findViewById(R.id.left);
        cambiarRut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before navigating, so the old timer stops on its next tick
                // and its onFinish skips its own replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        //Right Ejer
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise's name, the same text the timer speaks when it
                    // finishes normally.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        //mas ejer
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the countdown is running, so continue never starts a
                // second timer alongside the first.
                if (!isPaused) return;
                // The old timer is cancelled first, so only the replacement keeps ticking.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume from the saved remaining time

                // Start a new CountDownTimer object with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same formula as the first timer, but with the full duration as the
                            // base: with duration 30 and 12000 ms left, 12000 / 300 gives 40.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Keeping this value current lets a later pause and continue resume
                            // from here again.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The resumed timer goes straight to M8 when it finishes, with no whistle
                        // and no speech.
                        if (isPaused || isCanceled) return;
                        // Continue with the next exercise
                        loadFragment(new M8());

                    }
                };
                // If no tick had run before the pause, timeRemaining is still 0, so this timer
                // starts with 0 ms.
                activeTimer = countDownTimer.start();
            }
        });


// *** Define and start the countdown timer ***
        activeTimer = new CountDownTimer(totalMillis, 100) {
            // Update the progress bar and text view every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, a tick skips the UI update and cancels this timer.
                if (!isPaused && !isCanceled) {
                    // Update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration times 10: with duration 30, 30000
                    // ms gives 100 and 15000 ms gives 50.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));

                    progressBar.setProgress(progress);

                    // Save current time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Continue with the next exercise when finished
            public void onFinish() {
                // A paused or cancelled countdown never advances by itself.
                if (isPaused || isCanceled) return;

                // Play the whistle sound
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is true or has never been
                    // set.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before moving on, because the last tick usually leaves a
                // small non-zero value.
                progressBar.setProgress(0);

                // Continue with the next exercise
                loadFragment(new M8());

            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible, whether or not the countdown is
        // paused.
        super.onStart();
        // The onStart() method is called when the fragment is visible on the screen
        // Start the GIF animation here
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The onStop() method is called when the fragment is no longer visible on the screen
        // Stop the GIF animation here
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any pause of the fragment halts the countdown, and only the continue button restarts it.
        isPaused = true;

    }
    /**
     * Replaces whatever fills content_main in the host activity; this needs the fragment to still
     * be attached, because getActivity is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView; each new view creates its own manager.
        ttsManager.shutDown();
    }



}
