/*
 * Runs the rest period before the third exercise of the Dia06 day, showing its name and asset GIF
 * and counting down Dia06.timePause seconds before moving to M3. Each 100 ms tick of a
 * CountDownTimer updates the seconds text and the progress bar and stores the remaining
 * milliseconds, unless isPaused or isCanceled is set, in which case the timer cancels itself.
 * Pausing, opening the detail screen and onPause set isPaused, while the back and forward arrows
 * set both flags and load M2 or M3. Continuar clears the flags and builds a new timer from the
 * stored timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name holds the second exercise's name for the back arrow's speech; the other four
     * describe the exercise shown here.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    /**
     * Any running timer cancels itself on the tick after this becomes true; only continuar sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows when this screen is left, so neither a tick nor onFinish acts
     * afterwards.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante actual
    /**
     * The newest timer, which continuar cancels before replacing.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //declarar nombre
        ejercicio0Name = Dia06.ejercicio02;
        // The title, spoken cue, asset path and detail-screen extras all come from these Dia06
        // values.
        ejercicioName = Dia06.ejercicio03;
        ejercicioDesc = Dia06.desc03;
        ejercicioGif = Dia06.gif03;
        ejercicioVideo = Dia06.video03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // leer datos de los assets
        try {
            // An IOException from a missing asset is swallowed, so only the animation is lost.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            // poner gif
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // The icon keeps its shape but takes the colorRojo tint; 100 is a pixel height applied at
        // the next layout.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Captured by the anonymous listener, which needs final locals.
        final String titleValue = ejercicioName;
        final String descValue = ejercicioDesc;
        final String gifValue = ejercicioGif;
        final String videoValue = ejercicioVideo;

        /* Ir al detalle del ejercicio */
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // The countdown stops at its next tick; coming back from the detail screen
                        // resumes the GIF through onStart, but the timer waits for continuar.
                        isPaused = true;
                        Intent irdetalleact = new Intent(getContext(), DetailActCls.class);
                        irdetalleact.putExtra("titulo",titleValue);
                        irdetalleact.putExtra("desc",descValue);
                        irdetalleact.putExtra("gif",gifValue);
                        irdetalleact.putExtra("video",videoValue);
                        startActivity(irdetalleact);
                    }
                });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; parsing throws NumberFormatException if Dia06.timePause is not numeric.
        duration = Integer.parseInt(Dia06.timePause);
        // The rotation below flips the bar so it empties toward the other side as progress falls.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //iniciacion de pronuncia
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration in milliseconds, e.g. 20 seconds becomes 20000.
        long mili = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //pause
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so cues play unless it was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //listener flecha izquierda(atras)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer isPaused en true para detener el temporizador actual
                isPaused = true;
                // Setting both flags stops the timer and makes a late onFinish return early, so it
                // cannot load M3 after this move to M2.
                isCanceled = true;

                //iniciar fragment
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the second exercise's name before swapping to M2.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                Fragment myFragment = new M2();
                loadFragment(myFragment);

            }
        });

        //listener flecha derecha(siguiente)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer isPaused en true para detener el temporizador actual
                isPaused = true;
                isCanceled = true;

                //iniciar fragment
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise before jumping to M3.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment myFragment = new M3();
                loadFragment(myFragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown is live, so two timers never run together.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled directly
                // before a new one is made.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // continuar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last ticked value, so a pause and continue keeps the time
                // already elapsed.
                // A new timer is created on every continuar tap. The one stopped earlier is not
                // reused.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown ends by loading M3 only; the whistle, speech and
                        // progress reset belong to the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment myFragment = new M3();
                        loadFragment(myFragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(mili, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in hundredths: duration 20 gives a divisor of 200, so 12000
                    // ms left yields 60.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is set, the timer stops itself and timeRemaining keeps the last
                    // displayed value.
                    cancel();
                }
            }

            public void onFinish() {
                // If the timer ends without having been cancelled, a set flag still blocks the
                // whistle and the move to M3.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment myFragment = new M3();
                loadFragment(myFragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings the GIF back whenever the fragment is visible again, but leaves the timer alone.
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

        // Backgrounding halts the countdown at its next tick until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The fragment in content_main is replaced without a back stack entry, which tears down
        // this view and triggers onDestroyView.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
