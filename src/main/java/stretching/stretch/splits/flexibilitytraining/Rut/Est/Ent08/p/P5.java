/*
 * Runs the rest countdown shown before the exercise stored in the WEnt08 05 fields, then replaces
 * itself with M5 in the content_main container. onCreateView copies that exercise's name,
 * description, GIF and video paths from static WEnt08 fields, plays the GIF from assets and starts
 * a timer of WEnt08.timePause seconds. The buttons, onPause and every timer share the isPaused,
 * isCanceled and timeRemaining fields: the flags stop a timer on its next tick, and continue
 * starts a new timer from the saved remaining time. A TTSManager speaks prompts while the "voz"
 * preference is on and is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.WEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.M5;

public class P5 extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the left button goes back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds. It gives the start time and scales ticks onto the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Apart from continue, which cancels the stored timer, isPaused and isCanceled are the only way
     * to stop a countdown. Every running timer reads them on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from here, so time between
     * that tick and the pause click is counted again.
     */
    private long timeRemaining = 0;
    /**
     * Newest started timer. Continue cancels it first, since one paused less than a tick ago has
     * not yet cancelled itself and would resume once the flags clear.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous name comes from the 04 field and all current data from the 05 fields, which
        // feed the title, speech, detail extras and GIF.
        ejercicio0Name = WEnt08.ejercicio04;
        ejercicioName = WEnt08.ejercicio05;
        ejercicioDesc = WEnt08.desc05;
        ejercicioGif = WEnt08.gif05;
        ejercicioVideo = WEnt08.video05;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the full asset into memory. An IOException is ignored and leaves the view
            // without animation while the timer still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException ignored) {}

        ImageView ejer_5 = root.findViewById(R.id.ejer5);
        ejer_5.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer5 icon red with SRC_IN and sets its height to 100 pixels.
        ejer_5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer_5.getLayoutParams().height = 100;

        // Final copies for capture by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing the detail screen pauses the countdown, and returning needs continue to
                // resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        final TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get duration countdown
        duration = Integer.parseInt(WEnt08.timePause);

        // Get progressBar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);

        // Get text
        textView = root.findViewById(R.id.timer);

        // Initialize TTS engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown time in milliseconds
        final long startTime = duration*1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken only when "voz" is true, its default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick and skip its onFinish,
                // so only this click changes fragments.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early, announcing the current exercise and opening M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps a second timer from starting alongside a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Cleared before the timer starts so its first tick does not cancel it.
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining with 100 ms ticks. For example, with a 20 s rest
                // paused at 12000 ms, the text shows 12 and the bar 60.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Display time countdown
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Set the progress in progress bar
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish skips the whistle, the speech and the bar reset that the
                        // first timer does, and goes straight to M5.
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Countdown timer
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Cancels on the first tick after a pause or cancel, without updating
                // timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Display time countdown
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Set the progress in progress bar
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Stops a late finish from loading M5 after left or right already replaced the
                // fragment, or while paused.
                if (isPaused || isCanceled) return;
                // The "pito" preference, default true, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick leaves it above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF only, and the countdown stays paused until continue.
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
        // Pausing the fragment stops the countdown, so it cannot finish and load M5 while off
        // screen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView when the view is torn down.
        ttsManager.shutDown();
    }

}
