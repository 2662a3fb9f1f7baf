/*
 * Counts down the rest that comes before exercise 03 of PainEnt04, showing that exercise's title
 * and looping GIF while a progress bar and a seconds label run down. The first timer starts at the
 * end of onCreateView. On completion it whistles, speaks the name of exercise 03 and then swaps in
 * M3. The continue button restarts counting from timeRemaining with a timer that moves to M3
 * silently. Pausing, opening the details screen and onPause stop the counting by flag, while the
 * left and right buttons speak a name and move to M2 or M3 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Besides continue, which cancels the stored timer, timers stop only through these flags. Each
     * tick checks them and cancels its own countdown, so a stop takes effect within 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through left or right, so onFinish of a timer that is still running
     * cannot replace the newly loaded fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each tick that is not cancelled; it is the only source of the start value for the
     * timer that continue builds.
     */
    private long timeRemaining = 0;
    /**
     * Only the newest timer is kept; older ones are not tracked and end when their tick sees a
     * flag.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of exercise 02, announced when left goes back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fields ending in 03 describe the upcoming exercise, while ejercicio02 names the one
        // left behind.
        ejercicio0Name = PainEnt04.ejercicio02;
        ejercicioName = PainEnt04.ejercicio03;
        ejercicioDesc = PainEnt04.desc03;
        ejercicioGif = PainEnt04.gif03;
        ejercicioVideo = PainEnt04.video03;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored here, leaving the GIF view empty while the
        // timer still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer3 = (ImageView) rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Fixed height of 100 pixels for the tinted ejer3 icon, applied when the view is first
        // laid out.
        ejer3.getLayoutParams().height = 100;

        // Final copies for the intent extras of the info listener, holding the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the rest; coming back does not resume it, since onPause
                // has also set isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; it also scales the progress formula in both timers.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped, so the shrinking fill moves the opposite way from an unrotated bar.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of "20" yields 20000 ms for the first timer.
        long milliseconds = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Speaks the pause cue if voice is enabled; the timer notices the flag on its next
                // tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set first, so the running timer neither updates the view nor
                // navigates after M2 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                // Llama al fragment anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });


        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest of the countdown and goes straight to exercise 03, speaking its name as
        // the first timer's onFinish would.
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

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press while counting does nothing, so only one timer runs at a time.
                if (!isPaused) return;
                // Stops the old timer now instead of waiting for it to see the flag, because the
                // flag is about to be cleared and it would then resume ticking.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Create the CountDownTimer instance
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progression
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

        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, floored, so 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progression
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both cues default to on when their preference key is absent.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is shown empty before M3 takes over.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; counting resumes through continue.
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
        // Any move to the background, including opening the details activity, leaves the rest
        // paused.
        isPaused = true;
    }

    /**
     * Replaces the main content with the given fragment.
     *
     * @param f Fragment
     */
    public void loadFragment(Fragment f) {
        // Commits a replace of content_main in the activity's fragment manager, which removes this
        // fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper that this view created.
        ttsManager.shutDown();
    }
}
