/*
 * Runs the timed rest before cool-down exercise 13 of the Est10 routine. It reads that exercise's
 * name, description, GIF and video from static fields of CoolEnt10, plays the GIF, and counts down
 * CoolEnt10.timePause seconds. The shared flags isPaused and isCanceled steer every timer: once
 * either is set, a tick cancels its own timer and onFinish does nothing. Pause, the info panel and
 * onPause set isPaused, and continuar starts a fresh timer from timeRemaining. The left arrow
 * replaces this fragment with M12; the right arrow or a finished countdown replaces it with M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.CoolEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.w.M13;

public class P13 extends Fragment {
    /**
     * ejercicio0Name holds CoolEnt10.ejercicio12, the name spoken when the left arrow steps back
     * to M12.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause. A running timer sees it on its next tick and cancels itself,
     * and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons, so that no late timer callback navigates after this fragment has
     * already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continuar starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The data comes from static fields, so CoolEnt10 must have filled them before this view
        // is created.
        ejercicio0Name = CoolEnt10.ejercicio12;
        ejercicioName = CoolEnt10.ejercicio13;
        ejercicioDesc = CoolEnt10.desc13;
        ejercicioGif = CoolEnt10.gif13;
        ejercicioVideo = CoolEnt10.video13;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException, such as a missing asset, is swallowed: the GIF view stays blank and the
        // countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Tints the ejer13 icon red with SRC_IN, which keeps its shape and replaces its colour,
        // and sets its layout height to 100 px before the first layout pass.
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest. The countdown cancels on its next
                // tick and resumes only through continuar.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here and no view is returned.
        duration = Integer.parseInt(CoolEnt10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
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
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels itself and
                // its onFinish cannot load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name while returning to M12.
                    onNewItemEvent(ejercicio0Name);
                }
                loadFragment(new M12());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    onNewItemEvent(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                // Cancelling the old timer first leaves a single timer writing timeRemaining and
                // the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remaining time. This timer's onFinish loads M13 with
                // no whistle or spoken name, unlike the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full pause still left, reaching 100 at the start: with
                            // duration 10, 7500 ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // First timer, started as soon as the view exists, with a 100 ms tick step; the seconds
        // text truncates, so 7500 ms shows 7.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here, rather than only skipping the update, ends the timer so
                    // that a paused screen does not finish and navigate on its own.
                    cancel();
                }
            }
            public void onFinish() {
                // A timer that outlived a pause or an arrow tap stops here without a sound or a
                // fragment change.
                if (isPaused || isCanceled) return;
                // The whistle plays when "pito" is on (default true), and the name is spoken when
                // "voz" is on; then the bar is emptied and M13 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
               if (sharedPref.getBoolean("voz", true)) {
                   onNewItemEvent(ejercicioName);
               }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown stays stopped
        // until continuar.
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
        // Leaving the screen counts as a pause, so the timer cancels itself and the user resumes
        // with continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the host activity. The fragment must still be
        // attached, because getActivity() is used directly.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    private void onNewItemEvent(String text) {

        // Speaks the text only when "voz" is on, which defaults to true.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(text);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView, pairing its init with one shutDown per
        // view.
        ttsManager.shutDown();
    }

}
