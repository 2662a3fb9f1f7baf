package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.CoolEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.rest.ExercisePauseFragmentTwo;

/**
 * First exercise of the routine. It counts down CoolEnt10.timeSerie seconds and then replaces
 * itself with ExercisePauseFragmentTwo. The right arrow skips to it straight away.
 */
public class M1 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    String ejercicio, ejercicioNext;
    String video;
    String desc, gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = CoolEnt10.ejercicio01;
        desc = CoolEnt10.desc01;
        gif = CoolEnt10.gif01;
        video = CoolEnt10.video01;
        ejercicioNext = CoolEnt10.ejercicio02;

        //Obteniendo referencias de los archivos del layout
        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e){}

        // These local copies are taken when the view is built, and the info listener sends these
        // values.
        String titulo = ejercicio;
        String descripcion = desc;
        String GIF = gif;
        String video = this.video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the detail screen is open; continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", GIF);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold an integer number of seconds; any other text throws
        // NumberFormatException while the view is created.
        duration = Integer.parseInt(CoolEnt10.timeSerie);

        ImageView start = (ImageView) view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last value saved by a tick, so up to 100 ms of progress can be
                // repeated.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue cancels the stored timer; otherwise the flags stop it, and it
                        // cancels itself on its next tick, at most 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel(); // cancela la cuenta regresiva
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. Example: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50, and a full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags stop the running timer at its next tick, after this fragment has been
                // replaced by ExercisePauseFragmentTwo.
                isPaused = true;
                isCanceled = true;

                // Cargando el siguiente fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String nextTitle = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(nextTitle);
                }

                loadFragment(new ExercisePauseFragmentTwo());

            }
        });

        //Referenciando los elementos
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that the falling progress value drains it from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //Inicializando TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Iniciando temporizador
        long timeRemainingInMillis = duration * 1000;

        // Full-length countdown with 100 ms ticks. Example: 30 s gives 30000 ms, so about 300
        // ticks.
        CountDownTimer timer = new CountDownTimer(timeRemainingInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancela la cuenta regresiva
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();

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

    /**
     * Leaving the screen stops the countdown at its next tick. onStart restarts only the GIF, so
     * the timer waits for continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle ("pito") and speaks the next exercise's name ("voz");
     * both settings default to on. Then it moves to ExercisePauseFragmentTwo.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Play Whistle
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        //TTS
        if (sharedPref.getBoolean("voz", true)) {
            String nextTitle = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(nextTitle);
        }
        loadFragment(new ExercisePauseFragmentTwo());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to its activity, since getActivity() provides the
        // fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
