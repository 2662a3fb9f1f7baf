/*
 * Counts down the rest before the seventh exercise of Dia24, then hands over to M7. Exercise
 * texts, the GIF asset and the video name come from static Dia24 fields, and the rest length in
 * seconds comes from Dia24.timePause. onCreateView starts a countdown at once and attaches
 * listeners for info, pause, continue, left and right. These share three fields: isPaused,
 * isCanceled and timeRemaining. A running timer watches the flags on each tick and stops itself
 * when either is set. Left returns to M6 and right skips ahead to M7. Spoken cues and the final
 * whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it converts the countdown to milliseconds and scales progress.
     */
    private int duration;

    /**
     * ejercicio0Name holds the sixth exercise, spoken when the user goes back with left; the rest
     * describe the seventh.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only in continue.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, so once the user navigates away, later ticks and onFinish
     * calls are ignored.
     */
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick; continue starts its new timer from this value. It is still 0
     * if nothing ticked before the pause.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the most recent timer, because continue must cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio06;
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The full asset is loaded into a byte array before the GIF view can play it.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        // Only the ejer7 indicator is recoloured red and given a 100-pixel layout height, marking
        // the seventh exercise.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // Final copies of the exercise fields, captured by the info listener for the detail
        // screen's extras.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

// Set OnClickListener to LinearLayout "@+id/info"
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest; on return, the user must tap continue
                // to resume counting.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView texPausa = view.findViewById(R.id.textPausa);
        texPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if Dia24.timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the shrinking fill moves toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a 20-second rest gives 20000.
        long milisegundos = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The preference is checked at click time with a default of true, so a missing
                // "voz" key still speaks.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the sixth exercise's name, which M6 then shows.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Both flags were set first, so the running timer cannot also reach onFinish and
                // load M7 on top of M6.
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while counting returns here, which keeps two timers from running at once.
                if (!isPaused) return;
                // If no tick ran since the pause, the old timer has not cancelled itself yet and
                // would resume once the flags are cleared.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Picks up from the saved time; paused with 7300 ms left, the new timer runs 7300
                // ms, and its onFinish loads M7 without the whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The displayed seconds are truncated, so 7300 ms shows 7 and anything
                            // under 1000 ms shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels a timer from outside. Each tick checks these flags
                // and cancels itself, so a pause, navigation or onPause takes effect within one
                // 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining share in hundredths: for a 20-second rest with
                    // 5000 ms left, 5000 / 200 = 25; a full 20000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Only the first timer's natural end plays the whistle and announces the exercise;
                // skipping with right speaks the name without a whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick may have left the bar partly filled, so it is cleared before
                // switching.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but not the timer, since isPaused is still true after onPause.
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
        // The countdown halts at the next tick whenever the fragment leaves the foreground, and it
        // stays halted until continue.
        isPaused = true;
    }

    //Fragment Manager
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, so a recreated view starts a fresh one.
        ttsManager.shutDown();
    }

}
