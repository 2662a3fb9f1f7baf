/*
 * Runs the first exercise of the session: it shows the exercise name and GIF from Dia22 and counts
 * down Dia22.timeSerie seconds with a number and a progress bar. Then, as the preferences allow,
 * it whistles, announces the next exercise and replaces itself with P2. The buttons and timer
 * callbacks share three fields: pausing sets isPaused, which makes the running timer cancel itself
 * at its next tick, and timeRemaining holds what is left. continuar starts a new timer from that
 * remainder, and skipping also sets isCanceled so the old timer can never finish. The TTS manager
 * lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.session;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.p.P2;

public class M1 extends Fragment {
    /**
     * Read for two keys: voz gates every TTS call and pito gates the whistle at the end. Both
     * default to true when unset.
     */
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continuar. A running timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by right. Besides stopping the timer, it makes onFinish return, so P2 is not loaded
     * a second time after the skip has already loaded it.
     */
    private boolean isCanceled = false; // booleano para cancelar el temporizador
    /**
     * Milliseconds left at the last tick; continuar starts its new timer from this value.
     */
    private long timeRemaining = 0; // para recordar el tiempo restante
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    String video, ejercicio, desc, gif, ejercicioNext;



    /**
     * The listeners read progressBar, textView and ttsManager only when clicked, so those fields
     * can be assigned further down. The first timer is started last, once they exist.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = (Dia22.ejercicio01);
        desc = (Dia22.desc01);
        gif = (Dia22.gif01);
        video = (Dia22.video01);
        ejercicioNext = (Dia22.ejercicio02);

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A failed asset read is ignored and leaves the GIF view empty.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies, so the info listener captures the values as they are at this point.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;


        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        // Layout heights are in pixels, so 100 is not scaled for screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        final LinearLayout button =  view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening the details pauses the session: the timer cancels at its next tick and
                // stays stopped after the return until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia22.timeSerie must be an integer string of seconds; otherwise parseInt throws
        // NumberFormatException out of onCreateView.
        duration = Integer.parseInt(Dia22.timeSerie); // aquí se utiliza la duración real de la serie

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from starting while one is
                // running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The countdown restarts from the last ticked value rather than from the full
                // duration.
                // Aquí se reanuda el contador con timeRemaining
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Comprueba si el temporizador está en pausa o cancelado
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));


                            // progress is millisUntilFinished / (duration * 10). With duration 30
                            // the divisor is 300, so 15000 ms left gives 50, and the value falls
                            // toward 0 as time runs out.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardamos el tiempo restante en caso de pausa
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M1.this.onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels on its next tick and its onFinish
                // returns, leaving this click's loadFragment as the only move to P2.
                isPaused = true;
                isCanceled= true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pause = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pause + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });






        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Start filling from the right

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir 'duration' a milisegundos
        long durationInMillis = duration * 1000;

        // Crear un nuevo contador con la duración real
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Comprueba si el temporizador está en pausa o cancelado
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostramos el tiempo restante en segundos

                    // Porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returning here when paused or skipped means a stopped timer never whistles,
                // speaks or loads P2.
                if (isPaused || isCanceled) return;
                M1.this.onCountdownFinish(); // Lógica de finalización del contador
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause. onStart later restarts the GIF but not the
        // countdown, which waits for continuar.
        isPaused = true;
    }


    private void onCountdownFinish(){

            // Resets the bar, then whistles and announces the next exercise as the preferences
            // allow, before replacing this fragment with P2.
            progressBar.setProgress(0);
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz", true)) {


                ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
            }

            loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main container, so P2 replaces
        // this fragment and this fragment's onDestroyView runs. getActivity() returns null once
        // the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();;
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine is released together with the view, since each onCreateView creates and
        // initialises a new manager.
        ttsManager.shutDown();
    }

}
