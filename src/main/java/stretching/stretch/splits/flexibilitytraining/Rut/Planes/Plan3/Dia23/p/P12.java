/*
 * Runs the rest countdown shown before exercise 12 of Dia23, with that exercise's title and GIF on
 * screen while a timer of Dia23.timePause seconds counts down in 100 ms ticks. Each unpaused tick
 * writes the whole seconds left, a 0–100 progress value and the remaining milliseconds in
 * timeRemaining. The pause button, info panel, arrows and onPause set the shared isPaused or
 * isCanceled flags, and the running timer cancels itself on its next tick when it sees them. The
 * continue button starts a fresh timer from timeRemaining. When a timer runs out unpaused, or an
 * arrow is pressed, the fragment replaces itself in content_main with M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; a running timer cancels
     * itself on the next tick while it is true, and the continue button acts only when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving via an arrow, so no timer's onFinish loads a second fragment after the
     * swap; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;
    /**
     * Rest length in whole seconds, also used as the divisor base for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Title of the previous exercise, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data is copied from static fields of Dia23 when the view is created.
        ejercicio0Name = Dia23.ejercicio11;
        ejercicioName = Dia23.ejercicio12;
        ejercicioDesc = Dia23.desc12;
        ejercicioGif = Dia23.gif12;
        ejercicioVideo = Dia23.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the IOException is swallowed and the screen
        // is built without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejercicioImg = root.findViewById(R.id.ejer12);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set on the existing params object, in pixels.
        ViewGroup.LayoutParams l = ejercicioImg.getLayoutParams();
        l.height = 100;

        // Final local copies are captured by the info listener and passed as extras to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2){
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; it stops on its next tick
                // and resumes only when continue is pressed.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView text = root.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer
        // string.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the falling progress value drains it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //initialize TTS
        ttsManager = new TTSManager();
        // Started here and shut down in onDestroyView, so speech is available for the life of this
        // view.
        ttsManager.init(getContext());

        // For example, a 30 second pause gives a 30000 ms first timer.
        long durationTimeMillis = duration * 1000;

        // Reference to the pausa button
        ImageView pauseButton = root.findViewById(R.id.pausa);

        // Pause the timer when clicked
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next onTick sees the flag and cancels
                // itself, leaving timeRemaining at the previous tick's value.
                isPaused = true;
                // Announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Reference to the ImageView arrows
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                // Setting both flags stops the current timer on its next tick and keeps its
                // onFinish from loading a fragment after this one is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise screen, M11.
                loadFragment(new M11());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and opens exercise screen M12 directly.
                loadFragment(new M12());
            }
        });

        // Reference to the continuar button
        ImageView continueButton = root.findViewById(R.id.continuar);

        // Configure the click listener for the continuar button
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses while the countdown is running, so a second timer is not started
                // alongside it.
                if (!isPaused) return;
                // Cancelling first keeps a single timer updating the views and timeRemaining.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, which is 0 if no unpaused tick had run yet. Finishing
                // on this path only loads M12, without the whistle, spoken title or bar reset of
                // the first timer.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same formula as the first timer, e.g. 15000 ms left in a 30 second
                            // pause gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer once a pause or navigation is flagged, keeping the
                            // last stored timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips navigation if the user paused or left within the last tick
                        // interval.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer
        activeTimer = new CountDownTimer(durationTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds shown are truncated, e.g. 4999 ms remaining displays 4.
                if (!isPaused && !isCanceled) {
                    // Show the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage and update the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Dividing by duration*10 turns milliseconds into a share of 100: with
                    // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the countDownTimer while paused or canceled
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow press just before the end suppresses the whistle, speech and
                // navigation.
                if (isPaused || isCanceled) return;
                // Emits a whistle when the timer stops
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Say the title of the next exercise
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Load the class-exercise Fragment
                loadFragment(new M12());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // from onPause until continue is pressed.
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
        // Leaving the screen pauses the countdown so it does not keep running unseen; only the
        // continue button restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used; the new fragment
        // replaces this one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
