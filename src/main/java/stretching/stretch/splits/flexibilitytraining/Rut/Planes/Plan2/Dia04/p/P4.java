/*
 * Shows a timed rest screen before the exercise held in Dia04.ejercicio05. It loads that
 * exercise's title, GIF and detail fields from Dia04's static fields, then counts down the pause
 * length. When the countdown ends it whistles, speaks the name and swaps in M5. Pausing, opening
 * info or a lifecycle pause only set isPaused, and the running timer then cancels itself on its
 * next tick. Continue builds a new timer from timeRemaining. The arrows set isCanceled and jump to
 * M4 or M5. Whistle and speech follow the "pito" and "voz" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused and uncanceled; continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds; both the start time and the progress scale derive from it.
     */
    private int duration;

    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Spoken by the left arrow, since going back lands on the preceding exercise.
        ejercicio0Name = Dia04.ejercicio03;

        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // GifImageView takes the animation as a byte array, so the whole asset is read into memory
        // first.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // the animation stays empty if the asset can't be read
        }

        ImageView ejerImage = view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints only the icon's opaque pixels red; the height written to the existing
        // layout params is in pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown; the user resumes it with
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" (speech) and "pito" (whistle) switches read below, each treated as on
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia04.timePause is a decimal integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar's fill run from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total countdown in milliseconds, for example 30 seconds gives 30000.
        long millisInFuture = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops itself at its next tick, leaving
                // timeRemaining at the last active value.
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
                isPaused = true;
                // Makes any live timer cancel on its next tick and keeps its onFinish from loading
                // a second fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Skips the rest of the pause and goes straight to M4.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }

        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so repeated taps can't stack timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here to
                // leave a single timer updating timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes with the same 100 ms tick. Unlike the first timer, its finish only moves
                // to M4, without whistle, speech or a progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();

            }

        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example: with duration 30 the divisor is 300, so 15000 ms left gives 50 and
                    // 30000 ms gives 100.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is what actually halts the countdown after a
                    // pause or navigation.
                    cancel();
                }
            }

            public void onFinish() {
                // A timer flagged paused or canceled does nothing at its end, so navigation
                // happens only once.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero, so it is emptied before leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The animation restarts when the screen is visible again, but the countdown stays paused
        // until continue.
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
        // Leaving the screen pauses the countdown just as the pause button does.
        isPaused = true;

    }


    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() supplies the manager; the
        // new fragment replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
