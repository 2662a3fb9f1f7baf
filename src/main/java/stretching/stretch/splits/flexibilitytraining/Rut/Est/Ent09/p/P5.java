/*
 * Runs the rest countdown that leads into exercise 05 of the Ent09 set. It fills in that
 * exercise's title and looping GIF from WEnt09's static fields, and counts down WEnt09.timePause
 * seconds on a timer label and a rotated progress bar. The buttons and the timers share the fields
 * isPaused, isCanceled and timeRemaining: a timer cancels itself on the first tick that sees a
 * flag set, and the continue button starts a new timer from the saved remainder. When the
 * countdown ends unpaused, or the right arrow is pressed, the fragment swaps itself for M5 in
 * content_main, and the left arrow swaps to M4. Voice and whistle cues play only while the "voz"
 * and "pito" preferences are on, which is their default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name holds exercise 04's name, announced when stepping back; the other four fields
     * describe exercise 05.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from WEnt09.timePause; it is also the divisor scale for the progress
     * value, so every tick relies on it.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, an arrow press or onPause; ticks cancel the timer while it holds,
     * and only the continue button resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so the old timer stays silent and doesn't navigate after the
     * fragment has already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last accepted tick ran; continue restarts from here, and before
     * any tick it is 0L.
     */
    private long timeRemaining = 0L;
    /**
     * Holds the current timer so continue can cancel it and install a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View vistaPausa = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt09.ejercicio04;
        ejercicioName = WEnt09.ejercicio05;
        ejercicioDesc = WEnt09.desc05;
        ejercicioGif = WEnt09.gif05;
        ejercicioVideo = WEnt09.video05;

        TextView titulo = vistaPausa.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vistaPausa.findViewById(R.id.gifImageView);
        // An IOException from the asset is ignored, so a missing GIF only leaves the image blank.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = vistaPausa.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, so the exercise icon is a fixed 100 px tall on every density.
        imageView.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout info = vistaPausa.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing keeps the countdown from expiring while DetailActCls is shown; the user
                // resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        TextView textPausa = vistaPausa.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(WEnt09.timePause);
        progressBar = vistaPausa.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite side as progress decreases.
        progressBar.setRotation(180);
        textView = vistaPausa.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long; a timePause of "15" yields 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = vistaPausa.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer stops on its next tick and keeps timeRemaining for a later
                // resume.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = vistaPausa.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Set before navigating so the current timer neither keeps ticking nor loads M5
                // from its onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = vistaPausa.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same guard as the left arrow, because this press already moves to M5 and the
                // timer's own finish must not repeat it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = vistaPausa.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated taps can't stack timers.
                if (!isPaused) return;
                // Drops the old timer so only the new one updates the label and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, with duration 15 and 7200 ms saved, the label restarts at "7" and
                // the bar at 7200 / 150 = 48. Its onFinish loads M5 directly, without the whistle
                // or announcement.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Floors to whole seconds; 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest remaining, since millis / (duration * 10) equals millis
                    // * 100 / (duration * 1000); with duration 15, 15000 ms gives 100 and 3000 ms
                    // gives 20.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // An ending after a pause or an arrow press must not play cues or navigate a
                // second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Shows an empty bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return vistaPausa;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, independent of the countdown
        // state.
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
        // Marking the fragment paused here halts the countdown when it leaves the foreground, and
        // coming back doesn't restart it on its own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The swap into content_main is scheduled by commit() and takes effect shortly after, not
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine created in onCreateView; recreating the view builds a new one.
        ttsManager.shutDown();
    }
}
