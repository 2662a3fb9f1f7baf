/*
 * Shows a rest screen between two exercises: the upcoming exercise's title and looping GIF, a
 * seconds countdown with a shrinking progress bar, and buttons to pause, resume, open details or
 * jump to either neighbour. The fragment's fields hold all shared state: every timer callback
 * checks the isPaused and isCanceled flags, and timeRemaining records the last active tick so a
 * resume can start a fresh timer from there. Pausing never cancels a timer directly; the timer
 * sees the flag on its next tick and cancels itself. Every exit goes through loadFragment, and the
 * whistle plays only when the first timer runs out on its own.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.w.M15;

/**
 * Rest before exercise 15 of Plan4 Dia20. It counts down Dia20.timePause seconds, then loads M15;
 * left goes back to M14.
 */
public class P15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause, and cleared
     * only by continue; a timer that ticks while it is true cancels itself, and onFinish returns
     * early.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; with isPaused it keeps a pending countdown from
     * loading M15 after the user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, and 0 until the first tick arrives; continue
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, spoken when going back; the other four
        // fields describe the upcoming exercise.
        ejercicio0Name = Dia20.ejercicio14;
        ejercicioName = Dia20.ejercicio15;
        ejercicioDesc = Dia20.desc15;
        ejercicioGif = Dia20.gif15;
        ejercicioVideo = Dia20.video15;

        final TextView tituloTextView = v.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // The whole GIF asset is read into memory and handed to the view; if the asset cannot be
        // opened or read, the IOException is swallowed and setup continues with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] imagenFromAssets = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(imagenFromAssets);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Marks this exercise's slot in the step row with the exercise icon tinted colorRojo; the
        // height of 100 is in pixels, the unit layout params use.
        ImageView ejercicioImageView = v.findViewById(R.id.ejer15);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejercicioImageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the upcoming exercise's title,
        // description, GIF path and video value for the detail screen.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v1 = ejercicioVideo;

        LinearLayout yourLayout = v.findViewById(R.id.info);
        yourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View nn) {

                // Opening details pauses the countdown first, so the rest cannot run out while the
                // detail activity is in front; continue must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });

        final TextView pausaTextView = v.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        // The "voz" and "pito" preferences are read at each event rather than once, so a change
        // takes effect mid-rest; a missing key counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia20.timePause must hold a decimal integer string of whole seconds, otherwise parseInt
        // throws NumberFormatException out of onCreateView.
        this.duration = Integer.parseInt(Dia20.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // The speech helper created here is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the timer, e.g. 30 becomes 30000.
        long totalDuration = duration * 1000;

        ImageView botonPausar = v.findViewById(R.id.pausa);
        botonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set; the running timer cancels itself on its next tick, at most
                // 100 ms later.
                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView botonIzquierda = v.findViewById(R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer stops on its next
                // tick and its onFinish cannot load M15 on top of M14.
                isPaused = true;
                isCanceled = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView botonDerecha = v.findViewById(R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead sets the same flags as going back, so the pending countdown
                // cannot later load a second M15.
                isPaused = true;
                isCanceled = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView botonContinuar = v.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Cancelling the previous timer leaves exactly one timer writing the shared
                // fields.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the recorded timeRemaining with the same 100 ms tick; e.g. paused
                // at 12400 ms, the new timer counts 12400 ms down and the label first shows 12.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates to whole seconds, so 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Share of the rest still left, as a percentage: with duration 30,
                            // 15000 ms gives 15000 / 300 = 50, and the full 30000 gives 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // After a resume, finishing moves on to M15 without whistle, speech or
                    // resetting the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms over the
        // full rest.
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer on the first tick after a pause or navigation, since those
                    // handlers only set flags.
                    cancel();
                }
            }

            // Natural end of the rest: unless paused or navigated away, it whistles, announces the
            // upcoming exercise and moves on.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // A missing "pito" key counts as enabled, like "voz".
                boolean sonidoActivado = sharedPref.getBoolean("pito",  true);

                if (sonidoActivado){
                    SoundPool.playWhistle(getContext());
                }

                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the transaction replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };

        // Stored so continue can cancel this timer before replacing it.
        countDownTimer = timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again, e.g. after the detail screen
        // closes; the countdown stays paused until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and nothing resumes it automatically.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment, without adding a back-stack
     * entry; the fragment must still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView; since it is tied to the view, a
        // recreated view builds a new one.
        ttsManager.shutDown();
    }
}
