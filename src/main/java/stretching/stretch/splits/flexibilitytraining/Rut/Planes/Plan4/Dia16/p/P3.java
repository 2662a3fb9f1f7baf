/*
 * Shows a timed rest screen before Dia16's third exercise. It shows that exercise's name and
 * looping GIF, counts down Dia16.timePause seconds on a text view and progress bar, then puts M3
 * in content_main. Pause, info and the lifecycle onPause set isPaused, and the running countdown
 * cancels itself on its next tick; continue starts a new timer from timeRemaining. Left and right
 * stop the countdown and jump to M2 or M3. Voice cues through TTSManager and the closing whistle
 * follow the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia16.w.M3;

public class P3 extends Fragment  {

    private ProgressBar progressBar;

    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue, so a paused
     * countdown stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right just before they replace this screen, and
     * cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each tick that runs; continue resumes from here. It is still 0
     * if pausing came before any tick ran.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so continue can cancel it before starting its
     * replacement.
     */
    private CountDownTimer activeTimer;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is spoken when going back to M2; ejercicioName is the title and is spoken
     * when moving forward or when the countdown ends.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Takes the exercise-02 name for the back button and the exercise-03 title, description,
        // GIF asset path and video from Dia16's static fields.
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;

        final TextView next = rootView.findViewById(R.id.titulo);
        next.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the whole GIF asset into memory. An IOException is swallowed, leaving the GIF
        // unset while the rest of the screen still works.
        try {
            byte[] file = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(file);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Tints the ejer3 icon with colorRojo and sets its layout height to 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown. Coming back does not clear isPaused,
                // so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException unless timePause is a plain integer. For example,
        // "30" gives 30 seconds and mill = 30000.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created per view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long mill = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The pause cue is spoken only if "voz" is on; a missing key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the old timer neither ticks on nor
                // loads a fragment from onFinish after the jump.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so taps while the countdown runs never start a
                // parallel timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The resumed timer starts from timeRemaining. Its onFinish goes straight to M3
                // with no whistle or spoken name, unlike the first timer.
                activeTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percent of the full rest period still left. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 12900 ms gives 43. The
                            // resumed timer keeps the same scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());

                    }
                }.start();
            }
        });




        // Only continue cancels a timer from outside, before it starts a new one. Otherwise each
        // tick checks isPaused and isCanceled and calls cancel() itself, so a pause takes effect
        // within about 100 ms.
        CountDownTimer countDownTimer =  new CountDownTimer(mill, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 12900 ms shows "12".
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle, then the next exercise's name, each only if its preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a nonzero value, so the bar is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        // The started timer is kept in activeTimer so continue can cancel it.
        activeTimer = countDownTimer.start();

        return rootView;
    }
    /**
     * Restarts only the GIF when the screen becomes visible again; the countdown stays paused
     * until continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Setting isPaused makes the timer cancel itself on its next tick and makes onFinish return
     * instead of navigating while the screen is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. commit() schedules the transaction rather than running
     * it at once, and throws if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTS engine created in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
