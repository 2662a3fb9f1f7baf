/*
 * Shows a countdown screen for the exercise whose name, description, GIF and video come from
 * Dia26's 08 fields, and replaces itself with M8 when the count runs out. onCreateView fills the
 * views, reads the pause length from Dia26.timePause and starts a CountDownTimer that ticks every
 * 100 ms. The button listeners and the timers share isPaused, isCanceled and timeRemaining.
 * Pausing only sets a flag that the next tick reads to cancel the timer, and continue builds a new
 * timer from the stored remaining time. The arrows set both flags, speak a name when voice is on
 * and load M7 or M8 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name is only spoken by the left arrow; the other four describe the exercise on
     * screen and are handed to the detail activity.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It scales both the timer length and the progress divisor, so it
     * must be positive.
     */
    private int duration;
    private TTSManager ttsManager  = null;
    /**
     * Set by pause, info, onPause and both arrows, and read on every tick to stop the timer;
     * continue does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that a running timer's onFinish returns instead of loading a
     * second fragment after navigation; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a tick, from which continue restarts. It stays 0 if pause
     * comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref ;

    /**
     * Builds the screen and starts the countdown at once, with no user action needed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio07;
        ejercicioName  = Dia26.ejercicio08;
        ejercicioDesc  = Dia26.desc08;
        ejercicioGif   = Dia26.gif08;
        ejercicioVideo = Dia26.video08;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into a byte array. On IOException the view is left without
        // an animation and the rest of the setup still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Tints the ejer8 icon with colorRojo and sets its height to 100 pixels, the unit
        // LayoutParams uses.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
        layoutParams.height = 100;

        // Local copies of the four values read above, captured by the info listener.
        String finalTitle = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused means the countdown cancels on its next
                // tick and stays stopped until continue, even after returning from the detail
                // screen.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitle);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause holds a whole number.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView    = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. a 10 s pause gives 10000 ms.
        long duraciones = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Every spoken cue in this class checks the "voz" preference, which counts as on
                // when it is unset.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace so the old timer cancels on its next tick
                // and its onFinish cannot navigate again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment clase_ejercicio = new M7();
                loadFragment(clase_ejercicio);
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment clase_ejercicio = new M8();
                loadFragment(clase_ejercicio);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns while the timer is running, so repeated taps cannot start a second timer
                // alongside it.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts only the stored remaining time; paused at 6400 ms, it runs 6.4 s more.
                // Its onFinish loads M8 without the whistle or speech the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            String numero = Long.toString(millisUntilFinished / 1000);
                            textView.setText(numero);
                            // Maps the remaining time onto 100 down to 0: with duration 10, 7500
                            // ms / 100 gives 75.
                            int progress =(int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress );

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment clase_ejercicio = new M8();
                        loadFragment(clase_ejercicio);
                    }
                }.start();
            }
        });

        // This timer is kept in countDownTimer, which continue cancels before starting a new one.
        // Otherwise it stops only through the isPaused/isCanceled check on each tick, so it stops
        // up to 100 ms after a flag is set.
        countDownTimer = new CountDownTimer(duraciones, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    String numero = Long.toString(millisUntilFinished / 1000);
                    textView.setText(numero);
                    // Same mapping as in continue's timer: 10000 ms with duration 10 shows 100.
                    int progress =(int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress );
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returning here keeps a timer whose flags were set between ticks from loading M8
                // after the user paused or navigated.
                if (isPaused || isCanceled) return;
                // The whistle also counts as on when the "pito" key is unset.
                if (sharedPref.getBoolean("pito", true))    {SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // A last tick can leave a small value such as 1 (150 ms / 100), so the bar is
                // cleared before leaving.
                progressBar.setProgress(0);
                Fragment clase_ejercicio = new M8();
                loadFragment(clase_ejercicio);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown remains
        // paused until continue.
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
        // Setting isPaused here stops the countdown on the next tick whenever the fragment leaves
        // the foreground.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment. getActivity() must be non-null, so this only
     * works while the fragment is attached.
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
        // Releases the TTSManager that onCreateView initialises, one per created view.
        ttsManager.shutDown();
    }

}
