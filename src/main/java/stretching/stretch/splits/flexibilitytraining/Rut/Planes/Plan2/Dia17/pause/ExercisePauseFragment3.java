/*
 * Runs a timed pause screen before the step whose title, description, gif and video come from
 * Dia17's 03 fields, counting down Dia17.timePause seconds and then replacing itself with M3. A
 * countdown timer updates a seconds label and a rotated progress bar while the shared isPaused and
 * isCanceled flags are both false; once either is set, the next tick cancels the timer. Pause,
 * Info and onPause only set isPaused, and Continue starts a fresh timer from the saved
 * timeRemaining. Left and Right stop the countdown for good and navigate at once, to
 * ExerciseStepTwoFragment or M3, with spoken cues gated by the voz preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.exercise.ExerciseStepTwoFragment;

public class ExercisePauseFragment3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by Pause, Info, onPause and both arrows; a running timer reads it on every tick and
     * cancels itself, and Continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, which leave this screen, so a tick or finish still queued
     * neither updates views nor navigates a second time.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds; it also forms the progress divisor, so it must be non-zero.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick; Continue seeds its new timer from it, and it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current so Continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is only spoken when Left goes back to ExerciseStepTwoFragment; the other
        // four describe the step this pause leads into.
        ejercicio0Name      = Dia17.ejercicio02;
        ejercicioName       = Dia17.ejercicio03;
        ejercicioDesc       = Dia17.desc03;
        ejercicioGif        = Dia17.gif03;
        ejercicioVideo      = Dia17.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Final copies so the Info listener can capture them for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; if it cannot be opened the exception is
            // swallowed and setup continues with an empty image view.
            byte[] bytes = IOUtils.toByteArray (getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Tints the ejer3 marker red and sets its height to 100 pixels through its layout params.
        ImageView ej3  = view.findViewById(R.id.ejer3);
        ej3.setImageResource(R.drawable.ic_ejercicios);
        ej3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej3.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; onPause also sets this flag when
                // the new activity covers this one.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtpausa = view.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, before any timer is
        // created.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTS instance per created view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        //set time in milliseconds
        final long time = duration * 1000;

        // Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself on its next tick, so
                // timeRemaining keeps the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause); //text to be spoken
                    ttsManager.initQueue(text);
                }
            }
        });


        // Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the old timer neither updates the label
                // nor runs onFinish's navigation after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the step being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseStepTwoFragment());

            }
        });

        // Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming step that M3 leads into.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while running, so repeated presses never start a second timer on top of
                // the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter); //text to be spoken
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer seeded with the saved remaining time; the previous one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                            // Still relative to the full duration rather than the resumed span, so
                            // the bar carries on from where it stopped.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed timer goes straight to M3, without the whistle, voice cue
                        // or bar reset of the first timer's onFinish.
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Starts counting as soon as the view is created, from the full pause length in
        // milliseconds.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms left shows as 4.
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    //decrement progressbar
                    int prog = (int) (millisUntilFinished / (duration*10)); //desincrementar ProgressBar
                    progressBar.setProgress(prog);

                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // A timer that reaches its end after Pause or an arrow does nothing here.
                if (isPaused || isCanceled) return;
                // Whistle and voice cue each follow their own preference, on by default when
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until Continue is
        // pressed.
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
        // Leaving the screen, including for the Info activity, stops the countdown on its next
        // tick.
        isPaused = true;
    }

    // Function to load fragment
    public void loadFragment( Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS instance created in onCreateView, pairing each view with its own
        // engine.
        ttsManager.shutDown();
    }

}
