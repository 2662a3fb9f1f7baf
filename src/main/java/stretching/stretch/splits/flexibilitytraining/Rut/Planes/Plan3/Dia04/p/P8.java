/*
 * Runs the rest countdown shown before the ejercicio08 entry of Dia04: it loads that entry's name,
 * description, GIF and video from Dia04, plays the GIF, and counts the pause down with a text
 * timer and a progress bar. The isPaused and isCanceled flags are shared by the click handlers,
 * onPause and both timers. Setting either flag makes the running timer cancel itself on its next
 * tick, and timeRemaining keeps the milliseconds left so the resume button can start a new timer
 * from there. When an unpaused countdown ends, or an arrow is tapped, loadFragment swaps in M7 or
 * M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M8;

public class P8 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; it also scales the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause, info and arrow handlers and by onPause; a running timer cancels itself
     * on its next tick once this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the resume handler builds its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so the resume handler can cancel it before starting another one.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding entry, spoken when the left arrow goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the back arrow uses the 07 name; every other field here comes from the 08 entries.
        ejercicio0Name = Dia04.ejercicio07;
        ejercicioName = Dia04.ejercicio08;
        ejercicioDesc = Dia04.desc08;
        ejercicioGif = Dia04.gif08;
        ejercicioVideo = Dia04.video08;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is swallowed, leaving the GIF view empty while the timer
        // and buttons still work.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioImage8 = rootView.findViewById(R.id.ejer8);
        ejercicioImage8.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // This height is in pixels and is set before the view is laid out, so it applies on the
        // first layout pass.
        ejercicioImage8.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout imageView = rootView.findViewById(R.id.info);
        // Tapping info pauses the countdown and opens DetailActCls with the title, description,
        // GIF and video as extras. After coming back, the user has to tap resume.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a decimal integer. For
        // example, "10" gives 10 seconds, so sum below is 10000 ms.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // A TTS engine is created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long sum = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer stops itself on its next 100 ms tick, leaving
        // timeRemaining as it was.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImage = rootView.findViewById(R.id.left);
        // The left arrow cancels the countdown, announces the previous entry's name and returns to
        // M7.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView rightImage = rootView.findViewById(R.id.right);
        // The right arrow skips the rest of the pause, announces this entry and moves to M8 at
        // once.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the countdown is paused, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                // Cancels the old timer even if it has not yet reached the tick that would stop
                // it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Assuming a positive duration, for example 10: at 10000 ms left this
                            // gives 10000 / 100 = 100, and at 2500 ms it gives 25. The bar
                            // therefore falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown, over the full pause and ticking every 100 ms. The text shows truncated
        // whole seconds, so 9999 ms displays 9.
        countDownTimer = new CountDownTimer(sum, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled countdown never navigates, so the arrows and the resume
                // button stay in control.
                if (isPaused || isCanceled) return;

                // The whistle and voice cues are on unless the "pito" or "voz" preference is set
                // to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but the countdown stays paused
        // until resume is tapped.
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
        // Leaving the foreground pauses the countdown, so it cannot move on to M8 while the user
        // is away.
        isPaused = true;
    }

    /**
     * Replaces the contents of content_main in the host activity; commit schedules the swap rather
     * than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
