/*
 * Runs the countdown screen shown before the exercise stored in Dia15.ejercicio09, using the same
 * structure as the neighbouring step screens. It shows that exercise's title and GIF, then counts
 * down Dia15.timePause seconds in 100 ms ticks. When the count ends, it whistles, speaks the name
 * and replaces itself with M9. Buttons and lifecycle callbacks never cancel the timer directly;
 * they set isPaused or isCanceled, and the timer cancels itself on its next tick. Continue starts
 * a fresh timer from timeRemaining, the last value a tick stored. Left and right jump to M8 or M9.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Number of seconds to count down; it also scales the progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by continue; pause, info, left, right and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Set only before navigating away with left or right, so that neither timer's onFinish
     * replaces the fragment again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, used as the length of the resumed timer; it
     * is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Reference that continue uses to cancel the current timer before building a new one.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, which the left button speaks.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //GLOBALES
        ejercicio0Name = Dia15.ejercicio08;
        // Only the ...09 fields describe this screen; ejercicio08 is needed just for the left
        // button.
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;

        TextView ejer= root.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);



        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is loaded fully into memory; an IOException is swallowed, and the
            // screen works without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Error while loading the gif file.
        }
        // Marks the ejer9 image with a red tint and a layout height of 100 pixels.
        ImageView img = (ImageView) root.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams(). height = 100;

        //MODAL DETAIL
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g    = ejercicioGif;
        String v    = ejercicioVideo;

        // The click handler uses the captured locals titu, des, g and v as the extras "titulo",
        // "desc", "gif" and "video".
        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the pause flag before the detail activity covers this screen, so the
                // countdown freezes until continue is tapped.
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
        // The value must parse as an int, otherwise NumberFormatException ends onCreateView.
        duration = Integer.parseInt(Dia15.timePause);


        // Initialize the progress bar and text view
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees while it drains.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        // Initialize the TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, for example 20 seconds gives 20000.
        long totalMillis = duration * 1000;

        //Fragment  BOTON PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer keeps running until its next tick notices the flag and cancels itself,
                // so timeRemaining ends at the last ticked value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken pause cue depends on the "voz" preference, which defaults to
                    // true.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left Ejer
        ImageView cambiarRut = root.findViewById(R.id.left);
        cambiarRut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marking the screen both paused and cancelled stops the old timer and keeps its
                // onFinish from loading M9 after M8 has been loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                loadFragment(new M8());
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
                    // The current exercise name is spoken before moving on to M9.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //mas ejerciciios
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler does nothing while the countdown runs, which keeps two timers from
                // running at once.
                if (!isPaused) return;
                // The previous timer is cancelled before its replacement starts.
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

                            // The divisor still uses the full duration: with duration 20 and 5000
                            // ms left, 5000 / 200 gives 25.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Storing each tick lets this resumed timer be paused and resumed
                            // again.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A normal end of the resumed countdown loads M9 directly, without the
                        // whistle or speech of the first timer.
                        if (isPaused || isCanceled) return;
                        // Continue with the next exercise
                        loadFragment(new M9());

                    }
                };
                // A pause before the first tick leaves timeRemaining at 0, so the rebuilt timer
                // starts with no time left.
                activeTimer = countDownTimer.start();
            }
        });


// *** Define and start the countdown timer ***
        activeTimer = new CountDownTimer(totalMillis, 100) {
            // Update the progress bar and text view every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                // Ticks update the text and bar only while the countdown is neither paused nor
                // cancelled; otherwise they cancel the timer.
                if (!isPaused && !isCanceled) {
                    // Update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division gives the remaining share: with duration 20, 20000 ms gives
                    // 100 and 10000 ms gives 50.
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
                // Guards against navigation when the countdown was paused or abandoned.
                if (isPaused || isCanceled) return;
                // The whistle is controlled by the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the final tick generally stops just above zero.
                progressBar.setProgress(0);
                // Continue with the next exercise
                loadFragment(new M9());

            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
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
        // Halting on onPause means returning from the detail activity or the background leaves the
        // countdown frozen until continue is tapped.
        isPaused = true;

    }
    /**
     * Swaps the fragment in content_main of the host activity and needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager that this view's onCreateView created.
        ttsManager.shutDown();
    }



}
