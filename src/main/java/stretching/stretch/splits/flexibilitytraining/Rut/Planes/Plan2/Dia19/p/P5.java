/*
 * Shows a rest countdown before exercise 05 of Dia19, with its title, an animated GIF from assets
 * and a link to its detail screen, then hands over to M5, or back to M4 on request. The first
 * countdown is built in onCreateView from Dia19.timePause seconds. Each later resume replaces it
 * with a new timer seeded from timeRemaining. The click handlers, lifecycle callbacks and timer
 * callbacks never stop timers directly, apart from the cancel on resume. Instead they set isPaused
 * or isCanceled, which each tick and each onFinish reads before acting.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Stops the countdown on its next tick and blocks onFinish. It is set by the pause, info, left
     * and right controls and by onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left, so a timer still alive after the replacement stays
     * inert.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an active tick, and the starting point for a
     * resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Seconds of rest. Multiplied by 10, it divides remaining milliseconds into a progress from
     * 100 down to 0.
     */
    private int duration;
    /**
     * Previous exercise's name, announced when going back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 04 is needed only as the spoken name for the left button, while the rest of the
        // screen describes exercise 05.
        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the whole GIF asset into memory before handing the bytes to the view. A
            // missing asset leaves the animation blank without stopping the screen.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejercicio_icon = view.findViewById(R.id.ejer5);
        ejercicio_icon.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height change lands in the layout params before the first layout, so no explicit
        // relayout request is needed here.
        ejercicio_icon.getLayoutParams().height = 100;

        // The listener's extras are taken from these final locals, fixed when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoClick = view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Going to the detail screen leaves the countdown paused, and only the continue
                // button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });
        // Configura el texto que deseas mostrar
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Speech ("voz") and the whistle ("pito") are read with a default of true, so both are on
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Nothing cancels the timer here: its next tick sees the flag, cancels, and keeps
                // timeRemaining from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first means the timer left behind cancels on its next tick
                // and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces the upcoming exercise's own name before skipping straight to it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown is active, continue does nothing.
                if (!isPaused) return;
                // The cancel is needed because a paused timer that has not ticked since the pause
                // would otherwise resume once the flags clear.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it. Each press after a pause starts a separate timer from timeRemaining.
                isPaused = false;
                isCanceled = false;
                // This timer's onFinish skips the whistle and the spoken name and goes straight to
                // M5.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The bar keeps the whole pause as its scale after a resume: with duration
                        // 30 and 12000 ms left, 12000 / 300 gives 40.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso de la barra circular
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
                        // Al terminar la pausa, pasa al siguiente ejercicio
                        loadFragment(new M5());
                    }
                }.start();
            }

        });

// Iniciar el temporizador
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works only through the flags, and the next tick cancels. Progress is the
                // percent of the pause left: with duration 10, 7500 ms gives 7500 / 100 = 75. The
                // label shows 7500 / 1000 = 7 whole seconds.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la barra circular
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // An early exit by pause or navigation means no whistle, speech or transition
                // here.
                if (isPaused || isCanceled) return;
                final boolean whis = sharedPref.getBoolean("pito", true);
                if (whis == true) {
                    SoundPool.playWhistle(getContext());
                }
                // El temporizador se completó al llegar a cero
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Reinicia la barra circular al finalizar
                progressBar.setProgress(0);
                // The first timer and the resumed one both end by replacing this screen with M5.
                loadFragment(new M5());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes, and the countdown waits for the continue button because
        // onPause left isPaused set.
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
        // Leaving the foreground, for example for DetailActCls, freezes the countdown through the
        // flag.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // The swap targets content_main in the hosting activity and requires an attached fragment,
        // since getActivity is not checked. commit queues the change instead of applying it
        // immediately.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, f);
        fr.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper made in onCreateView, and each new view creates its own.
        ttsManager.shutDown();
    }
}
