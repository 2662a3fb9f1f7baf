/*
 * Runs the rest screen before exercise 15 of day 26. It shows that exercise's title, looping GIF
 * and highlighted card, then counts down Dia26.timePause seconds in 100 ms ticks on a text view
 * and a progress bar. When the count ends it may whistle and speak the exercise name, then swaps
 * in M15 through loadFragment. The flags isPaused and isCanceled are shared by the button
 * listeners, both timers and onPause; they stop the running timer, because each tick checks them
 * and cancels itself. Continue builds a fresh timer from timeRemaining, while left and right jump
 * straight to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Name of exercise 14, spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;

    private TTSManager ttsManager = null; //SAYS WITH VOICE
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused, so a timer still alive after
     * navigation cancels itself and its onFinish returns early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, which continue resumes from; it stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Texts and asset names are read once from static fields on Dia26: the 14 entry is the
        // previous exercise and the 15 entries are this one.
        ejercicio0Name = Dia26.ejercicio14;
        ejercicioName = Dia26.ejercicio15;
        ejercicioDesc = Dia26.desc15;
        ejercicioGif = Dia26.gif15;
        ejercicioVideo = Dia26.video15;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        //ACTIVACION DE GIF
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // An IOException from opening or reading the asset is swallowed, leaving the GIF view
            // empty while the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //ACTIVACION DE TARJETA
        ImageView ej13 = (ImageView) root.findViewById(R.id.ejer15);
        // Highlights exercise 15's card with a red-tinted icon; the height of 100 is in pixels,
        // set on the existing layout params before the first layout pass.
        ej13.setImageResource(R.drawable.ic_ejercicios);
        ej13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej13.getLayoutParams().height = 100;

        // Snapshot of the current values, captured by the info listener as the detail screen's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and only continue resumes it, since
                // nothing clears the flag on return.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get shared preferences from settings.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Rest length in seconds; parseInt throws NumberFormatException if timePause isn't a plain
        // integer string.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar=(ProgressBar)root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains the other way as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        //INICIAR TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of 20 gives 20000 ms for the first timer.
        long COUNTDOWN_IN_MILL = duration * 1000;

        ImageView btnPausa = root.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only sets the flag: the timer cancels itself on its next tick, within 100 ms,
                // and timeRemaining keeps the last value.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop this screen's timer at its next tick and make its onFinish
                // return early, leaving navigation to the call below.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back to exercise 14.
                loadFragment(new M14());
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored while the countdown is running, so a second timer can't be
                // started.
                if (!isPaused) return;
                // The old timer must be cancelled before the flags are cleared below; otherwise
                // its next tick would find them false and keep counting next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Update progressbar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining time as a percentage of the full rest: with a duration of
                            // 20, 5000 ms left gives 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            // Stored every tick so that a later pause and continue resumes from
                            // this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown moves straight to M15, without the whistle or spoken
                        // name of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // This will update the timer every 100 ms for smooth transition.
        countDownTimer = new CountDownTimer(COUNTDOWN_IN_MILL, 100) {

            // Apart from continue, which cancels it, this timer stops only through the flags,
            // checked every 100 ms, so a pause can lag by up to one tick.
            public void onTick(long millisUntilFinished) {
                // The shown seconds are truncated, so 1900 ms left displays 1.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Update progressbar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both cues are on by default when the keys "pito" and "voz" have never been
                // written.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the screen is swapped.
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is visible again, while the countdown waits for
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
        // Any departure from the screen, the detail activity included, pauses the countdown
        // through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the contents of content_main, so this fragment's view is destroyed and
        // onDestroyView runs.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
