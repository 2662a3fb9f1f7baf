/*
 * Runs the rest countdown shown before the second cool-down exercise, with the previous and
 * current exercise data read from static fields of CoolEnt06. onCreateView loads the exercise GIF,
 * wires the info, pause, continue, back and forward buttons, and starts a countdown that ticks
 * every 100 ms. The buttons, the lifecycle callbacks and the timers share the flags isPaused and
 * isCanceled: setting either one makes the running timer cancel itself on its next tick.
 * timeRemaining keeps the last shown time, so continue can restart from it. When the countdown
 * ends, or forward is pressed, the fragment replaces itself with NextExerciseFragment2, and back
 * replaces it with M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.CoolEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w.NextExerciseFragment2;

public class ExercisePauseFragment2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from CoolEnt06.timePause; it is also the divisor that scales
     * the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * A running timer checks these two flags on every tick and cancels itself when either is set.
     * Continue also cancels the stored timer before it starts a new one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; it stays 0 until the
     * first such tick, so continue pressed before then starts a timer with no time left.
     */
    private long timeRemaining= 0;
    /**
     * Timer most recently started; continue cancels it before starting a replacement, so two
     * timers do not update the views together.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this one, spoken when the back button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtiene los datos del ejercicio anterior y del actual desde CoolEnt06
        ejercicio0Name = CoolEnt06.ejercicio01;
        ejercicioName = CoolEnt06.ejercicio02;
        ejercicioDesc = CoolEnt06.desc02;
        ejercicioGif = CoolEnt06.gif02;
        ejercicioVideo = CoolEnt06.video02;

        TextView titulo =  rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Obtienene el GIF
        try {
            // Reads the whole asset into memory; if the asset cannot be opened the IOException is
            // swallowed and the screen works without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException iOException) {
        }

        ImageView ejer= rootView.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer2 icon red and fixes its height in pixels; this is set before the view is
        // attached, so the first layout pass picks it up.
        ejer.getLayoutParams().height=100;

        // Snapshot of the exercise fields, captured by the info listener and passed as intent
        // extras to DetailActCls.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and onPause would set the flag
                // too once the new activity covers this one; the timer stays stopped on return
                // until continue is pressed.
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titulo2);
                detailActivity.putExtra("desc", desc);
                detailActivity.putExtra("gif", gif);
                detailActivity.putExtra("video", video);
                startActivity(detailActivity);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turns the bar half a turn so it empties from the opposite side as time runs down.
        progressBar.setRotation(180);
        textView =rootView.findViewById(R.id.timer);

        // Paired with shutDown in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds; a timePause of "20", for example, gives 20000.
        long finish = duration * 1000;

        ImageView pause =rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick, within 100 ms,
                // and cancels itself, which leaves timeRemaining at the last shown value.
                isPaused = true;
                // Every spoken prompt follows the "voz" preference, which counts as on when it was
                // never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left =rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes both onFinish handlers return early, so no
                // second navigation can follow this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before going back to M1.
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                // Load plain fragment
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        // Set OnClickListener to the second icon
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, the same prompt the countdown gives when it
                    // ends on its own.
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment secondFragment = new NextExerciseFragment2();
                loadFragment(secondFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so repeated taps cannot
                // start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it. The new timer resumes from timeRemaining: paused with 12340 ms left,
                // it shows 12 again.
                isCanceled = false;
                // Resume from the remaining time

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remainingTime) {

                        if(!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(remainingTime / 1000));

                            // set progress
                            int progressTime = (int) (remainingTime / (duration * 10));
                            // Gives a value from 100 down to 0 over the rest; with duration 20,
                            // remainingTime 15000 gives 15000 / 200 = 75.
                            progressBar.setProgress(progressTime);
                            timeRemaining = remainingTime;
                        }else{
                            this.cancel(); // cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown moves on without the whistle or the spoken name
                        // that the first countdown gives.
                        if (isPaused || isCanceled) return;

                        Fragment secondFragment = new NextExerciseFragment2();
                        loadFragment(secondFragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // First countdown, started as soon as the view is created and covering the full rest.
        CountDownTimer timer = new CountDownTimer(finish, 100) {
            @Override
            public void onTick(long remainingTime) {

                if(!isPaused && !isCanceled ){
                    // Whole seconds, truncated: 14900 ms shows as 14.
                    textView.setText(String.valueOf(remainingTime/1000));

                    // set progress
                    int progressTime = (int) (remainingTime / (duration * 10));
                    progressBar.setProgress(progressTime);
                    timeRemaining = remainingTime;
                }else{
                    this.cancel(); // cancel the timer
                }
            }

            @Override
            public void onFinish() {
                // Stops navigation when a pause or cancel was set after the last tick.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which is on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it just above 0.
                progressBar.setProgress(0);
                Fragment secondFragment = new NextExerciseFragment2();
                loadFragment(secondFragment);
            }
        };
        // Stored so continue can cancel this timer before it replaces it.
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown, so it neither runs nor navigates while another
        // activity is in front.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; the commit runs
     * asynchronously and removes this fragment, which ends in onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace the fragment that is inflated in the container
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView started.
        ttsManager.shutDown();
    }
}
