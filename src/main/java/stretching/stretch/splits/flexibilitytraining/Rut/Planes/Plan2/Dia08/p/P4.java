/*
 * Runs the timed rest screen shown before the Dia08 exercise stored in ejercicio04, previewing its
 * name and GIF while a countdown of Dia08.timePause seconds runs. A CountDownTimer ticking every
 * 100 ms updates the seconds label and progress bar and records the time left in timeRemaining.
 * When it reaches zero the fragment whistles, speaks the exercise name and replaces itself with
 * M4. The isPaused and isCanceled flags are shared by the buttons, the lifecycle callbacks and
 * both timers: setting either makes the running timer cancel itself on its next tick and keeps
 * onFinish from advancing. Continue builds a fresh timer from timeRemaining, the arrows jump to M3
 * or M4, and the info panel opens DetailActCls; spoken cues go through TTSManager only while the
 * "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by
     * continue, so once paused the countdown stays stopped until continue is tapped.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer callback arriving after navigation neither touches
     * the view nor loads another fragment; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue restarts from here, so the resumed
     * count may repeat up to one 100 ms tick, and it is still 0 if no tick has recorded a value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it instead of leaving two countdowns
     * running.
     */
    private CountDownTimer activeTimer;
    /**
     * ejercicio0Name is spoken by the left arrow; the other four describe the upcoming exercise
     * shown here and passed to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio03;
        ejercicioName = Dia08.ejercicio04;
        ejercicioDesc = Dia08.desc04;
        ejercicioGif = Dia08.gif04;
        ejercicioVideo = Dia08.video04;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory; if it can't be opened or read, the IOException is
        // swallowed, the GIF area stays empty and the rest of the screen still builds.
        try {
            // get input stream
            InputStream ims = (getContext().getAssets().open(ejercicioGif));
            byte[] imageData = IOUtils.toByteArray(ims); // converting from InputStream to byte[]
            gifImageView.setBytes(imageData);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        //Image
        ImageView imageView = view.findViewById(R.id.ejer4);
        // Tints the ejer4 icon red, marking this step in the row of exercise icons; the height of
        // 100 is in pixels and applies on the next layout.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Effectively final copies so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Botón Descripción
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details counts as a pause: the timer cancels itself on its next
                // tick, and after returning the user resumes with continue.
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

        //Texto Pantalla
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Configuración de TextToSpeech
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo y progreso de los segundos
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Progress values fall from 100 to 0 as time runs out; the 180-degree rotation mirrors the
        // direction in which the bar shrinks.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Iniciar TextToSpeech
        ttsManager = new TTSManager();
        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager.init(getContext());
        // Tiempo de pausa
        long startTime = duration * 1000;


        // Pausa el tiempo
        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer isn't cancelled here; its next tick sees isPaused and cancels itself,
                // leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                //Si voz está activado...
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Botón ir a izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown at its next tick and keeps its onFinish
                // from loading a second fragment.
                isPaused = true;
                isCanceled = true;

                //Si voz está activado...
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        //Botón ir a derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M4, the same screen the
                // countdown would reach.
                isPaused = true;
                isCanceled = true;

                //Si voz está activado...
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        //Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, so only a paused fragment starts a
                // new timer.
                if (!isPaused) return;
                // Cancels explicitly because the old timer may not have ticked since the pause and
                // so may not have cancelled itself yet.
                if (activeTimer != null) activeTimer.cancel();
                //Si voz está activado...
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //reinicia el contador desde el tiempo guardado

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the label: 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer goes to M4 without the whistle, spoken name or
                        // progress reset that the first timer's onFinish performs.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is built, running duration seconds in 100
        // ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: with duration 30, 15000 ms gives 15000 / 300 = 50;
                    // timePause must parse to a positive whole number, since 0 would make this
                    // divide by zero.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // This is how pause, info and onPause actually stop the countdown.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a paused or navigated-away fragment from whistling, speaking or advancing.
                if (isPaused || isCanceled) return;

                // Whistle and voice each default to on when their preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Si voz está activado...
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused because onPause left isPaused set.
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
        // Any trip away from the screen, including to DetailActCls, stops the countdown through
        // this flag.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; getActivity() is only
        // non-null while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause has already set isPaused, so a late timer callback returns before reaching the
        // shut-down ttsManager.
        ttsManager.shutDown();
    }
}
