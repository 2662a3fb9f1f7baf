/*
 * Builds the rest screen for Dia20's seventh exercise from static Dia20 fields: exercise 7's title
 * and GIF asset, the sixth exercise's name for the back button, and the rest length. A
 * CountDownTimer with a 100 ms interval writes the whole seconds left to the timer label and a
 * value of at most 100 to the rotated progress bar, recording each reading in timeRemaining. The
 * timer callbacks and the click handlers coordinate only through isPaused, isCanceled and
 * timeRemaining. Spoken prompts depend on the "voz" preference and the closing whistle on "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M7;

/**
 * Rest screen shown before exercise 7 of Dia20. After Dia20.timePause seconds it opens M7. Only
 * continue stops the timer directly, by cancelling the stored one; the other buttons set
 * isPaused or isCanceled, and the timer cancels itself on the next tick.
 */
public class P7 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the sixth exercise's name, announced by the back button. The other four
     * fields describe exercise 7 and feed the title, the GIF and the info screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private boolean isPaused = false; // Variable para pausar/reanudar el temporizador
    private boolean isCanceled = false; // Variable para indicar si se canceló el temporizador
    /**
     * Only ticks that run with both flags clear update this value, so it keeps the reading from
     * just before the last pause.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    public P7() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia20.ejercicio06;
        ejercicioName = Dia20.ejercicio07;
        ejercicioDesc = Dia20.desc07;
        ejercicioGif = Dia20.gif07;
        ejercicioVideo = Dia20.video07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // An IOException while opening or reading the Dia20.gif07 asset is ignored. The GIF
            // view stays blank, and the countdown setup below still runs.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals let the info click handler capture the exercise data as it was read in this
        // call.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String imgUri = ejercicioGif;
        final String videoUri = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after the
                // user returns until continue is pressed.
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", imgUri);
                intent.putExtra("video", videoUri);
                startActivity(intent);
            }
        });

        TextView descanso = rootView.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timePause is a count of seconds. It must be an integer string and must be nonzero,
        // since the tick code divides by duration * 10.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of "20" this is 20000 ms. duration * 1000 is computed as an int and
        // then widened to long.
        long tiempoPause = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                // Setting both flags keeps the old timer's tick and finish from acting once M6 has
                // replaced this fragment.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips whatever rest is left and goes straight to exercise 7's screen.
                loadFragment(new M7());
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses are ignored while the countdown is running, so repeated presses never
                // stack timers. The cancel below drops any timer that has not yet seen a flag.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Cancelar la cancelación del temporizador
                // Starts from timeRemaining but keeps the full-duration scale. For example, with
                // duration 20 and 8000 ms left, the bar resumes at 8000 / 200 = 40.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed path goes to M7 without the whistle, without the voice
                        // prompt and without clearing the bar.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(tiempoPause, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // For duration 20, l = 10000 shows 10 seconds and gives a progress of 10000 /
                    // 200 = 50, the percent of the rest still left.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A flagged timer that still reaches its finish returns here without switching
                // screens.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 7's name just before M7 replaces this screen.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // This also runs on return from DetailActCls, so the GIF moves again while the countdown
        // is still paused.
        gifImageView.startAnimation(); // Iniciar la animación cuando el fragment se muestra
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragment se oculta
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragment está en pausa
        // The class has no onResume override, so after the fragment comes back only continue
        // restarts the countdown.
        isPaused = true; // Pausar el temporizador
    }
    /**
     * Swaps the given fragment into the host activity's content_main container. getActivity() must
     * be non-null, and commit() only schedules the transaction.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, which creates a new one each time the
        // view is built.
        ttsManager.shutDown();
    }
}
