/*
 * Shows the rest countdown that comes before the day's second exercise, then moves on to that
 * exercise. onCreateView reads the exercise texts and the pause length from static fields of
 * Dia12, fills the layout and starts a timer that ticks every 100 ms. Each tick updates a seconds
 * label and a progress bar and saves the time left. The isPaused and isCanceled flags are shared
 * by every listener, timer and lifecycle method: setting either one makes the running timer cancel
 * itself on its next tick and makes onFinish do nothing. Continue builds a fresh timer from
 * timeRemaining, and every way out replaces this fragment through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.workout.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w.M2;

public class P2 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia12.timePause; it is also the divisor in the
     * progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set by Pause, by the info link and by onPause; the running timer only notices it on its next
     * tick, where it cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons before this fragment is replaced, so a late tick or
     * finish of the old timer cannot load another fragment; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; Continue restarts from this value, and it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this pause, spoken when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause uses entry 02 of Dia12 for its own content and entry 01 only for the name
        // spoken by the back button.
        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;

        //titulo
        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        //Poner gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory because GifImageView takes the GIF as a byte
            // array; a missing asset throws IOException and leaves the view empty.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Si la imagen no se puede cargar, se continúa sin gif
        }

        //poner imágen herramienta
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer2.getLayoutParams().height = 100;

        //Poner información sobre el ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown; coming back does not resume
                // it, and Continue must be pressed.
                isPaused = true;
                Intent informacion = new Intent(getContext(), DetailActCls.class);
                informacion.putExtra("titulo", titu);
                informacion.putExtra("desc", des);
                informacion.putExtra("gif", g);
                informacion.putExtra("video", v);
                startActivity(informacion);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Cargar los datos del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite side as its value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        //texto a voz
        ttsManager = new TTSManager();
        // One TTSManager per view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        //tiempo timer
        long milisegundos = duration * 1000;

        //Botón de Pause
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only marks the pause; the timer stops itself on its next tick and keeps
                // timeRemaining for Continue.
                isPaused = true;
                // The voz preference, true when never set, gates every spoken cue here; pito gates
                // the whistle in the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Botón ir Anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replacement, so neither the running timer's ticks
                // nor its onFinish act afterwards.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M1 after announcing the previous exercise's name.
                loadFragment(new M1());
            }
        });

        //Botón ir Adelante
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        //Botón de Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, so it never starts a second timer beside one
                // that is still running.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick where it would stop
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved timeRemaining; unlike the first timer, its onFinish skips
                // the whistle and the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // countdown is paused or canceled, cancel it
                            cancel();
                        } else {
                            // countdown is running, update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left is ms divided by duration*10: with duration 20 and
                            // 10000 ms left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is created, so the countdown runs without any
        // button press.
        countDownTimer = new CountDownTimer(milisegundos,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // countdown is paused or canceled, cancel it
                    cancel();
                } else {
                    // countdown is running, update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 20 s pause at 15000 ms left, 15000 / 200 gives 75 percent.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A pause or navigation just before the end leaves this screen in place instead of
                // advancing.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave a small value showing.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible, even while the countdown
        // stays paused.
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
        // Leaving the screen stops the countdown, and it stays stopped until Continue is pressed.
        isPaused = true;
    }
    /**
     * Replaces whatever is in the activity's content_main container; it calls getActivity
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
