/*
 * Runs the rest countdown before Dia16's fifth exercise: it shows that exercise's name and GIF,
 * keeps its description and video for the detail screen, and counts Dia16.timePause seconds down
 * on a label and a progress bar. At the end it can whistle and speak the name, then replaces
 * itself with M5. The back arrow goes to M4 and the forward arrow to M5. Timers and listeners
 * share isPaused, isCanceled and timeRemaining, and pausing works by letting the timer cancel
 * itself on its next tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, from Dia16.timePause; it scales both the start time and the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Shared stop signals: a tick that sees either flag set cancels its timer, and onFinish
     * returns early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds saved by a live tick, used as the start value when play
     * resumes.
     */
    private long timeRemaining = 0;
    /**
     * Most recent timer, kept so play can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicioDesc;
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken on the back arrow.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Slot 04 is the exercise before this rest and slot 05 is the one it leads into.
        ejercicio0Name = Dia16.ejercicio04;
        ejercicioName = Dia16.ejercicio05;
        ejercicioDesc = Dia16.desc05;
        ejercicioGif = Dia16.gif05;
        ejercicioVideo = Dia16.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        initgif(ejercicioGif);
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Makes the fifth position's marker taller; the value is in pixels.
        ejer.getLayoutParams().height = 100;
        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Shows the detail screen and pauses the rest; play is needed to continue afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs an integer string, or NumberFormatException is thrown; zero would break the
        // progress division.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the mirrored direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        ImageView pause = view.findViewById(R.id.pausa);
        ImageView leftArrow = view.findViewById(R.id.left);
        ImageView rightArrow = view.findViewById(R.id.right);
        ImageView play = view.findViewById(R.id.continuar);
        // Milliseconds for the first timer, e.g. 20 seconds gives 20000.
        long time = duration * 1000;

        // Manejar el clic en el botón de pausa
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Manejar el clic en el botón de retroceso
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops this timer from loading a fragment after the arrow has
                // already replaced it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        // Manejar el clic en el botón de adelantar
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        // Manejar el clic en el botón de reanudar
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents two timers running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer from timeRemaining; the earlier one is cancelled above.
                // Unlike the first timer, finishing here plays no whistle and speaks no name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full rest left: with duration 20 and 5000 ms left,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A late finish after a pause or arrow tap must not navigate again.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncates, so 5000 ms left shows 5 and 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and name are given only when the countdown ran out uninterrupted.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last 100 ms tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    // Carga el GIF desde assets en la vista y lo anima
    private void initgif(String gif) {
        try {
            // Loads the GIF asset fully into a byte array; an IOException is caught silently and
            // the view stays without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again.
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
        // Treats leaving the screen as a pause; the timer cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fn) {
        // Replaces the fragment in R.id.content_main without a back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fn);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper created for this view.
        ttsManager.shutDown();
    }
}
