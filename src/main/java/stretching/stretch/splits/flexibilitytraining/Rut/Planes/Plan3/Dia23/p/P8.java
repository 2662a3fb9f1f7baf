/*
 * Shows a rest screen before the exercise stored in Dia23.ejercicio08: its title, a GIF read from
 * assets and a countdown whose length in seconds comes from Dia23.timePause. When the countdown
 * runs out it whistles and speaks the exercise name if the "pito" and "voz" preferences allow
 * (both default to true), then replaces itself with M8. Buttons pause the countdown, resume it
 * from the time left, jump back to M7 or forward to M8, or open DetailActCls with the exercise
 * details. The timers and click handlers share the isPaused and isCanceled flags and
 * timeRemaining, and every fragment change goes through loadFragment.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M8;

public class P8 extends Fragment {
    /**
     * ejercicio0Name holds Dia23.ejercicio07 and is spoken only by the back button; the other four
     * hold entry 08's name, description, GIF asset path and video name, copied from Dia23 in
     * onCreateView.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Created and initialized in onCreateView and shut down in onDestroyView; all speech goes
     * through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Apart from Continue, which cancels the stored timer, these flags are the only way to stop
     * running timers. Each tick checks them and cancels its own timer, so a pause takes effect on
     * the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared only by Continue; unlike isPaused,
     * onPause never sets it.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished stored by a running tick, used by Continue as its starting
     * length; it stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer; Continue is the only place that cancels it directly.
     */
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; besides setting the timer length it scales the progress, at
     * duration * 10 ms per unit.
     */
    private int duration;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once per view creation, so later changes to Dia23 only show
        // up when the view is rebuilt.
        ejercicio0Name = Dia23.ejercicio07;
        ejercicioName = Dia23.ejercicio08;
        ejercicioDesc= Dia23.desc08;
        ejercicioGif= Dia23.gif08;
        ejercicioVideo= Dia23.video08;
        
        final TextView titulo = (TextView) root.findViewById(R.id.titulo);

        // Title
        final String title = ejercicioName;
        titulo.setText(title);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Load GIF from assets
        InputStream inputStream = null;
        // The whole asset is read into memory before being handed to the GIF view; if opening or
        // reading fails, the IOException is swallowed and the screen builds without an animation.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioException) {
        }

        ImageView imageView = (ImageView) root.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with colorRojo; the height below is
        // assigned directly as 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);;
        int dpHeight = 100;
        imageView.getLayoutParams().height = dpHeight;

        // Exercise details for the info screen
        final String description = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout layout = (LinearLayout) root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses through the flag only: the timer stops itself on its next tick and stays
                // stopped after DetailActCls closes until Continue is pressed; unlike the pause
                // button, nothing is spoken.
                gifImageView.stopAnimation();
                // Set isPaused to true
                isPaused = true;

                // The detail screen receives the exercise as four string extras under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        final TextView texto = (TextView) root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the timer in seconds
        duration = Integer.parseInt(Dia23.timePause);

        // Integer.parseInt above throws NumberFormatException if Dia23.timePause is not a plain
        // integer string, so view creation fails before any timer starts.
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the shrinking progress drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert duration to milliseconds
        final long durationMillis = duration * 1000;

        //Click pausa - voz
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag: the countdown ends itself on its next tick, and
                // timeRemaining keeps the last ticked value for Continue.
                gifImageView.stopAnimation();
                // Set isPaused to true
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Click izquierda
        ImageView izquierda = (ImageView) root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused and isCanceled to true
                isPaused = true;
                // Both flags are raised before the replacement so the running timer cancels on its
                // next tick and its onFinish returns instead of loading M8 over M7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        //Click derecha
        ImageView derecha = (ImageView) root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused and isCanceled to true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same name the end of the countdown would, then skips the rest of
                    // the countdown and goes straight to M8.
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        //Click continuar
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping Continue while the countdown runs cannot start
                // a second timer.
                if (!isPaused) return;
                // Cancelling before the flags are cleared matters: a timer that has not ticked
                // since the pause would otherwise see clear flags, keep running beside the new
                // one, and both could load M8.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Continue the CountDownTimer from where you left
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continuar
                long countDownInterval = 100;

                // Starts a fresh timer from timeRemaining; for example, paused with 12,345 ms
                // left, it restarts with 12,345 ms and ticks every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer
                        } else {
                            // Activity is not paused, update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Set the progress of the ProgressBar
                            progressBar.setProgress(progress);

                            //Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, a resumed countdown reaches M8 with no whistle
                    // and no announcement.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //Timer Inicio
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            // The first countdown runs for duration * 1000 ms. Each tick shows whole seconds
            // truncated, so 29,950 ms shows 29, and sets progress to ms left / (duration * 10);
            // with duration 30 and 15,000 ms left that is 15,000 / 300 = 50.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancel the timer
                } else {
                    // Activity is not paused, update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set the progress of the ProgressBar
                    progressBar.setProgress(progress);

                    //Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that finishes after a pause or cancel does nothing, so only an
                // uninterrupted countdown whistles, speaks and navigates.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again, for example after
        // DetailActCls closes; the countdown still waits for Continue.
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
        // Set isPaused to true and stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown the way the pause button does; nothing clears
        // the flag on return, so the user must press Continue.
        isPaused = true;
    }

    /**
     * Replaces the host activity's R.id.content_main container with the given fragment;
     * getActivity() must be non-null, so this works only while attached, and commit() schedules
     * the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView, pairing each view creation with one
        // shutdown.
        ttsManager.shutDown();
    }
}
