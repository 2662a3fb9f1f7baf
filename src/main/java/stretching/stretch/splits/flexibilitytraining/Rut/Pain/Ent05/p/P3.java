/*
 * Shows a rest countdown before the exercise held in PainEnt05's ejercicio03, desc03, gif03 and
 * video03 fields, displaying its title and looping GIF while a progress bar counts down
 * PainEnt05.timePause seconds. The flags isPaused and isCanceled, plus timeRemaining, are the only
 * state the listeners, lifecycle callbacks and timers share. A timer never cancels from outside
 * except on continue; it checks the flags on each tick and stops itself. An unpaused finish plays
 * the optional whistle and speech, then replaces the fragment with M3, while the arrows go to M2
 * or M3 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.PainEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M3;

public class P3 extends Fragment {
    private TextView textView;
    /**
     * ejercicio0Name feeds only the left arrow's speech; the remaining four fields describe the
     * exercise displayed here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen while running, used as the start value on continue;
     * 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the current timer before creating a new one.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Loaded from PainEnt05's static fields on every view creation.
        ejercicio0Name = PainEnt05.ejercicio02;
        ejercicioName = PainEnt05.ejercicio03;
        ejercicioDesc = PainEnt05.desc03;
        ejercicioGif = PainEnt05.gif03;
        ejercicioVideo = PainEnt05.video03;

        ((TextView) view.findViewById(R.id.titulo)).setText(this.ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the asset named by ejercicioGif into bytes for the GIF view; if opening fails,
            // the IOException is ignored and the screen continues without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
            // Without the asset the GIF view stays empty.
        }

        // Tints the ejer3 icon colorRojo to highlight it, and sets 100 straight into its layout
        // height.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int dimensionInDp = 100;
        ejer3.getLayoutParams().height = dimensionInDp;


        String titu;
        String desc;
        String gif;
        String video;

        // Locals assigned once, so the anonymous info listener can capture them.
        titu = this.ejercicioName;
        desc = this.ejercicioDesc;
        gif = this.ejercicioGif;
        video = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Details pause without cancelling, leaving continue able to resume from
                // timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from a string; a non-numeric value throws NumberFormatException.
        duration = Integer.parseInt(PainEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar reversed.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not stopped here; its next onTick cancels it because isPaused is
                // set, and onFinish is guarded the same way. "voz" defaults to true.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView iLeft = view.findViewById(R.id.left);
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer halts and its onFinish cannot trigger a
                // second fragment swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView iRight = view.findViewById(R.id.right);
        iRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents parallel timers; the previous timer is
                // cancelled and a new one begins from timeRemaining, which is 0 if no tick ran
                // before the pause.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Same tick handling as the first timer, but finishing goes to M3 without whistle
                // or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full time left: duration 30 with 15000 ms remaining
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts right away with the 100 ms interval given here.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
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
                if (isPaused || isCanceled) return;
                // Both cue preferences count as true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; after onPause the countdown stays halted until continue is
        // tapped.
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
        // Losing the foreground pauses the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside R.id.content_main; needs an attached fragment, since
        // getActivity() must be non-null.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech manager made in onCreateView.
        ttsManager.shutDown();
    }
}
