/*
 * Runs the timed get-ready screen before the ninth exercise of Dia27 and then hands over to
 * fragment M9. onCreateView reads this exercise's name, description, gif and video from Dia27's
 * static fields, sets up the buttons, and starts a Dia27.timePause-second countdown ticking every
 * 100 ms. Click handlers, lifecycle callbacks and timers all coordinate through the isPaused and
 * isCanceled flags. A timer that finds either flag set cancels itself on its next tick and skips
 * its finish. Continue replaces a stopped timer with a new one that starts from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Name of the ninth exercise: shown as the title, spoken on skip or finish, and sent to the
     * detail screen.
     */
    String ejercicioName;
    /**
     * Name of the eighth exercise (Dia27.ejercicio08), spoken when the left button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, navigation and onPause; any running timer reads it on each tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, so a timer still alive after navigation stays silent
     * and loads nothing; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms at the last unpaused tick, which continue resumes from. It is 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    /**
     * Tracked so continue can cancel the stopped timer before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio08;
        ejercicioName = Dia27.ejercicio09;
        ejercicioDesc = Dia27.desc09;
        ejercicioGif = Dia27.gif09;
        ejercicioVideo = Dia27.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        setupGif();

        setupImageView((ImageView) view.findViewById(R.id.ejer9));
        setupInfoLayout((LinearLayout) view.findViewById(R.id.info));

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException on a non-integer Dia27.timePause.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each view gets a fresh TTSManager, which onDestroyView shuts down.
        ttsManager.init(getContext());
        // For example, a duration of 20 gives 20000 ms; the multiplication happens in int before
        // it is widened to long.
        long timeMillis = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No direct cancel: the timer sees isPaused on its next tick and stops, keeping
                // timeRemaining as it was.
                isPaused = true;

                // Voice prompts default to on if "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first makes the old timer stop rather than finish and load M9
                // over the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back to the eighth exercise's screen, M8.
                loadFragment(new M8());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Ends the pause early and opens exercise 9.
                loadFragment(new M9());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless the countdown is paused, which keeps two timers from running
                // together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume works by starting a fresh timer from the saved time. The paused timer is
                // cancelled above.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0 to 100. With duration 20, 5000 ms left
                            // gives 5000 / 200 = 25. A duration of 0 would make this integer
                            // division throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only while running, so pausing freezes the resume point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first timer, started immediately when the view is created.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Stopped or abandoned countdowns finish without sound or navigation.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the final tick may have left a nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown still needs continue.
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
        // Any trip away from the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    private void setupGif() {
        try {
            // Loads the entire gif asset as bytes. An IOException is swallowed, leaving the view
            // blank.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}
    }

    private void setupImageView(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the icon's shape with colorRojo, highlighting the ejer9 indicator.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in pixels, set on the params object the view already holds.
        layoutParams.height = 100;
    }

    private void setupInfoLayout(LinearLayout linearLayout) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses first, so reading the details does not use up the rest time.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                // Extras pass the ninth exercise's title, description, gif path and video field to
                // DetailActCls.
                i.putExtra("titulo", ejercicioName);
                i.putExtra("desc", ejercicioDesc);
                i.putExtra("gif", ejercicioGif);
                i.putExtra("video", ejercicioVideo);

                startActivity(i);
            }
        });
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() returns null otherwise;
        // content_main's current fragment is replaced.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created for this view.
        ttsManager.shutDown();
    }
}
