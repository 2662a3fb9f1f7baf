/*
 * Runs the timed screen shown before ejercicio05 of the PainEnt04 routine. It displays that
 * exercise's title and gif, counts PainEnt04.timePause seconds down on a progress bar and a text
 * timer, and then swaps itself for M5. The listeners never touch a timer's schedule except on
 * continue. They set the isPaused and isCanceled flags that the running timer reads on each tick,
 * and continue rebuilds a timer from the timeRemaining that ticks store. onCreateView creates the
 * TTSManager, preferences and first timer, so the listeners and onDestroyView rely on it having
 * run.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M5;

public class P5 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Built fresh in each onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private boolean isPaused = false; // for pause/resume
    private boolean isCanceled = false; // for cancel
    /**
     * Stays 0 until the first tick draws, and only the continue button reads it.
     */
    private long timeRemaining = 0; // remaining countdown time
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is entry 04, one before the entry 05 this screen shows, and it is spoken
        // only by the left arrow that loads M4.
        ejercicio0Name =  PainEnt04.ejercicio04;
        ejercicioName =  PainEnt04.ejercicio05;
        ejercicioDesc = PainEnt04.desc05;
        ejercicioGif = PainEnt04.gif05;
        ejercicioVideo = PainEnt04.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset named by gif05 is read fully into a byte array; an IOException is
            // swallowed, leaving the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios); // set the resource ID
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, with no density scaling.
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout btn_info = (LinearLayout) view.findViewById(R.id.info);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown at its next tick; when the
                // screen returns, onStart restarts the gif but not the timer, so continue must be
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds: a non-numeric timePause makes parseInt throw, and a zero value would
        // divide by zero in onTick's progress formula.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "15" gives 15000 ms for the first countdown.
        long millisInFuture = duration * 1000;

        final ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // set paused to true
                // With "voz" never saved, the default true keeps speech on.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled alongside isPaused stops the running timer at its next tick and
                // blocks its onFinish, so no second replacement follows M4.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // The next exercise's name is spoken before M5 replaces this screen.
                loadFragment(new M5());
            }
        });

        ImageView pause = view.findViewById(R.id.continuar);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless something set isPaused first.
                if (!isPaused) return;
                // Cancels now rather than relying on the old timer's next tick, because the flags
                // are cleared below and that tick would then keep drawing beside the new timer.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // set paused to false
                isCanceled = false; // set canceled to false
                // Example: a pause last drawn at 4200 ms builds a new 4200 ms timer whose first
                // draw shows 4.
                long millisInFuture = timeRemaining; // resume from remaining time
                countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if paused or canceled
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 the divisor is 150, so 4200 ms gives 28 and the
                            // full 15000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store remaining time
                        }
                    }

                    // This onFinish skips the whistle, the speech and the bar reset that the first
                    // timer's onFinish performs, and goes straight to M5.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here and in onFinish, so a pause takes effect up to
                // 100 ms late. timeRemaining holds the last value displayed, and a resume continues
                // from it.
                if (isPaused || isCanceled) { // check if paused or canceled
                    cancel();
                } else {
                    // Dividing by 1000 truncates, so 14999 ms shows 14 and anything under a second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store remaining time
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless the setting was saved as
                // false.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever progress the final tick left, since it may have drawn above 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        // Any pause of the hosting screen halts the countdown at its next tick, and only the
        // continue button restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment in R.id.content_main is replaced without a back-stack entry, so Back does
        // not return here.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView; each recreated view gets its own TTSManager.
        ttsManager.shutDown();
    }
}
