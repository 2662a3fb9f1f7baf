/*
 * Controls the rest screen before an exercise: it fills the title, GIF and a highlighted indicator
 * from static Dia28 values, then counts down in 100 ms ticks that refresh a seconds label and a
 * progress bar. The isPaused and isCanceled flags are shared by each listener, both timers and
 * onPause. A set flag makes the running timer cancel itself on the following tick and makes its
 * onFinish do nothing. timeRemaining keeps the latest tick's value, so resume can start a new
 * timer from that point.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.w.M6;

/**
 * Rest before exercise 6 of Plan4 Dia28. It counts down Dia28.timePause seconds, then loads M6;
 * left goes back to M5.
 */
public class P6 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Copied from Dia28 in onCreateView; ejercicio0Name is announced when the left arrow returns
     * to M5.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, onPause and both arrows set it, and only resume clears it; each tick checks it
     * instead of the timer being stopped from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer that keeps ticking after navigation cancels itself and
     * never loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by resume as its start; it is 0 until a
     * tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The running timer, cancelled by resume before a replacement is created so the old and new
     * timer don't overlap.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio05;
        ejercicioName = Dia28.ejercicio06;
        ejercicioDesc = Dia28.desc06;
        ejercicioGif = Dia28.gif06;
        ejercicioVideo = Dia28.video06;

        TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Copies the GIF asset into a byte array; if reading fails with IOException nothing is
            // shown in the view and the screen continues normally.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise's slot among the indicators with the tinted icon; the pixel height
        // is set before the first layout.
        ImageView imageView03 = (ImageView) v.findViewById(R.id.ejer6);
        imageView03.setImageResource(R.drawable.ic_ejercicios);
        imageView03.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView03.getLayoutParams().height = 100;

        // Locals captured by the info listener and passed to DetailActCls as extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Moving to the detail screen pauses the countdown until resume is tapped.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause isn't a decimal integer, and the
        // value must not be zero since it divides the remaining time below.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain toward the opposite edge.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        // A single TTS instance per view, freed in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30,000 ms for the first timer.
        long milliseconds = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick, within 100 ms,
                // and timeRemaining keeps the last tick's value.
                isPaused = true;
                // Voice prompts are on unless the "voz" preference is false, as in every listener.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before navigating so the old timer cancels at its next tick and
                // its onFinish can't load a fragment afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());

            }
        });

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns unless paused, so a tap while counting doesn't start a duplicate timer.
                if (!isPaused) return;
                // Cancels the old timer here in case it hasn't yet reached the tick that would
                // stop it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time; when it ends it loads M6 without the whistle, the
                // spoken name or zeroing the bar that the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors, so 21,500 ms left shows 21.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share in hundredths of the pause: duration 30 gives
                            // divisor 300, so 21,500 ms yields 71 and the full 30,000 ms yields
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first timer begins as soon as the view is built, from the complete pause length.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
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
                // Checked again since a pause or arrow tap after the last tick must still block
                // the move to M6.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts every time the fragment becomes visible, even if the countdown remains
        // paused.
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
        // Going to the background pauses the countdown; it restarts only through resume.
        isPaused = true;
    }

    /**
     * Replaces whatever is shown in content_main with the given fragment; the fragment must still
     * be attached, as getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine from onCreateView; rebuilding the view creates a new one.
        ttsManager.shutDown();
    }
}
