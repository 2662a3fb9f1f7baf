/*
 * Shows a timed rest screen for exercise 05 of Dia11. It fills the title, the GIF and the info
 * link from Dia11's static fields, then counts down Dia11.timePause seconds. When the countdown
 * ends, it replaces itself in content_main with an M4 fragment. Every button and lifecycle
 * callback shares the isPaused and isCanceled flags: setting either one makes the running timer
 * cancel itself on its next tick, and continuar builds a new timer from timeRemaining. The left
 * and right buttons skip the wait and load M3 or M4 at once, first speaking a name when the "voz"
 * preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Rest length in seconds, parsed from Dia11.timePause; it also scales the progress-bar formula
     * in both timers.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;


    /**
     * Only continuar stops a timer from outside. Every tick checks these two flags and cancels
     * its own timer once either is set. timeRemaining keeps the last running tick so continuar can
     * resume from it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the previous exercise (ejercicio03), which is spoken when the left
     * button returns to M3; the other four fields describe exercise 04 and are forwarded to
     * DetailActCls.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public P4(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio03;
        ejercicioName = Dia11.ejercicio04;
        ejercicioDesc = Dia11.desc04;
        ejercicioGif = Dia11.gif04;
        ejercicioVideo = Dia11.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        //Set bytes in GifImageView
        try {
            // Reads the GIF named by Dia11.gif04 from the app's assets into a byte array; if the
            // asset cannot be opened, the IOException is caught and the rest of the screen is
            // still built without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colors with the red tint, and the height
        // is set in pixels through the layout params.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;


        //para el post
        final String titu = ejercicioName;
        // Final local copies fix the current values for the anonymous info listener below.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown, since the flag makes the next
                // tick cancel the timer; continuar resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Importar la configuración guardada desde Setting
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia11.timePause must hold a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException before any timer is created.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The manager created here is released in onDestroyView.
        ttsManager.init(getContext());

        // Total rest in milliseconds, for example 30 s gives 30000; the product is computed as an
        // int and then widened to long.
        long timerRest = duration*1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer cancels itself on its next tick, leaving
                // timeRemaining and the display at the last running value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so any later tick cancels
                // the old timer and its onFinish returns early, and no second loadFragment
                // happens.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3()); // ejercicio anterior
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left button but moves forward to M4 immediately, announcing this
                // exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4()); //ejercicio actual
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the countdown is paused, so a running timer is never
                // doubled.
                if (!isPaused) return;
                // The old timer must be cancelled before the flags are cleared; otherwise, if it
                // has not ticked since the pause, it would see both flags false and keep running
                // beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags are cleared before start(), or the new timer's first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Continuar el contador desde donde se dejo
                // Starts a fresh timer from the saved remaining time. Its onFinish only loads M4,
                // without the whistle or spoken name the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of rest left: with duration 30, 15000 ms
                            // remaining gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Inicializar el CountDownTimer
        countDownTimer = new CountDownTimer(timerRest, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage formula as in the resumed timer.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo
                    timeRemaining = millisUntilFinished;

                }else{
                    // This tick stops the timer for a pause or a cancel; timeRemaining keeps the
                    // value from the last running tick for continuar.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer already stopped by a flag must not advance the screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // Only this uninterrupted end plays the whistle (the "pito" preference) and speaks
                // the name before loading M4.
                loadFragment(new M4());

            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment is visible again, but the countdown stays paused
        // until continuar is tapped.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for DetailActCls, pauses the countdown, so the timer
        // stops at its next tick instead of running unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() supplies the manager; commit
        // schedules the replacement of content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView, and each new view creates its own.
        ttsManager.shutDown();
    }

}
