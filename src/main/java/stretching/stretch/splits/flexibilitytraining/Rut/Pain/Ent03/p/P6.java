/*
 * Holds the pause before the exercise whose data PainEnt03 stores in ejercicio06, desc06, gif06
 * and video06, and then hands off to M6. onCreateView sets up the views and listeners and starts a
 * timer with 100 ms ticks lasting PainEnt03.timePause seconds. The isPaused and isCanceled flags
 * are shared by every listener, by onPause and by the timer ticks. A tick that finds either flag
 * set cancels its own timer. Play builds a new timer from timeRemaining. The left and right
 * buttons switch to M5 or M6 via loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.PainEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M6;

public class P6 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Pause in whole seconds. It gives both the total milliseconds and the progress divisor.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager =null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Ticks cancel their timer when
     * they see it, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen. Cleared on resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining after the last unpaused tick. Play resumes from it, and it is 0 until
     * such a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * The name announced when the left button goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from PainEnt03's static fields on every view creation.
        ejercicio0Name = PainEnt03.ejercicio05;
        ejercicioName = PainEnt03.ejercicio06;
        ejercicioDesc = PainEnt03.desc06;
        ejercicioGif = PainEnt03.gif06;
        ejercicioVideo = PainEnt03.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Loads the GIF bytes from assets. If an IOException is thrown it is discarded, and the
        // view stays without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {}

        // Turns this exercise's marker red and makes it 100 pixels high.
        ImageView img3 = rootView.findViewById(R.id.ejer6);
        img3.setImageResource(R.drawable.ic_ejercicios);
        img3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img3.getLayoutParams().height = 100;

        // Final copies that the listener hands to DetailActCls as intent extras.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown. The next tick cancels the timer.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown for any timePause that is not an integer string.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened. "10" seconds gives 10000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause. The timer cancels on its next tick and timeRemaining keeps
                // its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks unless the "voz" preference is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer and prevent its onFinish from loading a fragment as
                // well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to resume unless the countdown was paused.
                if (!isPaused) return;
                // Cancels the previous timer so that two never run together.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Ticks like the first timer, starting from timeRemaining. On finish it goes
                // directly to M6 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows truncated seconds: 9500 ms appears as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For timePause "10" the divisor is 100, so 10000 ms gives 100 and
                            // 4300 ms gives 43. The value is the percent of the pause remaining.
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
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // This timer runs from view creation for the full pause.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The tick cancelling itself is how the flags take effect.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If the countdown was stopped, nothing happens. Otherwise the "pito" whistle and
                // the spoken name precede the switch to M6.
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
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts, but the countdown waits for play.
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
        // Stops a countdown from navigating while the fragment is hidden, for example behind
        // DetailActCls.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        // The content_main replacement is scheduled by commit, not run at once.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager from onCreateView. A rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
