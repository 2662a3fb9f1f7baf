/*
 * Runs the pause before the exercise stored in Dia12 as ejercicio15: it shows that exercise's name
 * and GIF, counts down Dia12.timePause seconds and then swaps in M15. A CountDownTimer ticking
 * every 100 ms reads the shared isPaused and isCanceled flags and cancels itself once either is
 * set. Pause, info, onPause and both arrows set isPaused, and the arrows also set isCanceled as
 * they jump to M14 or M15. Continuar starts a fresh timer from timeRemaining, saved by each tick,
 * while the "voz" and "pito" preferences gate the spoken and whistle cues.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M15;

public class P15 extends Fragment {

    /**
     * Default shared preferences; "voz" and "pito" are read at each cue and default to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Dia12.timePause, used for the timer length and the progress
     * divisor.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Checked by the timer at each tick, so it takes effect up to 100 ms after being set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows as they leave; it keeps both timer callbacks from navigating and
     * is cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran unpaused; 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Loads the data from Dia12's static fields: ejercicio14 is only the name the left arrow
        // speaks, and the 15 fields describe the exercise shown.
        ejercicio0Name = Dia12.ejercicio14; ejercicioName = Dia12.ejercicio15; ejercicioDesc = Dia12.desc15; ejercicioGif = Dia12.gif15; ejercicioVideo = Dia12.video15;
        TextView tituloView = (TextView) root.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // An IOException from a missing or unreadable asset is swallowed, leaving the GIF view
        // empty while the rest of the screen builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer15 slot with the exercise icon, tinted with colorRojo, at a height of
        // 100 pixels.
        ImageView ejer15 = (ImageView) root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before opening the detail screen, so the countdown cannot finish and open
                // M15 behind it; only continuar restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titulo);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);

            }
        });

        TextView textoEjercicio = (TextView) root.findViewById(R.id.textPausa);
        textoEjercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia12.timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Half a turn, so the fill drains toward the other end.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        // Made fresh for each view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Countdown length in milliseconds, for example 30000 for a timePause of "30".
        long time = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the timer running until its next tick sees the flag and cancels it;
                // timeRemaining holds the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

         ImageView left = (ImageView) root.findViewById(R.id.left);
         left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Raising both flags keeps either timer from navigating once M14 replaces this screen;
            // the name spoken is Dia12.ejercicio14.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early and opens M15, speaking this exercise's name but without
                // the whistle the first timer's finish plays.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it during a running countdown does not start
                // a second timer.
                if (!isPaused) return;
                // Cancels the previous timer in case no tick has run since the pause to cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its first tick is not
                // cancelled.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 30, 15000 ms left gives 15000 / 300 =
                            // 50; duration 0 would divide by zero and throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown moves to M15 on finishing without the whistle or
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initial countdown, started during view creation; each tick shows seconds left rounded
        // down, so 29950 ms shows 29.
        countDownTimer = new CountDownTimer(time, 100) {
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
                // Skips cues and navigation if the screen was paused or left during the final tick
                // interval.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, as the final tick may leave it slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause waits for continuar.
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
        // Makes the countdown cancel itself on its next tick, so it does not open M15 while the
        // screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; this needs getActivity() non-null, meaning the
     * fragment is attached, and the commit is carried out later rather than immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
