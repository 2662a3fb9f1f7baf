/*
 * Runs the timed get-ready screen shown before the second exercise of Dia22. It reads the title,
 * description, GIF asset, video and pause length from static fields of Dia22. onCreateView builds
 * the view and starts a countdown whose ticks update the seconds label and progress bar and record
 * timeRemaining; at its end it may whistle and speak, then swaps itself for M2. Pause, info, back,
 * skip and onPause only raise isPaused or isCanceled, and the running timer sees those flags on
 * its next tick and cancels itself. Resume starts a new countdown from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;	//MOSTRAR GIF
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia22.timePause; it sets both the starting
     * milliseconds and the scale of the progress value.
     */
    private int duration;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, skip and onPause; only resume clears it.
     */
    private boolean isPaused = false; //Necesario para pausar tiempo
    /**
     * Raised only by back and skip, which also leave this screen; resume clears it along with
     * isPaused.
     */
    private boolean isCanceled = false; //Necesario para pausar tiempo
    /**
     * Milliseconds left as of the last tick that ran with no flag set; it stays 0 until such a
     * tick, so a resume before then counts down from 0.
     */
    private long timeRemaining = 0; //Necesario para pausar tiempo
    /**
     * Newest started countdown, kept so resume can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Back speaks the name read from Dia22.ejercicio01; the title, skip and the end of the
        // countdown use the one from Dia22.ejercicio02.
        ejercicio0Name = Dia22.ejercicio01;
        ejercicioName = Dia22.ejercicio02;

        ejercicioDesc = Dia22.desc02;
        ejercicioGif = Dia22.gif02;
        ejercicioVideo = Dia22.video02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the exception is dropped and the screen runs without an
        // animation.
        try {		//Este bloque de código carga el GIF local (assets)->(GIF)
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with the red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Layout params height is in pixels; it is set before the first layout pass, so it applies
        // when the view is first laid out.
        imageView.getLayoutParams().height = 100;

        // Final copies that the click listener captures and passes on as the extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {    //Abre DetailActCls.class
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown; after returning, the user must
                // press resume to go on.
                isPaused = true;

                Intent go = new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", titu);
                go.putExtra("desc", des);
                go.putExtra("gif", g);
                go.putExtra("video", v);
                startActivity(go);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string, before any timer is
        // created.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made each time the view is created, and onDestroyView shuts it down.
        ttsManager = new TTSManager(); //NECESARIO PARA VOZ
        ttsManager.init(getContext());

        // Starting length: a duration of 15 gives 15 * 1000 = 15000 ms.
        long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer cancels itself on its next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running countdown and keep its onFinish from loading a
                // second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses cannot start countdowns side by side.
                if (!isPaused) return;
                // Cancels the old timer directly, because it may not have had a tick since the
                // pause to cancel itself.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining; unlike the first countdown, its end plays no
                // whistle and speaks nothing before loading M2.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only read here and in onFinish, so pause, back and skip
                        // take effect on the next tick, not at once.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first countdown, so the bar picks up where it
                            // stopped.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is built, over the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is set, the label, bar and timeRemaining keep their last values.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 7900 ms left shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the full pause: with duration 10, 7500 ms
                    // left gives 7500 / (10 * 10) = 75.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Covers a flag raised after the last tick, so a paused or departed screen does
                // not move on.
                if (isPaused || isCanceled) return;
                // Both pito and voz default to true, so whistle and speech play when the
                // preferences were never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        // The value returned by start is kept so resume can cancel this timer.
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until resume is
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
        // Leaving the screen stops the countdown, which cancels itself on its next tick.
        isPaused = true;

    }

    /**
     * Replaces whatever fragment fills content_main in the host activity; getActivity() must be
     * non-null, so this works only while attached, and commit applies the change later rather than
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
