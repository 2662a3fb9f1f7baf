/*
 * Runs the rest countdown shown before the next exercise of this day's sequence. The view shows
 * that exercise's title and looping GIF, and it counts down from Dia09.timePause seconds in 100 ms
 * ticks, updating a number and a flipped progress bar. Pause, the info panel and onPause set
 * isPaused, and the running timer cancels itself on its next tick. Continue builds a new timer
 * from the last ticked timeRemaining. When a timer ends unpaused, or the right arrow is pressed,
 * the screen is replaced with M14, and the left arrow replaces it with M13. Every exit sets
 * isPaused or isCanceled first, so a late tick or finish does nothing.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M14;

public class P14 extends Fragment {
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name holds the name behind the left arrow, which is spoken when stepping back. The
     * other four describe the exercise shown here.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Both timers read these flags on every tick. Either flag being true makes the timer cancel
     * itself and makes onFinish return early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last millisUntilFinished seen while running, and it is the starting length of
     * the timer built by Continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous slot, ejercicio13, is only used for the voice prompt on the left arrow.
        // Every other value comes from slot 14.
        ejercicio0Name = Dia09.ejercicio13;
        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif = Dia09.gif14;
        ejercicioVideo = Dia09.video14;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is swallowed, setBytes is
            // never called, and the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // This tints the ejer14 marker with colorRojo and sets its height to 100 pixels, since
        // layout params are in pixels.
        ImageView ejerc = view.findViewById(R.id.ejer14);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;



        // These are snapshots of the fields taken when the view is created, and the info click
        // listener captures them.
        final String tt = ejercicioName;
        final String de = ejercicioDesc;
        final String ga = ejercicioGif;
        final String vi = ejercicioVideo;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and returning does not restart it
                // until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tt);
                intent.putExtra("desc", de);
                intent.putExtra("gif", ga);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        TextView prep = view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén la duración deseada del temporizador en segundos
        duration = Integer.parseInt(Dia09.timePause);

        // Obtén referencias a los elementos de la interfaz gráfica
        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar drain in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is created for every view creation, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of 20, this gives 20000 ms. Integer.parseInt throws if the preference
        // text is not a number.
        long tiempo = duration * 1000; // Multiplicamos por 1000 para convertir a milisegundos

        ImageView psa = view.findViewById(R.id.pausa);
        // This only sets the flag, so the timer stops on its next tick, at most about 100 ms
        // later, and keeps that tick's timeRemaining.
        psa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        ImageView img00 = view.findViewById(R.id.left);
        // Setting both flags stops the running timer and blocks its onFinish, so it cannot replace
        // the screen a second time after M13 is loaded.
        img00.setOnClickListener(v -> {

            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment( new M13());
        });

        ImageView img01 = view.findViewById(R.id.right);
        // This skips the rest and goes straight on, like a finished countdown, but without the
        // whistle.
        img01.setOnClickListener(v -> {

            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment( new M14());
        });

        // Agrega un OnClickListener a la imagen para reanudar el temporizador
        ImageView reanudarButton  = view.findViewById(R.id.continuar);
        // Continue cancels the paused timer first, then starts a new one from timeRemaining. If no
        // tick has run yet, timeRemaining is still 0 and the new timer finishes at once.
        reanudarButton.setOnClickListener(v -> {
            // The guard keeps a second timer from starting while one is running. The cancel covers
            // a timer that has not ticked since the pause.
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Crea un nuevo temporizador con el tiempo restante
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks that arrive after pausing cancel the timer instead of updating the
                    // display. This keeps timeRemaining at the last running value.
                    if (!isPaused && !isCanceled) {
                        // Calcula el valor restante para el círculo
                        // Actualiza el texto del TextView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This gives the share left as 0–100. With a duration of 20 and 12345 ms
                        // left, the text shows 12 and 12345 / 200 sets the bar to 61.
                        int valorRestante = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(valorRestante);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                public void onFinish() {
                    // Unlike the first timer, a resumed timer ends with no whistle or voice and
                    // goes straight to M14.
                    if (isPaused || isCanceled) return;
                    loadFragment( new M14());

                }
            }.start();
        });


        // Crea un temporizador del tiempo deseado y actualiza el círculo y el texto
        countDownTimer = new CountDownTimer(tiempo, 100) {
            // The initial timer uses the same tick logic as the resumed one, so both report the
            // same progress scale.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Calcula el valor restante para el círculo
                    // Actualiza el texto del TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor is duration × 10 ms, which is one percent of the full pause. For
                    // example, 30 s gives a divisor of 300.
                    int valorRestante = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(valorRestante);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // A pause or an arrow press after the last tick still stops the automatic advance.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to on when they are unset.
                boolean playWhistle = sharedPref.getBoolean("pito",true);
                if (playWhistle) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave the bar above zero, so it is cleared here before
                // leaving.
                progressBar.setProgress(0);


                loadFragment( new M14());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        // Restarting from the background resumes only the GIF. The countdown stays paused because
        // onPause set isPaused.
        super.onStart();
        // The fragment is about to become visible.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The fragment is no longer visible.
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The fragment is no longer responding to user input.
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the tick check, and the user must press
        // Continue to resume.
        isPaused = true;
    }


    /**
     * This swaps the fragment in the host activity's content_main container. commit() schedules
     * the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the text-to-speech engine set up in onCreateView, once per view.
        ttsManager.shutDown();
    }
}
