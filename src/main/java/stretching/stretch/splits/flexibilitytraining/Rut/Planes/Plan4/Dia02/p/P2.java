/*
 * Runs a rest countdown before the exercise described by Dia02's ejercicio02, desc02, gif02 and
 * video02 fields, with the screen built, the buttons wired and the timer started in onCreateView.
 * If the countdown of Dia02.timePause seconds ends undisturbed, a whistle and the spoken exercise
 * name play and M2 replaces this fragment. Every click handler, both timers and onPause share the
 * isPaused and isCanceled flags. A tick that sees either flag set cancels its own timer, and
 * onFinish then does nothing. Continue restarts counting from timeRemaining, the last value a
 * running tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia02.timePause. It sets the timer length and, times 10,
     * is the progress divisor, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is only spoken when going back to M1; the other strings describe the exercise
     * that the right button and the finished countdown lead to.
     */
    String ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicioName, ejercicio0Name;
    /**
     * Set by pause, info, both navigation buttons and onPause; only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a timer still ticking stops and its onFinish
     * skips navigation; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue uses it as the new timer's
     * length, so a pause before any tick leaves it at 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * The timer most recently started, kept so Continue can cancel it before starting a
     * replacement and only one timer updates the views.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // The GIF asset is read whole into a byte array for GifImageView; if it cannot be
            // opened the IOException is swallowed and the view shows no animation.
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Cambiar el icono y el color del ImageView
        ImageView ejer1 = view.findViewById(R.id.ejer2);
        // Gives the ejer2 slot the exercise icon tinted colorRojo; layout params heights are in
        // pixels, so this is 100 px.
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100; // Establecer altura del ImageView

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifName = ejercicioGif;
        String videoName = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so after coming back the user
                // must press Continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifName);
                intent.putExtra("video",videoName);
                startActivity(intent);
            }
        });

        TextView ejercicioTextTView = view.findViewById(R.id.textPausa);
        ejercicioTextTView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn makes the bar draw its progress from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000.
        long timeInMS = duration * 1000;
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference is stored as false; the same
                // default holds in every handler below.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick and skip its
                // onFinish, so it cannot load M2 after M1 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){ // SONIDO DE INIC
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragmento = new M1();
                loadFragment(fragmento);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){ // SONIDO DE INIC
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragmento2 = new M2();
                loadFragment(fragmento2);
            }
        });

        ImageView aleja = view.findViewById(R.id.continuar);
        aleja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while counting, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante actual

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de ProgressBar basado en el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);


                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se pausa o se cancela
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                            if (isPaused || isCanceled) return;

                            Fragment fragment = new M2();
                            loadFragment(fragment);


                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, with a tick every 100 ms.
        activeTimer = new CountDownTimer(timeInMS, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de ProgressBar basado en el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se pausa o se cancela
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by pause or navigation must not whistle or change fragments.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)){ // SONIDO DE FINAL DE DESCANSO
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) { // SONIDO DE FINAL DE DESCANSO y VOZ
                    ttsManager.initQueue(ejercicioName);
                }

                    progressBar.setProgress(0);
                    Fragment fragment = new M2();
                    loadFragment(fragment);


            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused stays as onPause left it, so counting waits for
        // Continue.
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
        // Leaving the foreground, including for the detail screen, stops the countdown on its next
        // tick through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container; getActivity is used
     * unchecked, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager initialised in onCreateView, pairing with that init call.
        ttsManager.shutDown();
    }


}
