/*
 * Runs the timed rest screen shown before the fifth exercise of this day's plan. It reads that
 * exercise's title, description, GIF asset and video from static fields of Dia01, and the rest
 * length in seconds from Dia01.timePause. onCreateView builds the view, starts a countdown that
 * ticks every 100 ms, and wires the pause, continue, info, previous and next controls, which all
 * share the isPaused, isCanceled and timeRemaining fields. If the countdown runs out unpaused, it
 * plays the whistle if "pito" is on, speaks the exercise name if "voz" is on, and replaces
 * content_main with M5; both preferences default to on. The left and right arrows jump to M4 or M5
 * at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M5;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, the arrows and onPause. While it is true, each
     * timer tick cancels its own timer, and the continue button acts only when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they navigate, so a timer that is still running cannot
     * also fire its own navigation; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer. The continue button cancels it before starting a
     * replacement, so the old one does not keep running alongside.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the preceding exercise (Dia01.ejercicio04), spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio04;
        ejercicioName = Dia01.ejercicio05;
        ejercicioDesc = Dia01.desc05;
        ejercicioGif = Dia01.gif05;
        ejercicioVideo = Dia01.video05;

        TextView mTitulo = view.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the screen keeps
        // running without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
                byte[] imageBytes = IOUtils.toByteArray(inputStream);
                gifImageView.setBytes(imageBytes);
                gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Tints the ejer5 icon red and sets its layout height to 100 pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies so that the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause: the countdown stops at its next
                // tick and waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as a whole number of seconds; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example, 30 seconds gives 30000 ms.
        long newDuration = duration * 1000; // Duración en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The preference is read on every click, so toggling voice during the rest takes
                // effect at once.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the running timer at its next tick and makes its onFinish
                // return, so it cannot load a second fragment after this one.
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
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping continue while the countdown runs does not
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Resume the countdown timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer built from the saved remainder. For example, if paused with 12400 ms
                // left, it shows 12 down to 0 and then loads M5. Its onFinish moves on without the
                // whistle or the spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest. With a duration of
                            // 30, 15000 / (30 * 10) = 50, and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The initial countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Cancelling from inside the tick is how a pause actually stops this timer;
                    // timeRemaining keeps the last unpaused value.
                    cancel();
                }
            }

            public void onFinish() {
                // Does nothing if a pause or an arrow press happened before the time ran out.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, although the countdown
        // stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown; the user resumes it with the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment, without adding the
     * transaction to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView; each newly built view creates its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
