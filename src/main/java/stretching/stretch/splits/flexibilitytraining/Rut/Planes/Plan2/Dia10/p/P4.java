/*
 * Runs the timed rest screen before the exercise described by the Dia10 fields ending in 04. It
 * counts down Dia10.timePause seconds and then replaces itself with M4. onCreateView loads the GIF
 * from assets, wires the info, pause, continue, left and right buttons, and starts the first
 * countdown. The buttons and the timers share isPaused, isCanceled, timeRemaining and
 * countDownTimer: a running timer cancels itself on its next tick once either flag is set, and
 * continue starts a fresh timer from timeRemaining. Spoken cues play only while the "voz"
 * preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause. Each timer checks it on every
     * tick and cancels itself when it is true, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; it also stops onFinish from
     * loading M4 after navigation has already happened.
     */
    private boolean isCanceled = false;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;

    String ejercicioGif;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds; it also sets the divisor that turns remaining milliseconds
     * into a percentage.
     */
    private int duration;

    String ejercicioVideo;

    /**
     * Milliseconds left as of the last active tick; continue restarts from this value, and it
     * stays 0 if the screen is paused before the first tick stores one.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest started timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio03;
        ejercicioName = Dia10.ejercicio04;
        ejercicioDesc = Dia10.desc04;
        ejercicioGif = Dia10.gif04;
        ejercicioVideo = Dia10.video04;

        TextView info = view.findViewById(R.id.titulo);
        info.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is dropped and the rest of the
        // screen is set up without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int filterColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        imageView.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);

        // The height is in pixels and is set before the first layout pass, so it takes effect
        // without a further layout request.
        imageView.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail activity pauses the countdown like the pause button does;
                // coming back does not restart it until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titulo);
                detail.putExtra("desc",desc);
                detail.putExtra("gif",gif);
                detail.putExtra("video",video);

                startActivity(detail);
            }
        });

        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia10.timePause is a plain integer, e.g. "10" gives
        // 10.
        duration = Integer.parseInt(Dia10.timePause);

        // Initialize progress views
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, e.g. 10 seconds gives 10000 ms.
        long duration2 = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                //Speech pause CONDITION
                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        ImageView chiLeft = view.findViewById(R.id.left);
        chiLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the current timer cancel itself on its next tick and
                // makes its onFinish return early, so only this handler navigates.
                isPaused = true;
                isCanceled = true;

                //Speech CONDITION
                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }

        });

        ImageView chiRight = view.findViewById(R.id.right);
        chiRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the pause: it speaks this screen's exercise name and goes
                // straight to M4.
                isPaused = true;
                isCanceled = true;

                //Speech CONDITION
                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so no second timer starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //Speech CONDITION
                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // When the task is over, it returns a new Fragment here
                long newTime;

                // Resumes from the last tick, e.g. pausing at 6400 ms left starts the new timer at
                // 6400 ms instead of the full pause.
                newTime = timeRemaining;

                CountDownTimer mCountDownTimer4 = new CountDownTimer(newTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // Gives the percent of the pause still left: with duration 10, 6400 /
                            // (10*10) = 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, this ending loads M4 with no whistle, no speech
                        // and no progress reset.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M4());
                        return;
                    }
                };
                countDownTimer = mCountDownTimer4.start();

            }

        });

        // First countdown over the whole pause, ticking every 100 ms; it starts as soon as the
        // view is built.
        CountDownTimer mCountDownTimer3 = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or cancel that lands after the last tick still blocks the whistle,
                // speech and navigation.
                if (isPaused || isCanceled) return;

                //Sound CONDITION
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Speech CONDITION
                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(ejercicioName);
                }

                //Reset Pause Progress to 0
                progressBar.setProgress(0);

                loadFragment(new M4());
                return;
            }
        };
        countDownTimer = mCountDownTimer3.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the foreground pauses the countdown through the shared flag, so the screen does
        // not advance to M4 in the background.
        isPaused = true;
    }

    /**
     * Every button and timer ending goes through here; getActivity() must return the host, so the
     * fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than applying it at once, so code after a
        // loadFragment call still runs on this fragment.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, so each created view gets one init and
        // one shutDown.
        ttsManager.shutDown();
    }

}
