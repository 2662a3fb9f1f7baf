/*
 * Runs the countdown shown before the exercise whose data sits in the Dia28 fields ending in 06:
 * it loads that exercise's name, GIF and details, then counts Dia28.timePause seconds down on a
 * progress bar and a text label before switching the main container to M6. The buttons and the
 * timer callbacks share two flags, isPaused and isCanceled. Setting either one makes the running
 * timer cancel itself on its next tick and makes its onFinish do nothing. timeRemaining records
 * where the continue button should restart. The arrows jump straight to M5 or M6. Speech depends
 * on the "voz" preference and the whistle on "pito", and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. While it is true, each timer's next tick cancels
     * that timer and its onFinish returns early, so the countdown freezes instead of navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this fragment themselves. It stops a leftover
     * timer from navigating a second time, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue resumes from. It stays 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);
        ejercicio0Name = Dia28.ejercicio05;
        ejercicioName = Dia28.ejercicio06;
        ejercicioDesc = Dia28.desc06;
        ejercicioGif = Dia28.gif06;
        ejercicioVideo = Dia28.video06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read fully into memory and handed to the view as bytes. If the
            // asset cannot be opened, the IOException is swallowed and the screen works without an
            // animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks step indicator ejer6 as the current one by swapping its icon, tinting it red and
        // setting its layout height to 100 pixels.
        ImageView ej = view.findViewById(R.id.ejer6);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams par = ej.getLayoutParams();
        par.height = 100;
        // Local copies are captured by the info listener, which needs effectively final variables.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView prep = view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timePause must be a whole-number string, or parseInt throws here. The progress
        // formula divides by duration * 10, so zero cannot work.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // INIT TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds; for example, a timePause of 10 gives 10000.
        long TEMPORIZADOR = duration * 1000;
        ImageView Pausa = view.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. The flag makes its next tick cancel it, which
                // leaves timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replacement so the old timer stops on its next
                // tick and its onFinish cannot load M6 over M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the rest of the countdown and announces the current exercise as M6 loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });


        ImageView Continue = view.findViewById(R.id.continuar);
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue only acts while paused, so tapping it during a running countdown never
                // stacks timers.
                if (!isPaused) return;
                // The previous timer is cancelled first so that only one timer writes the shared
                // fields.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Reanudar la cuenta regresiva desde donde se pausó
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same tick logic. Unlike the first timer, its
                // onFinish loads M6 without the whistle, the name announcement or a progress
                // reset.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el progresBar con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as in the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        // The first countdown starts as soon as the view is built and ticks every 100 ms over the
        // full rest.
        CountDownTimer countDownTimer = new CountDownTimer(TEMPORIZADOR, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el progresBar con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration * 10) is the percent of the rest still left. With
                    // duration 10 and 7500 ms remaining, 7500 / 100 gives 75, while the label
                    // shows 7500 / 1000 = 7 seconds.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how pause and the arrows actually stop the
                    // countdown.
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled timer ends silently. Otherwise the whistle and the
                // exercise name mark the move to M6.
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
        };
        // Stored so a later continue can cancel it.
        activeTimer = countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Leaving the screen pauses the countdown. onResume is not overridden, so it stays paused
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies the activity's R.id.content_main with the given fragment, which
     * removes this one and brings on its onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
