/*
 * Runs the rest countdown shown before the exercise held in the Dia21 fields numbered 05. It loads
 * that exercise's title and gif, then counts down Dia21.timePause seconds on a text timer and a
 * progress bar. The click listeners, the lifecycle callbacks and the timers share the isPaused and
 * isCanceled flags. A listener only sets a flag, and the running timer cancels itself on its next
 * tick, while timeRemaining holds the last ticked time so continue can restart from it. An
 * unflagged finish replaces this fragment with M5, and the left and right buttons jump to M4 or
 * M5.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M5;

/**
 * Rest screen whose view, timers and text-to-speech engine are all created in onCreateView.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, and the divisor that scales remaining milliseconds to a progress
     * value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Name from the 04 slot, spoken when the left button returns to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause, and lowered only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so that a still-running timer cannot also navigate on
     * finish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unflagged tick, and 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting, so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia21 fields must be filled before this fragment is created.
        ejercicio0Name = Dia21.ejercicio04;
        ejercicioName = Dia21.ejercicio05;
        ejercicioDesc = Dia21.desc05;
        ejercicioGif = Dia21.gif05;
        ejercicioVideo = Dia21.video05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView =  root.findViewById(R.id.gifImageView);
        try {
            // An unreadable asset is swallowed by the empty catch, which leaves the gif view blank
            // without stopping the screen setup.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Highlights this step's icon in red. The height of 100 is in pixels on the layout params.
        ImageView imageView = root.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies for capture by the anonymous listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout intent =  root.findViewById(R.id.info);
        intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details pauses the countdown, and only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        // RELOJ DE COMIENZO
        TextView texto =  root.findViewById(R.id.textPausa);
        String get = getResources().getString(R.string.preparate);
        texto.setText(get);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timePause.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The rotated bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        long totalTimeCountInMilliseconds = 1000 * duration;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set, and the timer's next tick cancels it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on unless the "voz" preference was set to false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView vuelta = root.findViewById(R.id.left);
        vuelta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled keeps the running timer's onFinish from navigating after this jump.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView salto = root.findViewById(R.id.right);
        salto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown is running, so two timers never run at once.
                if (!isPaused) return;
                // The old timer may not have ticked since the flag was raised, so it is cancelled
                // here.
                if (activeTimer != null) activeTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked time.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left this gives 5000 / 200 = 25, and
                            // the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume loads M5 directly, with no whistle or speech,
                        // unlike the first countdown.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown begins as soon as the view exists, for the whole rest length.
        activeTimer = new CountDownTimer(totalTimeCountInMilliseconds, 100) {

            public void onTick(long leftTimeInMilliseconds) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                    int progress = (int) (leftTimeInMilliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = leftTimeInMilliseconds;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" whistle preference defaults to true.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts. The countdown stays paused until continue.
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
        // Going to the background pauses the countdown, and continue later picks it up from
        // timeRemaining.
        isPaused = true;
    }

    //METODOS DE USO
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that was set up in onCreateView.
        ttsManager.shutDown();
    }

}
