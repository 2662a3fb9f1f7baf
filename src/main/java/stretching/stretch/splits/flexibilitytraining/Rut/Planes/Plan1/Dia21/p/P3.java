/*
 * Runs the rest countdown between the second and third exercises of Dia21, with exercise 3's name,
 * description, GIF asset and video read from Dia21's static fields and the rest length from
 * Dia21.timePause. A countdown starts as soon as onCreateView has built the screen. Each tick
 * writes whole seconds and a percentage to the label and bar and stores the milliseconds left in
 * timeRemaining, and the finish whistles, announces exercise 3 and shows M3. The isPaused flag,
 * set by pause, info and onPause, makes the live timer cancel itself, and continue starts a fresh
 * timer from timeRemaining. The arrows set both flags and move to M2 or M3 via loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M3;

public class P3 extends Fragment {
    /**
     * Timer label (R.id.timer); shadowed by a local textView in onCreateView, which is why the
     * timers use P3.this.textView.
     */
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicioName and its description, gif and video are exercise 3's; ejercicio0Name is
     * exercise 2's name, spoken by the back arrow.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Rest seconds from Dia21.timePause; it gives the first timer's length and the base of the
     * progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Becomes true on pause, info and onPause; the running timer cancels itself on the following
     * tick, and continue works only while it is true.
     */
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    /**
     * True only after an arrow press, so ticks or a finish from the old timer arriving after
     * navigation are ignored.
     */
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación
    /**
     * Milliseconds remaining at the most recent tick, used to resume; 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name= Dia21.ejercicio02;
        ejercicioName = Dia21.ejercicio03;
        ejercicioDesc = Dia21.desc03;
        ejercicioGif= Dia21.gif03;
        ejercicioVideo = Dia21.video03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
         gifImageView = view.findViewById(R.id.gifImageView);

        try {

            // The GIF named by Dia21.gif03 is read from assets in full; on an IOException nothing
            // is shown and no error surfaces.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();


        } catch (IOException ignored) {
        }
        // Marks the third step of the exercise row with the red icon and a 100 px height.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        int alturaEnPixeles = 100;
        params.height = alturaEnPixeles;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details pauses both GIF and countdown; the user resumes with
                // continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if Dia21.timePause is not an integer string.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills from the other side.
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);


        // inicializar el objeto TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir a milisegundos
        final long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes; the timer stops itself on its next tick, and
                // timeRemaining keeps what that timer last stored.
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, which is on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and mutes the current timer through both flags, announces exercise 2 and
                // returns to M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());


            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips straight to M3 with exercise 3 announced and no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when not paused, so repeated taps cannot stack running timers.
                if (!isPaused) return;
                // Cancels the previous timer, which may still be waiting for its cancelling tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Percent-left divisor: for a 40 s rest it is 400, and 10000 ms remaining shows
                // 25.
                long tiempoMaximo = (duration * 10);
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            P3.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el porcentaje del tiempo restante respecto al tiempo total
                            int progressPercentage = (int) ((millisUntilFinished / tiempoMaximo));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // The resumed finish only shows M3; the whistle, announcement and bar reset
                    // happen only in the first timer's finish.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());
                    }

                }.start();
            }
        });

        // Started during view creation for duration*1000 ms with ticks every 100 ms.
        countDownTimer = new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are floored by integer division, so 4999 ms left shows 4.
                    P3.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Recomputed on every tick with the resumed timer's rule: a 25 s rest gives
                    // 250, and 5000 ms left shows 20.
                    int tiempoMaximo = (duration * 10);

                    // Calcula el porcentaje del tiempo restante respecto al tiempo total
                    int progressPercentage = (int) ((millisUntilFinished / tiempoMaximo));

                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                // Skipped when a pause or an arrow press came after the last tick.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());


            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start, but the countdown still waits for continue.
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
        // Going to the background pauses the countdown like the pause button does.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main; requires the fragment to be
     * attached, as getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager created for this view.
        ttsManager.shutDown();
    }
}
