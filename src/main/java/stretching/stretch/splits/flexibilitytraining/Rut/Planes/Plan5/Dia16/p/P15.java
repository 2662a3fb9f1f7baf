package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M15;

/**
 * Rest screen shown before exercise 15 of Dia16. It counts down Dia16.timePause seconds and then
 * loads M15. Left jumps back to M14, right skips straight to M15, and continue restarts the
 * countdown from where it stopped.
 */
public class P15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back with the left arrow.
     */
    String ejercicioName, ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        this.ejercicio0Name = Dia16.ejercicio14;
        this.ejercicioName = Dia16.ejercicio15;
        this.ejercicioDesc = Dia16.desc15;
        this.ejercicioGif = Dia16.gif15;
        this.ejercicioVideo = Dia16.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load GIF image from assets
        try {
            // If the asset cannot be read, the IOException is swallowed and the screen runs with
            // an empty GIF view.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation(); // Start playing the GIF
        } catch (IOException ex) {
        }
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params_ = ejer.getLayoutParams();

        // Set the height in pixels
        params_.height = 100;
        // Effectively final copies so the anonymous click listener can capture them.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing first keeps the countdown from running out and switching fragments while
                // the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView preparate = (TextView) view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold an integer number of seconds above zero. Non-numeric text throws
        // NumberFormatException, and zero makes the progress division below fail.
        duration = Integer.parseInt(Dia16.timePause);
        // get a reference to the ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a round so the bar drains toward the opposite end from its default.
        progressBar.setRotation(180);
        // Get a reference to the countdown TextView
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Countdown length in milliseconds
        final long countdownTime = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only raises the flag; the running timer cancels itself on its next tick,
                // within about 100 ms, and timeRemaining keeps the last ticked value.
                isPaused = true;

                // Check if the voice preference is enabled
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so it cannot reach onFinish
                // and replace the fragment a second time.
                isCanceled = true;
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });
        ImageView dobleImageView = view.findViewById(R.id.continuar);
        dobleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Check if the voice preference is enabled
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last stored tick. The new timer keeps overwriting
                // timeRemaining, so a later pause and continue resumes again from the latest
                // point.

                CountDownTimer countDownTimer2 = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first countdown, still based on the
                            // full duration.
                            int progress2 = (int) ((millisUntilFinished ) / (duration * 10));
                            progressBar.setProgress(progress2);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first countdown, finishing after a resume loads M15 with no
                        // whistle or voice.
                        loadFragment(new M15());
                    }
                };
                activeTimer = countDownTimer2.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    // Update the countdown TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar based on the remaining time
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Check if the whistle preference is enabled
                boolean whistleEnabled = sharedPref.getBoolean("pito", true);
                if (whistleEnabled) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        };

        // Start the countdown timer
        activeTimer = countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment is started
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is stopped
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown while the fragment is in the background; only the continue button
        // restarts it.
        isPaused = true ;
    }
    public void loadFragment(Fragment fragment) {
        // No back stack entry is added, so the back button does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
