/*
 * Shows the preparation countdown before exercise 15 of Dia10. The exercise's title, description,
 * gif and video, and the pause length, are taken from static Dia10 fields. A timer ticks every 100
 * ms to update the seconds label and a reversed progress bar. At zero it optionally whistles,
 * speaks the exercise name and swaps in M15. The listeners, the lifecycle callbacks and both
 * timers all share isPaused and isCanceled. The running timer cancels itself when either flag is
 * set, and continue restarts counting from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of pause from Dia10.timePause, used both for the start length and to scale progress.
     */
    private int duration;
    /**
     * Raised by pause, info, onPause and the skip buttons, and lowered only by continue. Timers
     * check it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons, so a pending timer finish cannot load a fragment after a
     * skip.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on the last unpaused tick; continue starts its new timer
     * with this length. It remains 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continue can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is swallowed here, leaving the gif blank while the
            // countdown still runs.
            byte[] bytes2 = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes2);
            gifImageView.startAnimation();
        } catch ( IOException e) { }

        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Colours the ejer15 indicator red with SRC_IN and sets its layout height to 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        root.findViewById(R.id.info).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is open; continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric timePause makes parseInt throw NumberFormatException; "20" yields a 20 s
        // pause.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty from the other end as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        // Computed in int and then widened; 20 gives 20000 ms.
        long milliseconds = duration * 1000;
        root.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech follows the "voz" preference, on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        root.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer on its next tick and block its onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before M14 takes over.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        root.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        root.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        // The resumed timer's finish just swaps in M15; it plays no whistle,
                        // speaks nothing and leaves the bar as it is.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }

                }.start();
            }
        });
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, these flags are the only way
                // to stop it. It stops itself on the next tick, within 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncates to whole seconds: 19990 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, 20000 ms gives 20000/200 = 100 and 5000 ms gives 25, so
                    // the value runs from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // If a pause arrives after the final tick, no transition happens; continue
                // restarts from timeRemaining.
                if (isPaused || isCanceled) return;

                // Whistle controlled by the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty as the next fragment loads.
                progressBar.setProgress(0);

                loadFragment(new M15());

            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif each time the fragment is shown again; the timer itself waits for
        // continue.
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
        // Marking the screen paused here stops the background timer from swapping fragments while
        // it is not visible.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main; needs an attached activity because getActivity()
        // is used without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine created when the view was built.
        ttsManager.shutDown();
    }
}
