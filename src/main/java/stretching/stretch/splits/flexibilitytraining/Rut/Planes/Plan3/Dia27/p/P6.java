/*
 * Runs the rest screen that leads into the exercise named Dia27.ejercicio06. It shows that
 * exercise's title and GIF and counts down Dia27.timePause seconds. When the countdown ends it
 * whistles, speaks the name and replaces itself with M6. The buttons and onPause only set the
 * shared isPaused and isCanceled flags, which every timer callback checks before acting. Continue
 * clears the flags and starts a fresh timer from timeRemaining. Back loads M5 and next loads M6
 * right away.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M6;

public class P6 extends Fragment {

    /**
     * Created in each onCreateView and shut down in onDestroyView, so it lives only as long as
     * this fragment's view.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue; continue does
     * nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which navigate themselves; it stops a still-running timer from
     * also calling loadFragment when it finishes.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the start value for the continue timer;
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds; it also scales the progress value computed in each tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * ejercicio0Name holds Dia27.ejercicio05 and is spoken when going back to M5; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name; String ejercicioName; String ejercicioDesc; String ejercicioGif; String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio05;
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;

        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory and passes the bytes to the view; if the asset
        // cannot be opened, the screen carries on without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer6 indicator with colorRojo and sets its height to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values as they were when the view was
        // built.
        final String title = ejercicioName; final String desc = ejercicioDesc; final String gif = ejercicioGif; final String video = ejercicioVideo;
        LinearLayout infoLay = view.findViewById(R.id.info);
        infoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick, so time does not run while the detail
                // screen is open; continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Text de pausa
        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia27.timePause);

        // Cargamos ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other end as the progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Init Text to Speech
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Total pause in milliseconds; 30 seconds gives 30000.
        int timer = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so speech is on unless it has been turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        }));

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer neither keeps ticking nor
                // fires its onFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can be resumed, so a tap while the timer runs cannot start
                // a second timer.
                if (!isPaused) return;
                // The old timer must be cancelled here: the flags are cleared below, so on its
                // next tick it would see them false and keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the time left at the last tick; unlike the first timer, its
                // onFinish loads M6 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds, rounded down: 14999 ms shows 14.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Maps the time left to 0..100 of the whole pause: with a duration of
                            // 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 gives
                            // 100.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built; it shares the flags, timeRemaining and the views
        // with the continue timer.
        countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                // Only continue stops this timer from outside. Pause, back, next, info and onPause
                // only set these flags, and the timer cancels itself on its next tick, up to 100 ms
                // later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito preference defaults to true; the whistle marks the end of the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, pairing with the stop in
        // onStop.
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
        // Leaving the screen stops the countdown; it does not resume on return until continue is
        // tapped.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // carga el fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run only while it is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The new fragment replaces whatever fills content_main; no back-stack entry is added.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is created if the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
