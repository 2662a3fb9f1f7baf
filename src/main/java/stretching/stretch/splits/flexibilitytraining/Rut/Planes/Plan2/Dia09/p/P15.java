/*
 * Runs the rest countdown before exercise 15 of this day, taking its title, GIF, description and
 * video from Dia09's slot 15. The timer starts from Dia09.timePause seconds, ticks every 100 ms,
 * and updates a number and a reversed progress bar. The pause button, the info panel and onPause
 * all set isPaused, which makes the live timer cancel itself on its next tick. Continue then
 * starts a fresh timer from timeRemaining. Reaching zero unpaused, or pressing the right arrow,
 * loads M15, and the left arrow loads M14. Each exit sets a flag first so that stale callbacks
 * stay inert.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M15;

public class P15 extends Fragment {
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name names the step behind the left arrow and is used only in its voice prompt.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Both timers check these flags on every tick and in onFinish, which makes pausing or leaving
     * stop any pending advance.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the latest millisUntilFinished from a running tick and sets the length of the
     * timer created on resume.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 14 supplies only the back prompt, and everything displayed comes from slot 15.
        ejercicio0Name = Dia09.ejercicio14;
        ejercicioName = Dia09.ejercicio15;
        ejercicioDesc = Dia09.desc15;
        ejercicioGif = Dia09.gif15;
        ejercicioVideo = Dia09.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // An unreadable or missing asset is silently ignored, and the GIF view then simply
            // gets no bytes.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // The ejer15 marker is tinted red and given a height of 100 pixels through its existing
        // layout params.
        ImageView ejerc = view.findViewById(R.id.ejer15);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;



        // The info listener copies these values of the fields into the Intent extras.
        final String tt = ejercicioName;
        final String de = ejercicioDesc;
        final String ga = ejercicioGif;
        final String vi = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details leaves the countdown paused, and nothing restarts it
                // automatically on return.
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
        // The bar is turned 180° so that it empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each view gets its own TTSManager, which onDestroyView releases.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 15 gives 15000 ms. Non-numeric text makes Integer.parseInt
        // throw before any timer exists.
        long tiempo = duration * 1000; // Multiplicamos por 1000 para convertir a milisegundos

        ImageView psa = view.findViewById(R.id.pausa);
        // The timer is not cancelled here. It notices the flag within one 100 ms tick and then
        // cancels itself.
        psa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        ImageView img00 = view.findViewById(R.id.left);
        img00.setOnClickListener(v -> {

            // Both flags are set so that the abandoned timer neither ticks nor advances to M15
            // after M14 has replaced this screen.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment( new M14());
        });

        ImageView img01 = view.findViewById(R.id.right);
        img01.setOnClickListener(v -> {

            // This advances immediately with a spoken name but no whistle, unlike a natural
            // finish.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment( new M15());
        });

        // Agrega un OnClickListener a la imagen para reanudar el temporizador
        ImageView reanudarButton  = view.findViewById(R.id.continuar);
        // A fresh timer starts from timeRemaining after the paused one is cancelled. Pressed
        // before any tick, timeRemaining is 0 and it finishes at once.
        reanudarButton.setOnClickListener(v -> {
            // Only a paused screen can resume, which prevents two timers from counting at once.
            if (!isPaused) return;
            // The old timer may not have ticked since the pause, so it is cancelled explicitly
            // before being replaced.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            gifImageView.startAnimation();
            // Cambia la variable para reanudar el temporizador
            isPaused = false;
            isCanceled = false;
            // Crea un nuevo temporizador con el tiempo restante
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick after pausing cancels instead of updating, so timeRemaining freezes
                    // at the last running value.
                    if (!isPaused && !isCanceled) {
                        // Calcula el valor restante para el círculo
                        // Actualiza el texto del TextView
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Dividing by one percent of the full pause gives a 0–100 share. For a
                        // duration of 15 with 9000 ms left, the result is 9000 / 150 = 60.
                        int valorRestante = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(valorRestante);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                public void onFinish() {
                    // A resumed countdown ends silently and only replaces the screen with M15.
                    if (isPaused || isCanceled) return;
                    loadFragment( new M15());

                }
            }.start();
        });


        // Crea un temporizador del tiempo deseado y actualiza el círculo y el texto
        countDownTimer = new CountDownTimer(tiempo, 100) {
            // This is the first countdown, started when the view is created.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a duration of 15 and 7500 ms left, the text shows 7 and the bar is set
                    // to 50.
                    int valorRestante = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(valorRestante);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Any pause or arrow press before the end suppresses the whistle, the voice and
                // the navigation.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false, and the voice plays
                // unless "voz" is false. Both default to on.
                boolean playWhistle = sharedPref.getBoolean("pito",true);
                if (playWhistle) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // The final tick may be above zero, so the bar is emptied explicitly.
                progressBar.setProgress(0);

                loadFragment( new M15());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        // Returning to the screen restarts only the animation, while the countdown waits for
        // Continue.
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
        // Backgrounding pauses the countdown through the tick check, since onPause alone does not
        // cancel the timer.
        isPaused = true;
    }


    /**
     * This replaces the contents of the host's content_main container, and the commit runs
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
