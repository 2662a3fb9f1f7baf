/*
 * Runs the "get ready" countdown that comes before the fifth exercise of the Est03 warm-up. It
 * reads that exercise's name, description, GIF asset and video from static fields of WaEnt03, and
 * reads the pause length in seconds from WaEnt03.timePause. onCreateView wires the buttons and
 * starts a CountDownTimer that ticks every 100 ms. The buttons never cancel a timer directly; they
 * set the shared isPaused and isCanceled flags, which the next tick reads before cancelling
 * itself. Continue starts a fresh timer from timeRemaining. A finished countdown or the right
 * button replaces this screen with M5, and the left button replaces it with M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.WaEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause. Any tick that sees it true
     * cancels its own timer, and onFinish returns early while it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another exercise screen, and cleared again only by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. This is the starting value for the timer
     * that continue creates, and it remains 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so that continue can cancel it before it starts a replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * Pause length in whole seconds. It also serves as the divisor in the progress scaling.
     */
    private int duration;
    /**
     * Name of the previous exercise, which is announced when the user steps back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Builds the screen and starts the countdown right away. Every listener created here shares
     * this instance's flags and timer fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause leads into exercise 05, so ejercicio04 is used only for the back button's
        // announcement.
        ejercicio0Name = WaEnt03.ejercicio04;
        ejercicioName = WaEnt03.ejercicio05;
        ejercicioDesc = WaEnt03.desc05;
        ejercicioGif = WaEnt03.gif05;
        ejercicioVideo = WaEnt03.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF asset fully into a byte array. If opening it fails, the exception is
            // ignored and no animation is set.
            byte[] buttonByte = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(buttonByte);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ic_ejer = view.findViewById(R.id.ejer5);
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        ic_ejer.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        // The layout params are changed before the view is first laid out, so the 100-pixel height
        // applies without a requestLayout call.
        ic_ejer.getLayoutParams().height = 100;

        // These locals are the values the info listener captures for its Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown. It resumes only through the continue
                // button, because onStart restarts the GIF but not the timer.
                isPaused = true;
                Intent detailActIntent = new Intent(getContext(), DetailActCls.class);
                detailActIntent.putExtra("titulo", titu);
                detailActIntent.putExtra("desc", des);
                detailActIntent.putExtra("gif", g);
                detailActIntent.putExtra("video", v);
                P5.this.startActivity(detailActIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain integer
        // string.
        duration = Integer.parseInt(WaEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of 15 gives 15000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF and raises the flag. The timer cancels itself on its next
        // tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues follow the "voz" preference, which defaults to on.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so that the running timer cancels itself and cannot call
                // loadFragment again once this screen is gone.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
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
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping forward reaches the same screen as a finished countdown.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once unless paused, so continue cannot start a second timer beside a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Counts down only the stored remainder; for example, 3200 ms left resumes for
                // 3200 ms. When this timer finishes it moves on with no whistle and no spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to hundredths of the whole pause. With
                            // duration 20 and 9000 ms left, this gives 9000 / 200 = 45.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown covers the full pause length.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The bar is rotated 180 degrees, so this shrinking value drains it from the
                    // opposite end.
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip that came after the last tick still blocks the whistle and the
                // navigation.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which is on by default.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, even if the last tick left a non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible again, for example after the detail
     * screen closes. The countdown stays paused.
     */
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

    /**
     * Leaving the foreground counts as a pause, which only the continue button undoes.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;
    }

    /**
     * Replaces the contents of R.id.content_main with the given fragment. getActivity() is
     * dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shuts down this view's TTSManager. A rebuilt view creates a new one in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
