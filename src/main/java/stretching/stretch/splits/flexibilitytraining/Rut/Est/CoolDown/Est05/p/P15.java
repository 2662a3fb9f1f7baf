/*
 * Shows the rest countdown before exercise 15 of the CoolEnt05 routine. It reads that exercise's
 * title, description, GIF and video names from static CoolEnt05 fields, plays the GIF, and counts
 * down CoolEnt05.timePause seconds on a text view and a progress bar. When the count ends it
 * whistles and speaks the exercise name (each only if its preference allows) and replaces itself
 * with M15 in content_main; the arrow buttons jump to M14 or M15 at once. Click listeners,
 * lifecycle callbacks and timers share the isPaused and isCanceled flags: each tick checks them
 * and cancels its own timer. Continue starts a fresh timer from timeRemaining, and timerRun marks
 * which timer is current.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w.M15;

public class P15 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Set by the pause and info buttons, by the arrows and by onPause. A running timer sees it on
     * its next tick and cancels itself; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they navigate, so a timer that is still alive cannot
     * also load M15 from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; a resumed timer starts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Generation counter for timers. 0 means the initial countdown is current; each continue press
     * increments it, and the new timer keeps its value in run. Example: continue pressed twice
     * makes timerRun 2, so a timer with run 1 sees 1 != 2 and cancels.
     */
    private int timerRun = 0;
    /**
     * Pause length in seconds; Integer.parseInt throws NumberFormatException here if
     * CoolEnt05.timePause is not a whole number.
     */
    private int duration;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    public P15() {
    }

    /**
     * Wires every control and starts the initial countdown before returning the view, so counting
     * begins during view creation.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds entry 14 and is spoken only when the left arrow leads to M14; the
        // other four fields describe entry 15.
        ejercicio0Name = CoolEnt05.ejercicio14;
        ejercicioName = CoolEnt05.ejercicio15;
        ejercicioDesc = CoolEnt05.desc15;
        ejercicioGif = CoolEnt05.gif15;
        ejercicioVideo = CoolEnt05.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the GIF view
        // keeps no bytes; later start and stop calls still run on it.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejeImage = rootView.findViewById(R.id.ejer15);
        ejeImage.setImageResource(R.drawable.ic_ejercicios);
        ejeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Layout params take pixels, so the icon is 50 * 2 = 100 px tall whatever the screen
        // density.
        int desiredHeight = 50 * 2;
        ejeImage.getLayoutParams().height = desiredHeight;

        // Local copies that the anonymous info listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoEjer3 = rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown silently, unlike the pause button; after
        // returning, the user must press continue.
        infoEjer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // "voz" gates spoken prompts and "pito" gates the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(CoolEnt05.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value shrinks with the time left, drains toward
        // the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the initial timer, e.g. 10 becomes 10,000.
        final long duracion = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Setting both flags before navigating makes a live timer cancel on its next tick and skip
        // onFinish, so only M14 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses cannot stack timers; otherwise the
                // old timer is cancelled and a new one counts down timeRemaining in 100 ms ticks.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Claims a new generation. This timer keeps it in run and stops as soon as
                // timerRun moves past it.
                final int run = ++timerRun;

                CountDownTimer contador = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled || run != timerRun) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: millis / (duration * 10) equals millis *
                            // 100 / (duration * 1000). With duration 10 and 7,300 ms left, 7300 /
                            // 100 gives 73.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that finishes loads M15 without the whistle or spoken
                        // name that the initial timer gives.
                        if (isPaused || isCanceled) return;
                        if (run == timerRun) {
                            loadFragment(new M15());
                        }
                    }
                };
                countDownTimer = contador.start();
            }
        });

        // Initial countdown. It counts only while timerRun is still 0, so after the first continue
        // press it gives way to the resumed timer.
        CountDownTimer contador = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled || timerRun != 0) {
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
                if (isPaused || isCanceled) return;

                if (timerRun != 0) {
                    return;
                }
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly so the bar shows empty, whatever the last tick left, before
                // the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };

        countDownTimer = contador.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; the countdown stays stopped until continue is pressed, because
        // onPause left isPaused set.
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen marks it paused, so the countdown stops on its next tick.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity with the given fragment. It goes
     * through getActivity(), so the fragment must be attached; commit() schedules the swap rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        // Releases the TTSManager created in onCreateView, pairing each init with one shutDown.
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
