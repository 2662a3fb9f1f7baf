/*
 * Shows the timed pause before a Dia18 exercise. onCreateView loads the exercise strings from
 * Dia18 statics, plays the GIF asset and starts a countdown of Dia18.timePause seconds that
 * refreshes a seconds label and progress bar every 100 ms, then whistles, speaks the name and
 * swaps in M7. Two flags, isPaused and isCanceled, are shared between the click handlers, onPause
 * and the timers, whose callbacks read them to stop. Continue resumes from timeRemaining with a
 * new timer, while left and right replace the screen with M6 or M7 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M7;

public class P7 extends Fragment {

    /**
     * Built in every onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Updated only by ticks that run unpaused, so after a pause it holds the time to resume from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue, which does
     * nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right as they leave, so the abandoned timer neither keeps ticking nor
     * navigates.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Seconds parsed from Dia18.timePause; it must be positive, because the progress formula
     * divides by duration * 10.
     */
    private int duration;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The ejercicio06 name is spoken by the left button, and ejercicio07 is the title and the
        // name spoken on finish and by right.
        ejercicio0Name = Dia18.ejercicio06;
        ejercicioName = Dia18.ejercicio07;
        ejercicioDesc = Dia18.desc07;
        ejercicioGif = Dia18.gif07;
        ejercicioVideo = Dia18.video07;
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into a byte array; an IOException is swallowed, leaving
            // the view with no frames.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView imageView = root.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the icon's existing params.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;
        imageView.getLayoutParams().height = params.height;

        LinearLayout info = root.findViewById(R.id.info);
        // These final locals are captured by the listener and passed as the detail screen's
        // extras.
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;


        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the timer paused so it stops on its next tick while the detail screen is
                // shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);
            }
        });

        TextView main = root.findViewById(R.id.textPausa);
        main.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause does not parse as an int.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 20 gives 20000 ms.
        final long time = duration * 1000;

        ImageView playpause = root.findViewById(R.id.pausa);

        playpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken cue depends on the "voz" preference, which is true by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        //Botones //////////////////
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before replacing the fragment, so the old timer cancels
                // itself and its onFinish returns early.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }

        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }

        });

        ImageView weiter = root.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so it cannot stack a second timer on a running one.
                if (!isPaused) return;
                // The previous timer is cancelled before its reference is overwritten.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Unlike the first timer, this one's onFinish goes to M7 without whistle or
                // speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Flags are only read inside the callbacks, so a pause or cancel takes
                        // effect on the next tick, up to 100 ms later.
                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 20, 5000 ms remaining gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());

                    }
                }.start();
            }

        });


        // The initial countdown, started during onCreateView with the full pause and a 100 ms
        // tick.
        countDownTimer = new CountDownTimer(time, 100) {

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

            public void onFinish() {
                // Rechecked here so a pause or cancel after the final tick still blocks the
                // whistle and navigation.
                if (isPaused || isCanceled) return;
                // The whistle plays only if the "pito" preference, true by default, is set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Resumes only the animation; the timer waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing here stops the countdown on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main and needs an attached activity, since
     * getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView created.
        ttsManager.shutDown();
    }


}
