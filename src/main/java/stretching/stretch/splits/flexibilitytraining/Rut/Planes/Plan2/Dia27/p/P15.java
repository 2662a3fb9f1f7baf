/*
 * Shows a rest countdown before the exercise taken from the Dia27 statics ejercicio15, desc15,
 * gif15 and video15, then replaces itself with a new M15 when the countdown ends. onCreateView
 * loads that data, sets up the info, pause, previous, next and continue buttons, and starts a
 * timer of Dia27.timePause seconds that redraws the remaining seconds and the progress bar. Pause
 * and navigation only set the isPaused or isCanceled flags, which the timer checks on each tick
 * before cancelling itself. Continue starts a new timer from the last recorded remaining time.
 * Spoken and whistle cues are controlled by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the rest describe
     * the exercise this pause precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * True after pause, info, left, right or onPause. Timers cancel on the next tick when it is
     * set, and continue requires it to be set.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer that is still live cannot load another fragment once
     * this one has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; this is where a resumed countdown
     * starts.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous is index 14 and current is index 15, matching the M14 and M15 used by left and
        // right.
        ejercicio0Name = Dia27.ejercicio14;
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = vista.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable GIF asset leaves the view blank without stopping the
            // countdown.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) { }

        ImageView ejercicio15 = vista.findViewById(R.id.ejer15);
        ejercicio15.setImageResource(R.drawable.ic_ejercicios);
        // The ejer15 icon is tinted red and given a height of 100 pixels.
        ejercicio15.setColorFilter(ContextCompat.getColor(getContext(), (R.color.colorRojo)), PorterDuff.Mode.SRC_IN);
        ejercicio15.getLayoutParams().height = 100;

        // These are copied into locals so the anonymous click listener can capture them as
        // effectively final.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and it stays paused until continue is
                // pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = vista.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException if timePause holds anything but a decimal
        // integer.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it shrinks toward the other end as progress drops.
        progressBar.setRotation(180);
        this.textView = vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 15 seconds gives 15000 ms.
        final long timeMillis = duration * 1000;

        ImageView pausa = (ImageView) vista.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself within its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //reproducir pausa
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that no pending tick or onFinish navigates after the
                // replacement.
                isCanceled = true;
                //reproducir anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //reproducir siguiente
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        // This handler is ignored unless paused, which keeps a second timer from being started
        // alongside a running one.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                // Stops the previous timer before creating its replacement.
                if (countDownTimer != null) countDownTimer.cancel();
                //reproducir continuar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The resumed timer counts down from timeRemaining, and when it ends it only loads
                // M15, with no whistle, no spoken name and no progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the original duration, so the bar continues on the same 0 to
                            // 100 scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        // The initial timer runs for the whole pause and starts during view creation.
        countDownTimer = new CountDownTimer(timeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // timeMillis / (duration*10) is always 100. For example, with duration 15 and
                    // 6000 ms left, 6000 / 150 = 40.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again because onFinish may still be called after a pause
                // or cancel.
                if (isPaused || isCanceled) return;
                // The order is whistle, spoken exercise name, progress reset, then navigation.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //reproducir el nombre del ejercicio actual
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment becomes visible, such as after the detail
        // activity closes.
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
        // Going to the background pauses the countdown, and the user must press continue to resume
        // it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. The commit is scheduled to run later rather than
     * applied immediately.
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
        // Releases the TTS engine that onCreateView created, matching the view's lifetime.
        ttsManager.shutDown();
    }
}
