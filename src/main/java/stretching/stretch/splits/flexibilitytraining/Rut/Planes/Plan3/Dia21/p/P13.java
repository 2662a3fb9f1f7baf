/*
 * Shows the rest period before the thirteenth exercise of this day, with that exercise's name and
 * animated GIF on screen. When the countdown from Dia21.timePause runs out, it plays a whistle and
 * speaks the name, each only if its preference is on, then swaps in M13. The back arrow returns to
 * M12, and the forward arrow skips straight to M13. Buttons and lifecycle callbacks only flip the
 * shared flags isPaused and isCanceled. Each countdown tests those flags on every tick and cancels
 * itself, and the continue button builds a fresh countdown from the saved timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M13;

public class P13 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * True whenever the countdown should be halted: set by pause, info, back, forward and onPause,
     * and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised on back or forward so that neither countdown's onFinish can load M13 after another
     * fragment has been chosen.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; 0 until the first tick, and then the length of any resumed
     * countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Title of the exercise before this rest, spoken when the back arrow returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from Dia21's static fields, so this screen keeps the values present when its
        // view was built.
        ejercicio0Name = Dia21.ejercicio12;
        ejercicioName = Dia21.ejercicio13;
        ejercicioDesc = Dia21.desc13;
        ejercicioGif = Dia21.gif13;
        ejercicioVideo = Dia21.video13;
        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The asset named by ejercicioGif is loaded fully into memory. An IOException is ignored,
        // which leaves the GIF view empty while the rest continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer13 icon in colorRojo and sets its height to 100 pixels.
        ImageView ejer13 = root.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Captured as final locals so the anonymous listener can put them into the DetailActCls
        // intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Stops the animation and pauses the countdown before opening the detail screen; the rest
        // stays paused on return until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",    des);
                intent.putExtra("gif",     g);
                intent.putExtra("video",   v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; a non-numeric value throws, and 0 would make every tick divide
        // by zero.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The half turn flips the bar so it shrinks toward the opposite end as the value drops.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        //*** text to speech
        ttsManager = new TTSManager();
        // Created with each view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // 1. Pause
        long pauseInterval = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        // Leaves the timer object alive; it notices isPaused on its next tick and cancels itself.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        // Sets both flags first, so the ticking countdown stops and its onFinish returns early
        // instead of loading M13 after M12.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView forward = root.findViewById(R.id.right);
        // Jumps to M13 straight away, speaking the same name the normal finish would speak.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts on a paused rest, so tapping it while the timer runs cannot
                // stack a second countdown.
                if (!isPaused) return;
                // Without this cancel, a paused timer that has not ticked yet would start counting
                // again once the flags are cleared, running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                // 0. Voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // 1. remove Pause
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // 2. Pause time counter
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // The divisor stays duration * 10 though the length is now timeRemaining. For
                    // a 20 s rest resumed at 8 000 ms, the bar starts at 8000 / 200 = 40 rather
                    // than at 100.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This finish loads M13 silently: no whistle and no spoken name, unlike
                        // the first countdown.
                        if (isPaused || isCanceled) return;
                        // when time pause is over, load new_exercise
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // 2. Pause time counter
        countDownTimer = new CountDownTimer(pauseInterval, 100) {
            // The first countdown is started at the end of onCreateView, for duration * 1000
            // milliseconds in 100 ms ticks.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps time left to 0 to 100. For a 20 s rest the divisor is 200, so 20 000 ms
                    // shows 100 and 10 000 ms shows 50. The label divides by 1000 and so shows 19
                    // during the first second.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Checked again here, because the rest may be paused or left just as the time runs
                // out.
                if (isPaused || isCanceled) return;
                // Play sound whistle
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty before leaving, whatever the last tick set.
                progressBar.setProgress(0);

                // when time pause is over, load new_exercise
                loadFragment(new M13());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through the continue button.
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
        // Going to the background or opening DetailActCls pauses the rest, so time cannot run out
        // unseen.
        isPaused = true;
    }

    /**
     * Used by back, forward and both finishes to swap this screen out of content_main.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the main content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView creates for each new view.
        ttsManager.shutDown();
    }
}
