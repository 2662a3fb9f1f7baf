/*
 * Shows the timed rest screen before exercise 10 of Dia19. It reads that exercise's name,
 * description, GIF asset and video from Dia19's static fields, animates the GIF, and counts down
 * Dia19.timePause seconds on a text view and a progress bar before replacing itself with M10. The
 * pause button, the info panel and onPause only raise isPaused; the running timer sees the flag on
 * its next tick and cancels itself, leaving the last remaining time in timeRemaining. The continue
 * button builds a fresh timer from that value, while the arrows announce an exercise by voice and
 * jump straight to M9 or M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M9;

public class P10 extends Fragment {

    /**
     * Pause length in seconds. It also sets the divisor in the progress formula (duration * 10),
     * so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise (Dia19.ejercicio09), spoken when the left arrow
     * returns to M9; the other four fields describe exercise 10.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Checked on every tick and in onFinish, so a stopped timer neither updates the screen nor
     * navigates.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which replace this fragment; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is filled in only by ticks of a running timer; continuar restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently driving the screen; continuar cancels it before replacing it, so
     * two timers don't update the same views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio09;
        ejercicioName = Dia19.ejercicio10;
        ejercicioDesc = Dia19.desc10;
        ejercicioGif = Dia19.gif10;
        ejercicioVideo = Dia19.video10;

        TextView ejercicioNombre = (TextView) view.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // GifImageView plays from a byte array, so the whole asset is read into memory first; if
        // opening it throws, the exception is dropped and no animation shows.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Marks this step (ejer10) in the row of step icons with a red tint and a fixed height of
        // 100 pixels.
        ImageView imageView10 = view.findViewById(R.id.ejer10);
        imageView10.setImageResource(R.drawable.ic_ejercicios);
        imageView10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView10.getLayoutParams().height = 100;

        // Effectively final copies that the anonymous listener below can capture.
        String info1 = ejercicioName;
        String info2 = ejercicioDesc;
        String info3 = ejercicioGif;
        String info4 = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown; onPause also runs when that activity
        // covers this one, so the user resumes with continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", info1);
                intent.putExtra("desc", info2);
                intent.putExtra("gif", info3);
                intent.putExtra("video", info4);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //cantidad de seg que dura la pausa
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill is drawn from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // A new TTS engine is created for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int and then widened; for example, a pause of 30 gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing does not cancel the timer here; the next tick sees isPaused and cancels itself.
        // The "voz" preference (default true) controls the spoken notice.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Both flags are raised so no timer's onFinish can load a second fragment. The previous
        // exercise's name is announced, then M9 replaces this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause and goes to M10, speaking exercise 10's name, as the normal
        // finish does.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P10.this.ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, so only a paused screen can be
                // resumed.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false; // Reset the pause flag
                isCanceled = false; // Reset the cancel flag
                // The resumed timer counts from the saved timeRemaining. When it finishes it loads
                // M10 without the whistle or voice that the first timer plays.
                countDownTimer = new CountDownTimer(P10.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full pause: with duration 20, 20000
                            // ms gives 100 and 15000 ms gives 15000 / 200 = 75, falling toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the new time remaining
                            P10.this.timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelling from inside onTick stops this timer; the last remaining
                            // time stays in timeRemaining for continuar.
                            cancel(); // Pause the countdown
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or abandoned screen must not jump to the next exercise.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10()); // Load the next exercise after the pause is completed

                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built and covering the full pause.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // With duration 10, 10000 ms left gives 100 and 5000 ms gives 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Update the new time remaining
                timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Pause the countdown
                }
            }

            @Override
            public void onFinish() {
                // Blocks navigation if the user paused or left during the last tick interval.
                if (isPaused || isCanceled) return;

                //pito final
                if (sharedPref.getBoolean("pito", true)) {
                    // End-of-pause whistle, controlled by the "pito" preference, which defaults to
                    // true.
                    SoundPool.playWhistle(getContext());;
                }
                //audio del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P10.this.ejercicioName);
                }
                // Empties the bar before the next exercise replaces this fragment.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment is visible again, but the countdown stays paused
        // until continuar is tapped.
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
        // Leaving the screen counts as a pause: the timer stops on its next tick and waits for
        // continuar.
        isPaused = true;
    }


    /**
     * Replaces whatever fills the host activity's content_main container with the given fragment.
     * It calls getActivity, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fr = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fr.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
