/*
 * Runs the rest screen before Dia13's seventh exercise: it reads that exercise's name,
 * description, gif and video from Dia13's static fields and counts down Dia13.timePause seconds
 * before switching to M7. Every 100 ms tick updates the seconds label, the progress bar percentage
 * and timeRemaining, unless isPaused or isCanceled is set, in which case the timer cancels itself.
 * Continue resumes with a new timer built from timeRemaining, the left arrow returns to M6, the
 * right arrow skips to M7, and the info panel opens DetailActCls. Spoken prompts depend on the
 * "voz" preference and the closing whistle on "pito", both defaulting to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia13.timePause, used for the first timer and as the divisor of
     * the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Read on each tick to stop the countdown and by continue, which only resumes while it is
     * true; the pause button, info panel, onPause and arrows set it.
     */
    private boolean isPaused = false;
    /**
     * True only after an arrow press, so a late tick or finish from the old timer cannot load M7
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, which continue uses as the new timer
     * length, possibly up to one 100 ms tick longer than what truly remained.
     */
    private long timeRemaining = 0;
    /**
     * The live timer, held so continue can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);
        // Name of the sixth exercise, announced when the left arrow goes back to M6.
        ejercicio0Name = Dia13.ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo = Dia13.video07;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // A failure to open or read the gif asset is silently ignored, leaving the image view
        // blank.
        try {
            InputStream in = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(in);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Shows the red-tinted exercise icon on the ejer7 indicator and sets its height to 100
        // pixels.
        ImageView imagen = view.findViewById(R.id.ejer7);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;

        // Final locals let the anonymous info listener read the exercise details.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides opening details, this pauses the countdown, which therefore needs
                // continue after returning.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia13.timePause must parse as a positive integer: a non-number throws
        // NumberFormatException, and a zero would make each tick divide by zero.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int seconds times 1000 and then widened to long, so 20 seconds becomes 20000
        // ms.
        final long millisUntilFinished = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the countdown halts itself on the next tick with
                // timeRemaining holding the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment keeps the old timer from
                // ticking on or loading M7 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early, announcing the upcoming exercise and loading M7 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continar = view.findViewById(R.id.continuar);
        continar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while counting; otherwise it cancels the old timer first so only
                // one timer ever updates the label and bar.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, and when it runs out it goes to M7 with no whistle
                // and no spoken name, unlike the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the pause length
                            int progressValue = (int) (millisUntilFinished / (duration*10));
                            // With a 20-second pause, 5000 ms left gives 5000 / (20*10) = 25, a
                            // quarter-full bar.
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        // Initial countdown over the whole pause, started before the view is returned.
        CountDownTimer myCount = new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause length
                    int progressValue = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Only an undisturbed finish reaches here; it whistles, speaks the next exercise,
                // clears the bar and switches to M7.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer = myCount.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif only; the countdown paused by onPause waits for continue.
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
        // Marks the screen paused so the timer cancels itself on its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main for the given fragment without a back-stack entry, so Back does not
        // return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine set up in onCreateView, which creates a fresh one
        // for each view.
        ttsManager.shutDown();
    }
}
