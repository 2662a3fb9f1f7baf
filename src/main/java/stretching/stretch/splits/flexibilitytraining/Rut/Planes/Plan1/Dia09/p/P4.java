/*
 * Shows a timed rest screen before the fifth exercise of the Dia09 plan. It reads that exercise's
 * name, description, gif and video from static fields of Dia09, plays the gif, marks the fifth
 * exercise icon and counts down Dia09.timePause seconds before replacing itself with M5. The
 * buttons, the lifecycle callbacks and both timers share the isPaused and isCanceled flags. Either
 * flag makes a running timer cancel itself at its next tick and makes onFinish skip navigation.
 * Pausing leaves the last unpaused remainder in timeRemaining, and the resume button starts a
 * fresh timer from it. The left and right buttons stop the countdown and go to M3 or M4, speaking
 * a name when voice is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M4;

/**
 * The layout, timers and speech manager are built anew in each onCreateView, and the speech
 * manager is released in onDestroyView.
 */
public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia09.timePause; it also scales the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info row, both skip buttons and onPause; only the resume button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, so a timer that is still pending cannot navigate after a jump.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until such a tick runs, and it is
     * the length of the timer that resume starts.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that resume can stop the current timer before starting another, and two timers never
     * update the view together.
     */
    private CountDownTimer activeTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //PARA TRAER LOS DATOS
        ejercicio0Name = Dia09.ejercicio03;
        // These fields are the upcoming exercise (index 04); ejercicio0Name above is the previous
        // one (index 03), spoken when the user goes back.
        ejercicioName = Dia09.ejercicio04;
        ejercicioDesc = Dia09.desc04;
        ejercicioGif = Dia09.gif04;
        ejercicioVideo = Dia09.video04;

        //TITULO
        final TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; if it cannot be opened, the IOException is
            // swallowed and the screen runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //COLOR ur
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass.
        ejer4.getLayoutParams().height = 100;

        //LINEARLISTENER
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, which stops at its next tick; it does
                // not restart on return until resume is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video",v);
                startActivity(myIntent);
            }
        });

        //TITULO PAUSA
        TextView titulo = view.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        //SONIDO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //PROGRESSBAR
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        //TIMER
        textView = view.findViewById(R.id.timer);

        //VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 30-second rest gives 30000 ms.
        long totalDuration = duration * 1000;

        //BOTON PAUSA
        ImageView bpausa = view.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on when it was never saved, and "pito" below
                // works the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BOTON IZQ
        ImageView bLeft = view.findViewById(R.id.left);
        bLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, any running timer cancels itself at its next tick and its
                // onFinish returns early, so it cannot also load M4 after this jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName = ejercicio0Name;
                    ttsManager.initQueue(textName);
                }
                loadFragment(new M3());
            }
        });

        //BOTON DER
        ImageView bRight = view.findViewById(R.id.right);
        bRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the pause and announces the exercise that is about to
                    // start.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        //BOTON REANUDAR
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping resume while the countdown runs does nothing.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it may not have cancelled
                // itself yet; it is stopped here before a second timer starts.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored remainder: paused with 12300 ms left, the new timer
                // runs for 12300 ms.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only read on each 100 ms tick and in onFinish, so a pause
                        // takes effect within one interval, and timeRemaining keeps the last ticked
                        // value.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador está pausado, no se actualiza el estado de la aplicación
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, this one plays no whistle, speaks no name and
                        // leaves the progress bar unchanged before it moves to M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The text shows whole seconds rounded down (29900 ms shows 29). Progress is
                    // the percent still left: with duration 30 the divisor is 300, so 15000 ms
                    // gives 50 and 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador está pausado, no se actualiza el estado de la aplicación
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and spoken name mark the start of the exercise, each behind its own
                // preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        // start() returns the timer, which becomes the one that resume cancels.
        activeTimer = countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause stays stopped until resume is
        // tapped.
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
        // Only the flag is set; the timer stops itself at its next tick, and timeRemaining keeps
        // the remainder from the last unpaused tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity; getActivity() is called
        // directly, so the fragment must still be attached, and commit only schedules the swap.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }

}
