/*
 * Runs the rest pause before the exercise named by Dia25.ejercicio02. It fills the shared pause
 * layout with that exercise's title and GIF, then counts down Dia25.timePause seconds, updating a
 * number readout and a progress bar. The click listeners and the timers share the isPaused,
 * isCanceled, timeRemaining and activeTimer fields: a listener sets a flag, and the running timer
 * cancels itself on its next tick. The continue button starts a fresh timer from the stored
 * remaining time. An unpaused countdown that ends, or a tap on left or right, replaces this
 * fragment in R.id.content_main with M2 or M1.
 */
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // in seconds
    /**
     * Both timers read this on every tick. When it is true the timer cancels itself and its
     * onFinish returns without navigating.
     */
    private boolean isPaused = false; // tracks the pause state
    /**
     * Set only by the left and right buttons, which leave this fragment; the continue button
     * resets it.
     */
    private boolean isCanceled = false; // tracks if the timer is canceled
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Last millisUntilFinished seen by an unpaused tick. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0; // to store the remaining time
    /**
     * The most recently started timer. The continue button cancels it before starting another, so
     * two countdowns never update the same views.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken only when the left button goes back to M1. The
        // other four fields describe the upcoming exercise.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the asset cannot be opened, the view stays
            // blank and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in raw pixels, not dp.
        ejer2.getLayoutParams().height=100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses so the countdown stops at its next tick while the detail activity is
                // shown. The user resumes it with the continue button.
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
        // timePause must hold whole seconds as digits; parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotate the ProgressBar 180 degrees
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
                // Only sets the flag; the timer itself notices it on the next 100 ms tick and
                // calls cancel, leaving timeRemaining at its last value.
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
                // Setting both flags stops the running timer on its next tick and makes any
                // pending onFinish return early, so it cannot also load M2 after M1.
                isPaused = true; // Pause the countdown timer if it gets canceled
                isCanceled = true; // Mark as canceled to stop the current timer
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the countdown timer if it gets canceled
                isCanceled = true; // Mark as canceled to stop the current timer
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise's name, the same one the finished countdown
                    // would speak.
                    ttsManager.initQueue(P2.this.ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the countdown is paused, so a running timer is never
                // doubled.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Play TTS voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Resume GIF animation
                gifImageView.startAnimation();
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
                            progressBar.setProgress(progress);
                            // Store the remaining time for resuming later
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this onFinish goes straight to M2 without the
                        // whistle or the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        // Navigate to the M2 fragment when finished
                        loadFragment(new M2());
                    }
                };
                activeTimer = countDownTimer.start(); // Start the countdown timer
            }
        });

        // Worked example with timePause "10": durationMillis is 10000, and the divisor duration *
        // 10 is 100. At 7500 ms left, the text shows 7 and the bar shows 75, so the bar runs from
        // 100 down toward 0.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) { // interval: 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (!isPaused&& !isCanceled) {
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
                // Any pause, including onPause when the app leaves the foreground, suppresses the
                // whistle, the voice and the navigation.
                if (isPaused || isCanceled) return;
                // Both the "pito" and "voz" preferences count as on when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Reset progress when the timer finishes
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        // Starts the first countdown as soon as the view is built; later countdowns come only from
        // the continue button.
        activeTimer = countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. If onPause already set isPaused, the countdown stays
        // stopped until the user taps continue.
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
        // Leaving the foreground pauses the countdown as well as the GIF, so the pause does not
        // keep running in the background.
        isPaused = true; // Pause the timer and stop GIF animation
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so this needs the fragment to be attached; the new fragment replaces
        // this one rather than stacking on it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView when the view is destroyed.
        ttsManager.shutDown();
    }
}
