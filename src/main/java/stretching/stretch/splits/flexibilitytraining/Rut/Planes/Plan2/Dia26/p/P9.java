/*
 * Shows a countdown screen for the exercise taken from Dia26's 09 fields and, when the count
 * reaches zero, replaces itself with M9. onCreateView sets up the views, parses the pause length
 * from Dia26.timePause and starts a 100 ms CountDownTimer. The listeners and timers share
 * isPaused, isCanceled and timeRemaining: pause only sets a flag that the next tick turns into a
 * cancel, and continue starts a new timer for whatever time was left. The left arrow speaks the
 * previous name and loads M8; the right arrow speaks the current name and loads M9.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name feeds only the left arrow's speech; the other four fields describe the shown
     * exercise and go to the detail activity as extras.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of pause; it is both the timer length factor and part of the progress divisor, so
     * zero cannot work.
     */
    private int duration;
    private TTSManager ttsManager  = null;
    /**
     * Checked on every tick to cancel the timer; pause, info, onPause and the arrows set it, and
     * continue requires it before restarting.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows only, so that neither timer's onFinish navigates after the user has
     * already moved on; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each tick and used as the length of continue's new timer; 0 if nothing ticked
     * before the pause.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the latest timer so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref ;

    /**
     * Creates the views and immediately starts counting down.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio08;
        ejercicioName  = Dia26.ejercicio09;
        ejercicioDesc  = Dia26.desc09;
        ejercicioGif   = Dia26.gif09;
        ejercicioVideo = Dia26.video09;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset is read fully into memory for the GIF view. An IOException leaves the view
        // blank, but the setup below still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }


        // Colours the ejer9 icon colorRojo and sets its height to 100 pixels.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
        layoutParams.height = 100;

        // Locals holding the Dia26 values, captured by the info listener below.
        String finalTitle = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isPaused so the countdown cancels on its next tick and stays stopped, even
                // after returning from the detail screen, until continue.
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

        // Integer.parseInt fails with NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView    = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example 15 s gives 15000 ms.
        long duraciones = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // All speech here is gated on "voz", which is treated as on when the key is
                // missing.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags come before the replace so the running timer cancels on its next tick
                // and its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment clase_ejercicio = new M8();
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

                Fragment clase_ejercicio = new M9();
                loadFragment(clase_ejercicio);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the timer runs this returns at once, so taps cannot start a parallel
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs for the saved remaining time only; paused at 3200 ms, it finishes 3.2 s
                // later. Its onFinish loads M9 with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            String numero = Long.toString(millisUntilFinished / 1000);
                            textView.setText(numero);
                            // Remaining time over duration*10 gives 100 down to 0: with duration
                            // 15, 9000 ms / 150 = 60.
                            int progress =(int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress );
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment clase_ejercicio = new M9();
                        loadFragment(clase_ejercicio);
                    }
                }.start();
            }
        });

        // Only continue cancels this timer directly. Otherwise it ends when a tick sees isPaused or
        // isCanceled, which can be up to 100 ms after the flag changes.
        countDownTimer = new CountDownTimer(duraciones, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    String numero = Long.toString(millisUntilFinished / 1000);
                    textView.setText(numero);
                    // Same formula: with duration 15, the first value 15000 / 150 shows 100.
                    int progress =(int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress );
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returning here means a flag set between ticks still prevents loading M9 after a
                // pause or arrow tap.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to on when unset.
                if (sharedPref.getBoolean("pito", true))    {SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick may have left a value like 1, so the bar is zeroed before
                // navigating.
                progressBar.setProgress(0);
                Fragment ejercicioFragment = new M9();
                loadFragment(ejercicioFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown stays paused until continue.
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
        // Any move out of the foreground sets isPaused, which halts the countdown on the next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. It needs an attached fragment,
     * since getActivity() must not be null.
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
        // Shuts down the TTSManager that onCreateView initialised for this view.
        ttsManager.shutDown();
    }

}
