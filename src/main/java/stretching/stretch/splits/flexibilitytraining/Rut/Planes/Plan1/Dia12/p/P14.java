/*
 * Shows the pause screen before the exercise that Dia12 stores as ejercicio14: it loads that
 * exercise's name and GIF, counts down Dia12.timePause seconds, then opens M14. One CountDownTimer
 * ticks every 100 ms and checks the shared isPaused and isCanceled flags on each tick, cancelling
 * itself once either is set. The pause button, the info panel, the arrows and onPause all set
 * isPaused, and the left and right arrows also set isCanceled and swap in M13 or M14 at once. The
 * continuar button builds a new timer from timeRemaining, the value saved by the last tick, and
 * the "voz" and "pito" preferences decide whether spoken and whistle cues play.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M14;

public class P14 extends Fragment {

    /**
     * Default shared preferences, read at each cue to check the "voz" (speech) and "pito"
     * (whistle) switches, both treated as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia12.timePause; it sets the timer length and is also
     * the base of the progress divisor.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * The running timer only sees this on its next tick, up to 100 ms later, and then cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen; it blocks both timer callbacks from
     * acting and is cleared only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until a first
     * such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, the first one or the last one continuar built, so
     * continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads the exercise data from Dia12's static fields: ejercicio13 is only the name spoken
        // by the left arrow, while the 14 fields describe the exercise shown here.
        ejercicio0Name = Dia12.ejercicio13; ejercicioName = Dia12.ejercicio14; ejercicioDesc = Dia12.desc14; ejercicioGif = Dia12.gif14; ejercicioVideo = Dia12.video14;
        TextView tituloView = (TextView) root.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset throws IOException, which is caught and ignored, so
        // the screen still builds with an empty image.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer14 slot with the exercise icon, tinted with colorRojo and set to a height
        // of 100 pixels.
        ImageView ejer01 = (ImageView) root.findViewById(R.id.ejer14);
        ejer01.setImageResource(R.drawable.ic_ejercicios);
        ejer01.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer01.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses first, so the countdown cannot run out and jump
                // to M14 while it is open; it resumes only through continuar.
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
        // parseInt throws NumberFormatException unless Dia12.timePause holds a plain decimal
        // integer.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned half a turn, so the fill shrinks toward the opposite end as the count falls.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        // A new TTSManager is made for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Total countdown in milliseconds; a timePause of "20" gives 20000.
        long time = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF and raises the flag; the timer cancels itself on its next
                // tick, and timeRemaining keeps the value from the tick before.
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
            // Both flags go up so neither timer callback can navigate after M13 replaces this
            // screen; the name spoken is Dia12.ejercicio13.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M14, speaking this exercise's
                // name as the first timer's finish does, but with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after a pause; while the countdown runs a press does nothing, so two
                // timers never run together from here.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause and so has not
                // cancelled itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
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
                            // Gives the share left as a percentage: with duration 20, 10000 ms
                            // left gives 10000 / 200 = 50; a duration of 0 makes the divisor zero
                            // and throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown runs out it goes to M14 with no whistle or
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; each tick shows whole seconds
        // left, rounded down, so 19950 ms shows 19.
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
                // Does nothing if the screen was paused or left during the last tick interval.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave it a little above 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continuar is
        // pressed.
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
        // Stops the countdown on its next tick, so the screen does not move on to M14 while in the
        // background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity() must be non-null, so this needs
     * the fragment attached, and commit schedules the swap rather than running it at once.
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
        // Releases the TTSManager made in onCreateView.
        ttsManager.shutDown();
    }
}
