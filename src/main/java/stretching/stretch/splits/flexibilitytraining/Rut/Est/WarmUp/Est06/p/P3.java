/*
 * Counts down the rest before the third WaEnt06 exercise, showing its title, its looping GIF from
 * assets and the ejer3 icon tinted red. A helper CountDownTimer ticking every 100 ms writes the
 * seconds left, the bar percentage and timeRemaining. Pause, info, the arrows and onPause raise
 * isPaused, which makes the running timer cancel itself on its next tick. Continue starts a new
 * timer from timeRemaining. A finish while running, or the right arrow, replaces this screen with
 * M3, and the left arrow returns to M2; speech and whistle follow the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds from WaEnt06.timePause; because the progress divisor is built from
     * it, 0 makes each tick throw ArithmeticException.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Only continue sets this back to false; while it is true, ticks cancel their timer and
     * onFinish does nothing.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow buttons before they switch fragments, and lowered by continue.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved on each running tick, used as continue's starting point; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * The exercise before this rest, announced when the left arrow goes back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P3() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause sits between slots 02 and 03; the final locals feed the info listener's
        // intent extras.
        ejercicio0Name = WaEnt06.ejercicio02;
        ejercicioName = WaEnt06.ejercicio03;
        final String titu = ejercicioName;
        ejercicioDesc = WaEnt06.desc03;
        final String des = ejercicioDesc;
        ejercicioGif = WaEnt06.gif03;
        final String g = ejercicioGif;
        ejercicioVideo = WaEnt06.video03;
        final String v = ejercicioVideo;

        TextView texto = rootView.findViewById(R.id.titulo);
        texto.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The asset is read fully into a byte array; an IOException is ignored, so a missing asset
        // just leaves the view without an animation.
        try {
            InputStream gifStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // Fixes the icon's layout height at 100 pixels.
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;
        ejer3.getLayoutParams().height = params.height;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown; it resumes only through continue.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer string throws NumberFormatException.
        duration = Integer.parseInt(WaEnt06.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar draw mirrored while it empties.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "30" seconds gives 30000 ms.
        long COUNTDOWN_FROM = duration * 1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        final ImageView left = rootView.findViewById(R.id.left);
        final ImageView right = rootView.findViewById(R.id.right);
        final ImageView continuar = rootView.findViewById(R.id.continuar);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer object is left running and stops itself once a tick sees the flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first keeps either timer from ticking or loading M3 after the
                // switch.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while running, which prevents two timers at once.
                if (!isPaused) return;
                // Stops the previous timer if it hasn't ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts again from the last saved time, e.g. 9500 ms left gives a 9500 ms timer;
                // its finish loads M3 without the whistle or announcement.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // With duration 30 and 9500 ms left: 9500 / 300 = 31.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }


                    public void onFinish() {
                        // Returns without navigating when a pause or skip came after the last
                        // tick.
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(COUNTDOWN_FROM, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + millisUntilFinished / 1000);

                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Returns without navigating when a pause or skip came after the last tick.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar to empty before leaving.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each return to view, even when the countdown is still paused.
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
        // Any pause of the fragment also pauses the countdown until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; no back-stack entry is added, so Back skips this rest
        // screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine made in onCreateView.
        ttsManager.shutDown();
    }

}
