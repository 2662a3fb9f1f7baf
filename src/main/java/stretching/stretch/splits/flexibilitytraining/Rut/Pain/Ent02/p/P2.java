/*
 * Shows the rest countdown that comes before M2 in the PainEnt02 routine. It reads names,
 * description, GIF and video from PainEnt02's static fields, plays the GIF from assets and counts
 * down PainEnt02.timePause seconds, then puts M2 into R.id.content_main. Listeners, lifecycle
 * callbacks and timers share the isPaused and isCanceled flags and timeRemaining. A running timer
 * checks the flags on each tick and cancels itself, so pausing works by setting a flag. Continue
 * starts a new timer from timeRemaining, and the left and right buttons leave for M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from PainEnt02.timePause; it sizes the first timer and scales
     * the progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name (PainEnt02.ejercicio01) is spoken only by the left button before M1 loads;
     * the other fields describe the exercise shown on this screen.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false; // Flag to track pause state
    private boolean isCanceled = false; // Flag to track cancel state
    /**
     * Written on each tick of an unpaused timer and used by continue as the length of the
     * replacement timer.
     */
    private long timeRemaining = 0; // Variable to store remaining time
    /**
     * Holds the timer started last, either the first one or one made by continue, so continue can
     * cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);
        // These static fields must be set before this view is inflated; they are read once here
        // and not refreshed.
        ejercicio0Name = PainEnt02.ejercicio01;
        ejercicioName = PainEnt02.ejercicio02;
        ejercicioDesc = PainEnt02.desc02;
        ejercicioGif = PainEnt02.gif02;
        ejercicioVideo = PainEnt02.video02;


        //Titulo
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the IOException is ignored and the view shows
        // no animation; the rest of setup still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] imageBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ejer2 icon with colorRojo and sets its layout height to 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        var lp = ejer2.getLayoutParams();
        lp.height = 100;
        // These locals copy the field values at this point, and they are what the info listener
        // captures into the Intent extras.
        var ejercicioName = this.ejercicioName;
        var ejercicioDesc = this.ejercicioDesc;
        var ejercicioGif = this.ejercicioGif;
        var ejercicioVideo = this.ejercicioVideo;

        //BOTON INFO
        LinearLayout infolyt = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown cancels itself on its next
        // tick and stays stopped until continue is pressed.
        infolyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Set pause state to true
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; the value must also
        // be non-zero, because the progress formula divides by it.
        duration = Integer.parseInt(PainEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties from the opposite side as progress falls toward
        // zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause time in milliseconds
        long currentTimeMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Set pause state to true

                // Each spoken cue depends on the "voz" preference, which counts as on when it was
                // never set.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Setting both flags before leaving makes any running timer cancel on its next tick and
        // makes its onFinish return early, so it cannot load M2 over M1.
        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true; // Set pause state to true
                isCanceled = true; // Set cancel state to true

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true; // Set pause state to true
                isCanceled = true; // Set cancel state to true

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        // The replacement timer only loads M2 when it ends, with no whistle, spoken name or
        // progress reset.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, and the cancel below stops the
                // old timer before a new one starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false; // Set pause state to false when "Continuar" is clicked
                isCanceled = false; // Set cancel state to false

                // Continue the countdown timer from the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If paused or canceled, cancel the timer
                            cancel();
                        } else {
                            // Update UI elements with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a percentage of the full rest:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }

                }.start();
            }

        });


        // The first countdown starts as soon as the view is built and lasts duration * 1000
        // milliseconds, with interval argument 100.
        countDownTimer = new CountDownTimer(currentTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Pause, info, navigation and onPause all stop this timer by way of this
                    // self-cancel; timeRemaining keeps the value of the last unpaused tick.
                    cancel(); // Cancel the timer if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or cancel must not navigate.
                if (isPaused || isCanceled) return;
                // The whistle depends on the "pito" preference, on by default; ejercicioName is
                // then spoken just before M2 replaces this screen.
                if(sharedPref.getBoolean("pito", true))SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // Reset progress at the end
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF: isPaused stays as onPause left it, so the countdown still waits
        // for continue.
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
        // Any interruption, such as the detail activity covering this screen, leaves the countdown
        // paused.
        isPaused = true; // Set pause state to true
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced directly; commit schedules
     * the swap rather than running it at once.
     */
    public void loadFragment(Fragment f) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
