/*
 * Counts down the rest before exercise 11 of Dia05. It takes that exercise's title, description,
 * GIF asset and video, plus the name of exercise 10, from static Dia05 fields, then loops the GIF
 * and runs a 100 ms-tick timer over Dia05.timePause seconds. The click handlers, lifecycle methods
 * and timer callbacks coordinate only through isPaused and isCanceled: the handlers raise the
 * flags, and the timers cancel themselves when they see them. The normal end, continue and the
 * right arrow lead to a new M11, and the left arrow leads to a new M10. All of these go through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M11;

public class P11 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, either arrow and onPause, and cleared only by continue. Both timers
     * check it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so that a timer still alive after the switch cannot trigger
     * another transition.
     */
    private boolean isCanceled = false;
    /**
     * The last ticked milliseconds, starting at 0. Continue resumes from here instead of from the
     * full length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of pause from Dia05.timePause. It is also used to turn milliseconds into a progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds Dia05.ejercicio10, spoken by the left arrow. The remaining fields
     * belong to exercise 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per onCreateView, so a rebuilt view picks up the current Dia05 values.
        ejercicio0Name = Dia05.ejercicio10;
        ejercicioName = Dia05.ejercicio11;
        ejercicioDesc = Dia05.desc11;
        ejercicioGif = Dia05.gif11;
        ejercicioVideo = Dia05.video11;
        
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into a byte array for the view. If the asset cannot be
            // opened, the IOException is swallowed and no GIF is shown.
            byte[] b = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(b);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Do nothing
        }

        // Tints the ejer11 icon colorRojo, keeping only its shape through SRC_IN, and forces its
        // height to 100 pixels.
        ImageView ejerciciosIcon = root.findViewById(R.id.ejer11);
        ejerciciosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerciciosIcon.getLayoutParams().height = 100;

        // Final locals, as the anonymous listener requires, holding exercise 11's data despite
        // their names.
        final String titulo10 = ejercicioName;
        final String desc10 = ejercicioDesc;
        final String gif10 = ejercicioGif;
        final String video10 = ejercicioVideo;

        LinearLayout infoEjer = root.findViewById(R.id.info);


        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and the countdown before showing DetailActCls. The timer does not
                // restart on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The source of the "voz" and "pito" switches, each treated as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an int, or view creation fails with NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The half-turn flips the bar so that the shrinking fill moves toward the opposite edge.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long timeCount = duration * 1000; // pause duration in milliseconds

        ImageView pausar = (ImageView) root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not cancel the timer itself. The next tick sees isPaused and stops, leaving
                // timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { // check sound settings
                    String sn_pause = getResources().getString(R.string.sn_pause);// the sound as Translated string
                    ttsManager.initQueue(sn_pause); // speak the sound
                }
            }
        });

        // LEFT ARROW CLICK - Change to previous exercise
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags lets the running timer cancel itself and keeps its onFinish
                // from replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;// cancel the current countdown and change to previous fragment
                if (sharedPref.getBoolean("voz", true)) { // check sound settings
                    // the sound as a string
                    ttsManager.initQueue(ejercicio0Name); // speak the sound (name of exercise)
                }
                // Returns straight to a new M10, with no whistle.
                loadFragment(new M10());
            }
        });

        // RIGHT ARROW CLICK - Change to next exercise
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the left arrow but jumps ahead to a new M11, cutting the pause short.
                isPaused = true;
                isCanceled = true;// cancel the current countdown and change to next fragment
                if (sharedPref.getBoolean("voz", true)) { // check sound settings
                    // the sound as a string
                    ttsManager.initQueue(ejercicioName); // speak the sound (name of exercise)
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, which prevents two timers at once.
                if (!isPaused) return;
                // Cancels the earlier timer before its reference is overwritten.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) { // check sound settings
                    String sn_pause = getResources().getString(R.string.sn_weiter);// the sound as a string
                    ttsManager.initQueue(sn_pause); // speak the sound (continue)
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. If the pause came before any tick, that value is
                // still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millisUntilFinished / 1000);
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed finish loads M11 with no whistle, no spoken name and no reset
                    // of the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M11());
                    }
                }.start();

            }
        });

        // Time CountDown prepare
        countDownTimer = new CountDownTimer(timeCount, 100) {
            // On a tick, a set flag cancels the timer. Otherwise the display is updated and the
            // remaining time is stored.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Whole seconds, truncated, so 14999 ms shows "14".
                    textView.setText("" + millisUntilFinished / 1000);

                    // Dividing ms by seconds × 10 yields the percentage remaining. With a duration
                    // of 15, 7500 / 150 = 50 and 15000 / 150 = 100.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // If the timer ends after a pause or an arrow press, this returns early so nothing
                // plays and no fragment loads.
                if (isPaused || isCanceled) return;

                // The whistle depends on "pito" and the spoken exercise name on "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // play a whistle sound
                }

                if (sharedPref.getBoolean("voz", true)) { // check sound settings
                    // the sound as a string
                    ttsManager.initQueue(ejercicioName); // speak the sound (name of exercise)
                }

                // Clears the bar before the switch, because the final tick may have left it above
                // 0.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown still needs continue.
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
        // Going to the background raises isPaused, so the timer stops at its next tick.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the host's content_main container. The commit is queued, not run
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech manager created for this view.
        ttsManager.shutDown();
    }

}
