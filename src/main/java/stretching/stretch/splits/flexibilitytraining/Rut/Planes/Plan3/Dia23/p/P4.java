/*
 * Runs the rest countdown shown before the exercise that Dia23 stores under ejercicio04, showing
 * its name and looping GIF while a timer counts down the seconds in Dia23.timePause. The pause,
 * info, skip and continue buttons, the two timers and the lifecycle callbacks coordinate only
 * through the shared isPaused and isCanceled flags, which each timer checks on every 100 ms tick.
 * If the first countdown ends unpaused, the fragment may whistle and speak the exercise name,
 * depending on preferences, and then replaces itself with M4. The left and right buttons jump at
 * once to M3 or M4.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M4;

public class P4 extends Fragment {
    /**
     * Created fresh in each onCreateView and shut down in onDestroyView, so speech is tied to the
     * lifetime of the view.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when the left button goes back;
     * the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
   /**
    * Set by pause, info, navigation and onPause; every tick checks it and cancels its timer once
    * it is true, and only continuar clears it again.
    */
   private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still ticking after navigation stops, and
     * its onFinish does not load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts the countdown from this
     * value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continuar can cancel it before storing the replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia23.ejercicio03;
        ejercicioName = Dia23.ejercicio04;
        ejercicioDesc = Dia23.desc04;
        ejercicioGif = Dia23.gif04;
        ejercicioVideo = Dia23.video04;

        // Final copies so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Get a reference to the GifImageView in the layout
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Load the GIF image from the assets folder
        try {
            // Any IOException, including a missing asset, is swallowed: the view stays without a
            // GIF and the countdown still starts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejercicio = rootView.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // The ejer4 icon is tinted colorRojo and given a height of 100, which layout params treat
        // as raw pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; after returning, the user must
                // press continuar to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia23.timePause must hold a whole number of seconds, or parseInt throws
        // NumberFormatException; it must also be non-zero because the tick handlers divide by
        // duration * 10.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the shrinking progress drain from the opposite end of the
        // bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "15" gives 15000 ms, counted down in 100 ms steps.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken prompts are on unless turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so the running timer cancels itself on
                // its next tick and its onFinish cannot load M4 over M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the stored previous exercise name before going back to M3.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead speaks the upcoming exercise name and goes straight to M4,
                // without the whistle that the natural end plays.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the countdown is running does nothing; resuming needs a prior
                // pause.
                if (!isPaused) return;
                // The old timer is cancelled before its reference is overwritten by the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining, not the full duration; a pause before
                // the first tick therefore resumes with 0 ms.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full pause on a 0–100 scale: with
                            // duration 15, 7500 ms left gives 7500 / 150 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Only continue cancels the stored timer directly. Pause and cancel
                            // work only through the flags checked here, so stopping can lag by up
                            // to one 100 ms tick.
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this end plays no whistle, speaks nothing
                    // and leaves the bar as is before loading M4.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and covers the full duration.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so the label shows 14 for anything from 14999
                    // down to 14000 ms.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Reached only if nothing paused or cancelled since the start; it whistles when "pito"
            // is on (default true), speaks the next name, empties the bar and moves to M4.
            public void onFinish() {
               if (isPaused || isCanceled) return;
               if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
               }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return rootView;
    }

    // Start or resume the GIF animation when the Fragment is visible
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continuar is pressed.
        gifImageView.startAnimation();
    }

    // Pause the GIF animation when the Fragment is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Pause the GIF animation when the activity is paused
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag, so on return it stays stopped
        // until continuar.
        isPaused = true;
    }
    /**
     * Replaces whatever fragment sits in content_main with the given one; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void  loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it immediately.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
