/*
 * Shows the rest screen between two exercises of Dia21. It reads the next exercise's name,
 * description, gif asset and video from static fields of Dia21, plays the gif, and counts down
 * Dia21.timePause seconds before replacing itself with M2. The button listeners and the countdown
 * callbacks share isPaused, isCanceled and timeRemaining: the pause, info, back and forward
 * buttons only set flags, and the running timer stops itself on its next tick. Continue builds a
 * new timer from timeRemaining. Spoken cues and the end whistle depend on the "voz" and "pito"
 * preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds, parsed from Dia21.timePause; it is also used to scale the
     * progress bar.
     */
    private int duration;
    private TextView textView;

    //TTS
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause, and read by both timers, which cancel
     * themselves when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or forward; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Continue restarts from this
     * value, so a resume repeats up to one 100 ms tick rather than skipping time.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started in onCreateView or the latest one made by continue; only continue
     * cancels it directly.
     */
    private CountDownTimer countDownTimer;

    //gif
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    //tts
    String ejercicio0Name;

    // Sound
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This pause sits between exercise 01 and 02. Back returns to ExerciseFragment announcing 01's name;
        // forward goes to M2 announcing 02's name.
        this.ejercicio0Name = Dia21.ejercicio01;
        this.ejercicioName = Dia21.ejercicio02;
        this.ejercicioDesc = Dia21.desc02;
        this.ejercicioGif = Dia21.gif02;
        this.ejercicioVideo = Dia21.video02;

        TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);

        try {

            // The gif name is an asset path, and the whole file is read into memory and handed to
            // the view. An IOException from opening or reading it is caught and ignored, so the
            // screen still builds, just without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        ImageView ejercicio = (ImageView) vista.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the second exercise's marker; layout param heights are in pixels.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        // Copied into finals so the anonymous listener can capture them.
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = this.ejercicioGif;
        final String v = this.ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la reproducción actual del GIF
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open. Coming back does not
                // restart it; the user must press continue.
                isPaused = true;
                // Crea una Intención para abrir la nueva activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // The detail activity reads these four extras by these keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la nueva activity
                startActivity(intent);
            }
        });


        //timer
        TextView text = (TextView) vista.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer, or parseInt throws. It must also be above zero,
        // because the progress formula divides by duration * 10.
        this.duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long; 30 seconds gives 30000 ms.
        long mTimeLeftInMillis = this.duration * 1000;

        //0. pausa pausa/continuar
        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pausa gif
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer sees it at its next tick, within
                // 100 ms, and cancels itself, leaving timeRemaining at its last value.
                isPaused = true;

                // TTS al pausar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //1.Volver atrás al ejercicio anterior
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the forward button, the countdown is stopped before leaving for ExerciseFragment. The
                // voice says the previous exercise's name.
                isPaused = true;
                isCanceled = true;
                // TTS cuando atrás
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        //2.Continuar al siguiente ejercicio
        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself and turn its onFinish into a
                // no-op, so it cannot load M2 again after this replacement.
                isPaused = true;
                isCanceled = true;
                // TTS cuando adelante
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        //3. Continuar dentro de esta vista de pausa
        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue during a running countdown does not
                // start a second timer.
                if (!isPaused) return;
                // Cancels the stored timer in case it has not yet reached a tick and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                // TTS al continuar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                //continua gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full pause; for example, pausing at
                // 12345 ms left restarts a 12345 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates, so 2999 ms shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left. With duration 30 the divisor
                            // is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown ends without a whistle or
                        // spoken name before moving to M2.
                        if (isPaused || isCanceled) return;
                        // cargar fragment siguiente ejercicio
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the full pause.
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // The timer is paused or cancelled, do not update the UI
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Reproducir sonido de finalización
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // TTS cuando luego
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return vista;
    }

    // El gif se reanuda automáticamente cuando el fragmento vuelve a estar en primer plano
    @Override
    public void onStart() {
        super.onStart();
        // Also runs right after onCreateView on first display; it restarts only the gif, not the
        // countdown.
        gifImageView.startAnimation();
    }

    // El gif se pausa cuando el fragmento no está visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the flag, and it stays stopped until
        // continue is pressed.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. It replaces whatever occupies
        // content_main, and commit schedules the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView each time the view is torn down.
        ttsManager.shutDown();
    }
}
