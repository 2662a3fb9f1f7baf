/*
 * Shows the rest countdown before exercise 15 of the M02Act routine, taking the exercise's name,
 * description, GIF and video from static fields of M02Act and counting down M02Act.timePause
 * seconds on a text view and a progress bar. Button handlers and timer callbacks share only the
 * flags isPaused and isCanceled: handlers set them, and each tick either refreshes the display and
 * timeRemaining or cancels its own timer. Continue starts a new timer from timeRemaining and
 * stores it in activeTimer. The end of the count, or the right button, replaces the fragment with
 * M15; the left button replaces it with M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M15;

public class P15 extends Fragment {
    private int duration;  // Tiempo de pausa en segundos
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and read by every tick and
     * finish callback, so a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M14 or M15, so the old timer neither updates views nor navigates
     * once more.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante actual
    private CountDownTimer activeTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    public P15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // M02Act must have filled these static fields before the view is created; ejercicio0Name
        // is the previous exercise's name, spoken on the left button.
        ejercicio0Name = M02Act.ejercicio14;
        ejercicioName = M02Act.ejercicio15;
        ejercicioDesc = M02Act.desc15;
        ejercicioGif = M02Act.gif15;
        ejercicioVideo = M02Act.video15;

        TextView mTextView = view.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);

        // Configuración del GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF desde la carpeta assets
        try {
            // The GIF name is read as a path inside the app's assets; an IOException is swallowed
            // and the view stays without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's icon (id ejer15): exercise drawable tinted colorRojo through
        // SRC_IN, height set to 100 pixels before layout.
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        // Plain locals captured by the anonymous listener below, holding the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The detail screen pauses the countdown; the next tick sees isPaused and cancels
                // the timer, and only the continue button resumes it.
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


        // Ajustar el texto de pausa
        TextView mtextView = view.findViewById(R.id.textPausa);
        mtextView.setText(R.string.preparate);

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el tiempo de pausa
        duration = Integer.parseInt(M02Act.timePause);

        // Inicializar ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, the bar fills from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a 20 s pause gives 20000. Integer.parseInt above throws
        // NumberFormatException if M02Act.timePause is not a whole number.
        long startTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer keeps existing until its next tick, where
                // it cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                // voz is the voice preference, taken as on when unset; every spoken cue in this
                // fragment checks it.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the old timer cancels on its next tick
                // and its onFinish returns without replacing the fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue during a count does not start a
                // second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Usar el tiempo restante anterior

                // A new timer is built for each resume; the earlier one is canceled
                // above.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 11990 ms left shows as 11.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with duration 20 the divisor is 200, so
                            // 12000 ms left gives 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante actual
                        } else {
                            // timeRemaining keeps the last tick's value, which the continue button
                            // resumes from.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed count ends without whistle, voice or bar reset and goes
                        // straight to M15.
                        loadFragment(new M15());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Iniciar el temporizador con el tiempo calculado
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante actual
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the count stays
        // paused.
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
        // Leaving the foreground pauses the count through the shared flag; returning does not
        // resume it, only the continue button does.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment still attached to an activity; the replace is committed without
        // adding to the back stack.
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
