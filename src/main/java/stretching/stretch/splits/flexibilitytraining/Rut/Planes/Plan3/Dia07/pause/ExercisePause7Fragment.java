/*
 * Shows the rest countdown before Dia07's seventh exercise, with the same flow as the
 * sixth-exercise pause. Left returns to ExerciseScreen6Fragment, while right and a finished
 * countdown open ExerciseFragment7. The buttons and timers coordinate only through isPaused,
 * isCanceled and timeRemaining: ticks cancel the timer once a flag is set, continue restarts from
 * the stored remainder, and onFinish returns early if either flag is set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ExerciseScreen6Fragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ExerciseFragment7;

public class ExercisePause7Fragment extends Fragment {

    /**
     * ejercicio0Name is Dia07.ejercicio06, spoken when the left button goes back to exercise 6.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause; continue is ignored unless this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so no late onFinish can replace the fragment those buttons
     * already loaded.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while unpaused; it seeds the timer that continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio06;
        ejercicioName = Dia07.ejercicio07;
        ejercicioDesc = Dia07.desc07;
        ejercicioGif = Dia07.gif07;
        ejercicioVideo = Dia07.video07;
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // An IOException, such as from a wrong asset name, is ignored, and the GIF view simply
            // stays empty.
            bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imagen = (ImageView) root.findViewById(R.id.ejer7);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing params, so the size depends on screen
        // density.
        imagen.getLayoutParams().height = 100;

        final String titu = ejercicioName, des= ejercicioDesc, g=ejercicioGif, v=ejercicioVideo;
        final LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; returning does not resume it until
                // continue is pressed.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView news = (TextView) root.findViewById(R.id.textPausa);
        news.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on a non-numeric Dia07.timePause, and a value of 0 would make
        // duration*10 a zero divisor in the tick code.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long, so 20 seconds gives 20000 ms.
        long timer = duration*1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees isPaused and cancels itself,
                // so timeRemaining keeps the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before navigating, so the running timer neither ticks nor
                // finishes into another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseScreen6Fragment());

            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead marks the timer as cancelled so its onFinish cannot load
                // ExerciseFragment7 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseFragment7());
            }
        });

        ImageView controlar = (ImageView) root.findViewById(R.id.continuar);
        controlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second press while running does nothing. Cancelling the old timer first
                // prevents duplicate ticks when a new one starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down only what remained at pause time; on finish it goes straight to
                // ExerciseFragment7 without whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left: with duration 20 the divisor is 200, so
                            // 5000 ms remaining shows 25 on the default 0–100 scale.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseFragment7());
                    }
                }.start();
            }
        });

        // First countdown over the whole rest period, ticking every 100 ms; it is stored so
        // continue can cancel it.
        countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name play only on this first timer's finish, and each
                // is switched off by its own preference.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment7());
            }
        }.start();

        return root;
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
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen marks the rest as paused, so the countdown stops on its next tick and
        // needs continue to resume.
        isPaused = true;
    }

    /**
     * Swaps content_main in the host activity's support fragment manager. The commit is
     * asynchronous and requires an attached activity whose state has not been saved.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, pairing each init with one shutdown per
        // view.
        ttsManager.shutDown();
    }
}
