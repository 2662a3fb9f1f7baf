/*
 * Runs a timed countdown before one exercise of a day plan, showing the exercise from the Dia05
 * fields ending in 06, playing its asset GIF and counting down Dia05.timePause seconds with a
 * number and a progress bar. The flags isPaused and isCanceled control everything. The pause
 * button, the info panel and onPause set isPaused, and each running timer cancels itself on its
 * next tick once a flag is set. The continue button starts a fresh timer from timeRemaining. When
 * the first timer ends unpaused it may whistle and speak the name, then swaps in M6, while the
 * left and right buttons swap in M5 or M6 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    /**
     * Set by pause, info, onPause, left and right; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused by left and right, so no timer's onFinish can navigate a second time
     * after a manual jump.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so that continue can cancel it before starting another
     * and only one counts at a time.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio05;
        ejercicioName = Dia05.ejercicio06;
        ejercicioDesc = Dia05.desc06;
        ejercicioGif = Dia05.gif06;
        ejercicioVideo = Dia05.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; on IOException the empty catch leaves the
            // view without animation and the rest of the setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        ImageView ejercicio = view.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN );
        // This height is in pixels, not dp, so the icon's physical size varies with screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Pausing here freezes the countdown while DetailActCls is open; it resumes only
                // when continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView recogerDatos = view.findViewById(R.id.textPausa);
        recogerDatos.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30 * 1000 = 30000 ms, computed as int and then widened to
        // long.
        long startTime = duration * 1000;
        ImageView start = view.findViewById(R.id.pausa);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                isPaused = true; // Marcar como "en pausa"
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the current timer stop at its next tick and return early from
                // onFinish, so it cannot replace the fragment again after this jump.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses while already counting are ignored, so repeated taps do not stack
                // timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled first to
                // keep it from running alongside the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanudar el GIF
                gifImageView.startAnimation();
                isPaused = false; // Quitar la marca de "en pausa"
                isCanceled = false;
                // Tiempo restante
                // A new timer starts from the saved time. Its onFinish skips the whistle and the
                // spoken name that the first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int actualProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(actualProgress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancelar el contador si la cuenta atrás se detiene
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6()); // Cambiar a otro fragmento
                    }
                };
                activeTimer = countDownTimer.start(); // Iniciar el temporizador
            }

        });


        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value maps the countdown onto a 100 to 0 scale: with duration 30, 30000
                    // ms gives 100 and 15000 ms gives 15000 / 300 = 50.
                    int actualProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(actualProgress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // Self-cancelling is how a pause takes effect, and timeRemaining keeps the
                    // last value written above.
                    cancel(); // Cancelar el contador si la cuenta atrás se detiene
                }
            }
            public void onFinish() {
                // A paused or jumped timer that still reaches its finish does nothing, which
                // leaves navigation to continue or the arrow buttons.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference and, like "voz", defaults to on when
                // unset.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        activeTimer = countDownTimer.start(); // Iniciar el temporizador
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, even if the countdown stays paused until
        // continue.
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
        // Going to the background freezes the countdown, and coming back does not resume it by
        // itself.
        isPaused = true; // Marcar como "en pausa" al pausar el fragment
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is used; the new fragment
        // replaces whatever content_main holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation builds a new TTSManager, so this releases the one made in
        // onCreateView.
        ttsManager.shutDown();
    }

}
