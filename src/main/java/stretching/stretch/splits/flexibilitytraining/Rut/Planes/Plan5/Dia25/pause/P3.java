package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M3;

/**
 * Pause screen shown before exercise 03 of Dia25. After Dia25.timePause seconds it opens M3. Left
 * returns to M2 and right skips directly to M3.
 */
public class P3 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private int duration; // in seconds
    private boolean isPaused = false; // tracks the pause state
    private boolean isCanceled = false; // tracks if the timer is canceled
    private long timeRemaining = 0; // to store the remaining time
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 02 precedes this pause. Its name is used only when the left button returns to
        // M2.
        ejercicio0Name = Dia25.ejercicio02;
        ejercicioName = Dia25.ejercicio03;
        ejercicioDesc = Dia25.desc03;
        ejercicioGif = Dia25.gif03;
        ejercicioVideo = Dia25.video03;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // If the GIF asset cannot be opened or read, the error is swallowed and no animation
            // shows.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, so the highlighted ejer3 marker has no density scaling.
        ejer3.getLayoutParams().height=100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, which cancels on its next tick. Coming
                // back does not restart it; continue must be tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent =new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException. A value of 0 would divide by zero
        // in the progress formula. The later duration * 1000 is int arithmetic, so values above
        // 2,147,483 s overflow; 20 s becomes 20,000 ms.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar makes the decreasing progress empty toward the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Inicializando el TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Iniciar el contador regresivo
        long durationMillis = duration * 1000;
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone pauses the count. The timer cancels itself on the next 100 ms
                // tick, and timeRemaining holds the last value seen while running.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels on its next tick after this
                // screen is replaced.
                isPaused = true; // Pause the countdown timer if it gets canceled
                isCanceled = true; // Mark as canceled to stop the current timer
                if (sharedPref.getBoolean("voz", true)) {
                    // The local name shadows the field, so the field is reached through P3.this.
                    // Going back speaks the previous exercise.
                    ttsManager.initQueue(P3.this.ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the countdown timer if it gets canceled
                isCanceled = true; // Mark as canceled to stop the current timer
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P3.this.ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Play TTS voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Resume GIF animation
                gifImageView.startAnimation();
                // The new timer resumes from timeRemaining, not the full duration. It is 0 if the
                // pause came before the first tick.
                isPaused = false; // Set pause state to false to resume countdown
                isCanceled = false; // Reset the canceled state to false
                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer= new CountDownTimer(timeRemaining, 100) { // interval: 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress as a number between 0 and 100
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Example: a 20 s pause gives divisor 200, so 13,000 ms left sets
                            // progress 65. The value runs from about 100 down to 0.
                            progressBar.setProgress(progress);
                            // Store the remaining time for resuming later
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }
                    // This finish only navigates to M3, with no whistle, speech or progress reset.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Navigate to the M3 fragment when finished
                        loadFragment(new M3());
                    }
                };
                activeTimer = countDownTimer.start(); // Start the countdown timer
            }
        });
        // Start the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) { // interval: 100ms
            // This first countdown starts immediately. Once paused or canceled it ends, and
            // resuming creates a separate timer.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate progress as a number between 0 and 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the remaining time for resuming later
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }
            @Override
            public void onFinish() {
               if (isPaused || isCanceled) return;
               // Play the whistle sound if enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and voice settings default to enabled when the preferences are
                    // absent.
                    SoundPool.playWhistle(getContext());
                }
                // Play TTS voice feedback if enabled
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Reset progress when the timer finishes
                progressBar.setProgress(0);
                // Navigate to the next fragment (M3)
                loadFragment(new M3());
            }
        };
        activeTimer = countDownTimer.start(); // Start the timer

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on start, but the countdown stays stopped until continue is pressed.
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
        // After the screen is paused the countdown cancels on its next tick and is not resumed
        // automatically.
        isPaused = true; // Pause the timer and stop GIF animation
    }

    /**
     * The replace is not added to the back stack, so Back skips this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
