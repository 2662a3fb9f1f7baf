/*
 * Runs the rest countdown shown before the exercise stored in Dia04.ejercicio04: it fills the
 * pause layout with that exercise's name, looping GIF and detail link, then counts Dia04.timePause
 * seconds down on a progress bar and a seconds label. The buttons and onPause set the shared
 * isPaused and isCanceled flags, and each tick and finish callback checks them before doing
 * anything. Continuar starts a new timer from the saved timeRemaining. An unpaused finish or the
 * right button replaces this fragment with M4, the left button with M3, and spoken cues and the
 * whistle follow the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set to true by the info, pausa, left and right buttons and by onPause, and cleared only by
     * continuar; running timers read it on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;  // Flag to check if timer was canceled
    /**
     * Stays 0 until the first tick runs, so pausing before any tick makes continuar start its
     * timer from 0 ms.
     */
    private long timeRemaining = 0;  // To store remaining time when paused
    private CountDownTimer countDownTimer;  // The timer currently counting, if any

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data is read from static fields of Dia04 on each view creation; the 03 name is
        // the previous exercise and the 04 entries describe this one.
        ejercicio0Name = Dia04.ejercicio03;
        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory before starting it; an IOException is ignored, so
        // a missing asset leaves the image without animation while the countdown still runs.
        try {
            final InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer4 icon: SRC_IN keeps the icon's shape but paints it colorRojo, and its
        // height becomes 100 pixels.
        ImageView ejercicios = view.findViewById(R.id.ejer4);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicios.getLayoutParams().height = 100;

        // Effectively final local copies that the anonymous info listener can capture for the
        // Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details sets isPaused, so the countdown cancels itself on its next
                // tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", g);
                detalle.putExtra("video", v);
                startActivity(detalle);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both the "voz" speech switch and the "pito" whistle switch read as true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Reference UI elements
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countDownInterval = 100;
        // Multiplied as int before widening to long; duration 30 gives 30000 ms, ticked every 100
        // ms.
        long totalTime = duration * 1000;

        ImageView work = view.findViewById(R.id.pausa);
        work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before leaving so the old timer cancels on its next tick
                // and its onFinish returns early instead of also loading M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());

            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so pressing it during a running countdown does nothing
                // and creates no second timer.
                if (!isPaused) return;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();  // Restart the GIF animation
                isPaused = false;
                isCanceled = false;  // Allow the timer to continue
                // The flags were just cleared, so an old timer that has not yet seen them on a
                // tick would carry on beside the new one unless cancelled here.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: duration 30 with
                            // 15000 ms left gives 15000 / 300 = 50; because it divides by the full
                            // duration, a resumed bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Save remaining time
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Navigate to the next fragment when the timer finishes
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();  // Resume timer with remaining time

            }
        });

        countDownTimer = new CountDownTimer(totalTime, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Only continuar stops this timer directly. Any flag set by a button or by onPause
                // makes the next tick cancel it, and timeRemaining keeps the last value for
                // continuar.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Save remaining time
                }
            }

            public void onFinish() {
                // Rechecked because a flag raised after the last tick would otherwise still
                // trigger the whistle, speech and navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                // Navigate to the next fragment when the timer finishes
                loadFragment(new M4());
            }
        };
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown itself stays
        // paused until continuar.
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
        isPaused = true;  // Pause the timer when the fragment is paused
    }

    /**
     * Replaces whatever is in content_main; the manager is reached through getActivity(), so the
     * fragment must be attached, and commit schedules the change rather than applying it at once.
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
        ttsManager.shutDown();
    }

}
