/*
 * Runs the rest countdown shown before exercise 12 of the Dia21 routine. It copies that exercise's
 * name, description, GIF and video from Dia21's static fields, plays the GIF from assets, and
 * counts down Dia21.timePause seconds in 100 ms ticks. When the countdown ends it whistles and
 * speaks the exercise name, as the "pito" and "voz" preferences allow, then replaces itself with
 * M12. All handlers and timers share the isPaused and isCanceled flags: pause, info, back, skip
 * and onPause only set them, and the running timer cancels itself on its next tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M12;

public class P12 extends Fragment {

    /**
     * Name of exercise 11, spoken when the back button returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    private GifImageView gifImageView;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia21.timePause. It also scales the progress
     * value, so a zero here would make the long division in onTick throw ArithmeticException.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause. Timers check it on every tick and in onFinish,
     * and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons, so no timer's onFinish navigates again after the user
     * has already left.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * and it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, so continue can cancel it before starting the next one.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Exercise data from Dia21
        ejercicio0Name = Dia21.ejercicio11;
        // The strings are read once, when the view is built, so later changes to Dia21's fields
        // don't reach this screen.
        ejercicioName = Dia21.ejercicio12;
        ejercicioDesc = Dia21.desc12;
        ejercicioGif = Dia21.gif12;
        ejercicioVideo = Dia21.video12;

        TextView name = (TextView) v.findViewById(R.id.titulo);
        name.setText(ejercicioName);


        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If it can't be opened, the IOException is
            // swallowed and the countdown runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer12 = (ImageView) v.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // Marks the indicator for exercise 12 with a red tint; the height of 100 is in pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = 100;

        //Info Button

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // The info tap stops the GIF and pauses the countdown before opening DetailActCls. After
        // returning, the timer stays stopped until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        //Time Pause Start
        TextView textFive = (TextView) v.findViewById(R.id.textPausa);
        textFive.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Countdown length in milliseconds: 30 seconds gives 30000. The product is computed as an
        // int before being widened to long.
        long duracion = duration * 1000;

        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        // Pause only sets the flag, and the timer stops itself at its next tick, within about 100
        // ms.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Setting both flags keeps either timer's onFinish from moving on to M12 after the user
        // has gone back, and the previous exercise is announced by name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }
                loadFragment(new M11());
            }
        });


        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Skipping loads M12 at once and speaks this exercise's name, as the finished countdown
        // does, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.continuar);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring taps while running keeps a second timer from starting beside the
                // current one.
                if (!isPaused) return;
                // The old timer stays alive until a tick sees the flags, and the flags are cleared
                // just below, so it must be cancelled first or it would keep counting alongside
                // the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value saved by a tick, so at most one 100 ms step is lost.
                // Each tap on continue after a pause starts a new timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));
                            // Percent of the full rest still left: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the initial timer, a resumed countdown ends with no whistle,
                        // speech or bar reset and only loads M12.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }

                }.start();
            }
        });


        //Initial Timer
        countDownTimer = new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Only continue stops a timer from outside. Pausing or navigating only sets a
                    // flag, and the timer cancels itself here on its next tick.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" count as on when the preference was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF even while isPaused is still true. The countdown itself does not resume
        // here.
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
        // Leaving the screen counts as a pause: the timer cancels itself on its next tick, and the
        // user resumes with continue.
        isPaused = true;
    }


    //Load Fragment
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than applying it at once. getActivity() is
        // null once the fragment is detached, so this must only run while attached.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view builds its own.
        ttsManager.shutDown();
    }
}
