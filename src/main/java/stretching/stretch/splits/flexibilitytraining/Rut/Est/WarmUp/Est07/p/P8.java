/*
 * Shows a countdown rest screen before the exercise whose WaEnt07 fields end in 08, with its
 * title, looping asset GIF and an info button that opens DetailActCls. The first CountDownTimer
 * starts in onCreateView with timePause seconds. Every tick first checks isPaused and isCanceled,
 * and cancels itself if either is set. continuar builds a fresh timer from the last timeRemaining
 * a tick stored. A finished first timer whistles, speaks and resets the bar before loading M8; the
 * arrows load M7 or M8 without waiting.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.WaEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name carries the 07 name for the backward arrow's announcement; the remaining
     * fields hold the 08 name, description, GIF path and video value.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers, the lifecycle callbacks and both timers; they are the only way
     * the timer is paused, since no handler cancels it directly except continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and read only by continuar when it builds the resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt07.ejercicio07;
        ejercicioName = WaEnt07.ejercicio08;
        ejercicioDesc = WaEnt07.desc08;
        ejercicioGif = WaEnt07.gif08;
        ejercicioVideo = WaEnt07.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The asset path comes straight from gif08; if the open or read fails, the catch
            // discards the error and the countdown continues without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icono = (ImageView) view.findViewById(R.id.ejer8);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Fixes the ejer8 icon's layout height at 100 pixels after tinting it red.
        icono.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is paused while DetailActCls is shown and is not resumed
                // automatically on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; a non-integer timePause throws NumberFormatException before the
        // view is returned.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is evaluated as an int and then widened; for example, 15 seconds becomes
        // 15000 ms.
        final long timeInMilliseconds = duration * 1000;

        ImageView pauseImage = (ImageView) view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImage = (ImageView) view.findViewById(R.id.left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer on its next tick and keeps its
                // onFinish from loading M8 after M7 has already been loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView rightImage = (ImageView) view.findViewById(R.id.right);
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

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                // Cancelling the stale timer first means only one timer at a time updates the
                // label, bar and saved remainder.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The resumed timer counts only the saved remainder; its onFinish loads M8 without
                // the whistle, speech or progress reset the first timer performs.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(final long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + timeRemaining / 1000);
                            // With a duration of 15 the divisor is 150, so 15000 ms gives 100,
                            // 4500 ms gives 30 and 100 ms gives 0.
                            int progressInt = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progressInt);
                            // Saved through the outer instance because the tick parameter shadows
                            // the field.
                            P8.this.timeRemaining = timeRemaining;
                        } else {
                            this.cancel();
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

        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(final long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + timeRemaining / 1000);
                    int progressInt = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progressInt);
                    P8.this.timeRemaining = timeRemaining;
                } else {
                    // Cancelling from inside the tick is how the pause, arrow and onPause paths
                    // actually stop the count.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A set flag means the screen is either paused awaiting continuar or already
                // replaced, so nothing else happens.
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation; the timer remains governed by isPaused.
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
        // Any trip away from the screen pauses the count, which then needs continuar to resume
        // from timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the transaction replaces content_main and is committed
        // asynchronously by the fragment manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the per-view TTSManager so a new one can be created when the view is rebuilt.
        ttsManager.shutDown();
    }
}
