/*
 * Runs the rest countdown shown before the second warm-up exercise. It takes that exercise's name,
 * description, GIF and video from static fields of WaEnt01, plays the GIF, and counts down
 * WaEnt01.timePause seconds on a reversed progress bar and a seconds label. When the count ends it
 * can whistle and speak the exercise name, then swaps M2 into content_main. The click handlers,
 * lifecycle callbacks and timer ticks all share the isPaused and isCanceled flags, and
 * timeRemaining lets the continue button restart the count where it stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.WaEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.w.M2;

public class P2 extends Fragment{
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause. A running timer sees it on
     * its next tick and cancels itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right arrows so that a timer still counting stops on its next tick and
     * its onFinish does not load a second fragment. It is cleared only when continue is tapped.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished that a live tick recorded. Continue builds its new timer
     * from it, so pausing at 7,400 ms left resumes a 7,400 ms count rather than the full rest.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 01 is used only for the left arrow's voice prompt. Slot 02 is the exercise this
        // rest leads into.
        ejercicio0Name = WaEnt01.ejercicio01;
        ejercicioName = WaEnt01.ejercicio02;
        ejercicioDesc = WaEnt01.desc02;
        ejercicioGif = WaEnt01.gif02;
        ejercicioVideo = WaEnt01.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole asset is read into memory because GifImageView takes a byte array. An
        // IOException is swallowed, which leaves the view without frames while the countdown still
        // runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // open the exercise details
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        final LinearLayout title = view.findViewById(R.id.info);
        // Tapping the info panel stops the GIF and pauses the count before it opens DetailActCls
        // with four extras. On return the count stays paused until continue is tapped.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        TextView time = view.findViewById(R.id.textPausa);
        time.setText(R.string.preparate);

        // The default preferences hold the "voz" (speech) and "pito" (whistle) switches, and each
        // is treated as on when it is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        duration = Integer.parseInt(WaEnt01.timePause); // pause duration in seconds
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        long millisInFuture = duration * 1000; // convert seconds to milliseconds

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer cancels itself on its next tick, so timeRemaining
        // keeps the last value shown.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to M1. Both flags are set first so that the countdown stops and its onFinish
        // cannot also load M2 after this replacement.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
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
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, because ticks are 100 ms
                // apart. Without this cancel it would find isPaused cleared again and keep running
                // beside the new timer.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Resume the timer
                isPaused = false;
                isCanceled = false;
                // This timer's onFinish goes straight to M2, without the whistle, the voice prompt
                // or the progress reset that the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. With duration 30, 15,000 ms
                            // gives 15000 / 300 = 50, so the bar starts full and ends empty.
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
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Only a live count updates the label, the bar and timeRemaining. Once either flag
                // is set, the tick cancels this timer instead.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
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
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity. It calls getActivity(),
     * so the fragment must still be attached when a handler or timer runs it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
