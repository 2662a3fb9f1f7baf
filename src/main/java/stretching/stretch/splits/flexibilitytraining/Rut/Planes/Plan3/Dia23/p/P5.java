/*
 * Runs the rest countdown shown before the exercise that Dia23 stores under ejercicio05, showing
 * its name and looping GIF while a timer counts down Dia23.timePause seconds. Buttons, timers and
 * lifecycle callbacks share state only through isPaused, isCanceled and timeRemaining, which each
 * 100 ms tick reads to decide whether to update the display or cancel itself. If the first
 * countdown finishes unpaused, it may whistle and speak the exercise name, depending on
 * preferences, and then swaps in M5. The left and right buttons leave at once for M4 or M5.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M5;

public class P5 extends Fragment {
    /**
     * Built in every onCreateView and shut down in onDestroyView, so speech only works while the
     * view exists.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the preceding exercise's name, spoken by the left button; the rest
     * describe the exercise coming next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
   /**
    * Raised by pause, info, navigation and onPause, and cleared only by continuar; a tick that
    * sees it true cancels its own timer.
    */
   private boolean isPaused = false;
    /**
     * Raised only by left and right, so a leftover timer stops ticking and its onFinish cannot
     * load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, used by continuar as the resumed duration; it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Current timer, cancelled by continuar before being replaced.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia23.ejercicio04;
        ejercicioName = Dia23.ejercicio05;
        ejercicioDesc = Dia23.desc05;
        ejercicioGif = Dia23.gif05;
        ejercicioVideo = Dia23.video05;

        // Final copies captured by the info click listener.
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
            // An IOException, such as a missing asset, is ignored: the GIF stays empty while the
            // countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejercicio = rootView.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // The ejer5 icon is tinted colorRojo and set to a height of 100 raw pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; the user resumes it with continuar after
                // coming back.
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
        // Dia23.timePause must parse as an integer number of seconds or parseInt throws; zero
        // would break the division by duration * 10 in the tick handlers.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the decreasing progress empty from the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, "20" seconds gives 20000 ms, stepped in 100 ms ticks.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so voice prompts play unless disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before navigating so the current timer cancels itself on its next
                // tick and its onFinish cannot replace M4 with M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the stored previous exercise name before returning to M4.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward announces the upcoming exercise and loads M5 immediately,
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed; presses during a running one are
                // ignored.
                if (!isPaused) return;
                // The old timer is cancelled before the field is pointed at the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full length; pausing before the first
                // tick leaves 0 ms to resume with.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the pause still left on a 0–100 scale: with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer's end skips the whistle, the spoken name and the bar
                    // reset done by the first timer, and just loads M5.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown begins immediately with the full duration.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 19999 through 19000 ms all show 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Only runs its body if nothing paused or cancelled since the start; it whistles when
            // "pito" is on (default true), speaks the next name, clears the bar and opens M5.
            public void onFinish() {
               if (isPaused || isCanceled) return;
               if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
               }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return rootView;
    }

    // Start or resume the GIF animation when the Fragment is visible
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused by onPause waits for continuar.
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
        // Leaving the screen pauses the countdown, so on return it stays stopped until continuar.
        isPaused = true;
    }
    /**
     * Puts the given fragment in content_main in place of the current one; getActivity() must be
     * non-null, so this needs an attached fragment.
     */
    public void  loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the transaction to run later instead of running it at once.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
