/*
 * Runs a timed rest screen before an exercise: it shows the title, animated GIF and a link to
 * details for the exercise whose data is held in Dia28's "10" fields, then counts down
 * Dia28.timePause seconds and replaces itself with M10. The countdown is driven by a helper timer
 * whose onTick and onFinish read two shared flags, isPaused and isCanceled. Each button and
 * lifecycle step that stops the countdown does so by setting a flag rather than calling the timer.
 * Ticks store the time left in timeRemaining, and the continue button starts a fresh timer from
 * that value. Spoken cues go through a TTSManager that is created with the view and shut down with
 * it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of the exercise before this one and is only spoken by the left
     * button. The other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds. It sets the first timer's length and is also the divisor for
     * the progress bar.
     */
    private int duration;
    /**
     * Every timer callback checks both flags. Once either is true, the running timer cancels
     * itself on its next tick and its finish step returns early, so setting a flag is how pausing
     * and navigation stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by running ticks and read by the continue button. It stays 0 until the first
     * tick has run, so a pause before that resumes from 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These Dia28 static fields must already hold this day's values before the view is
        // created, because they are copied only here.
        ejercicio0Name = Dia28.ejercicio09;
        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // **************** Gif **************
        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // If the asset cannot be opened or read, the empty catch leaves the GIF blank and the
            // rest of the screen is still built.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Icon Ejercicio
        ImageView ejercicioImg = view.findViewById(R.id.ejer10);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is in pixels. It is applied before the first layout pass, so no extra layout
        // request is needed.
        ejercicioImg.getLayoutParams().height = 100;


        // Informacion
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick. onPause also
                // sets the flag, so after returning the user must press continue to resume.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // **************** texto Pausa ventana **************
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //**************** Inicio Coundown Timer **********
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a whole number string, or parseInt throws NumberFormatException and
        // the view is never created.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes its fill run from the opposite end as the value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second pause gives 30 * 1000 = 30000 ms for the first timer.
        long durationInMillis = duration * 1000;

        // Botón pausar
        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on when it has never been set. Every spoken cue
                // in this screen checks it.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Botón igquierda
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the old timer cancel at its next tick and skip its
                // finish step, so it cannot load a second fragment after M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        // Botón derecha
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        // Botón para continuar la cuenta regresiva con el tiempo restante
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the timer is running does nothing, so two timers never run from
                // repeated presses.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the last recorded time left. When it ends it loads M10
                // directly, with no whistle or voice cue, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the time left in hundredths of the full pause. For
                            // example, with duration 30 and 15000 ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();

            }
        });


        // Creamos un nuevo CountdownTimer y lo ponemos en acción
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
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

            @Override
            public void onFinish() {
                // A pause or navigation that happened after the last tick still blocks the finish
                // step here.
                if (isPaused || isCanceled) return;

                // The "pito" preference also counts as on when unset. The whistle plays first,
                // then the upcoming exercise name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // The last tick can leave a small nonzero value, so the bar is emptied before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen for any reason stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        FragmentTransaction transiction = getActivity().getSupportFragmentManager().beginTransaction();        //  FRAGMENT MANAGER PARA MOSTRAR
        // Replaces whatever fragment fills content_main in the host activity.
        transiction.replace(R.id.content_main, fragment);
        // commit only schedules the change, and nothing adds it to the back stack, so Back does
        // not return to this fragment.
        transiction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each created view releases its own speech
        // engine.
        ttsManager.shutDown();
    }

}
