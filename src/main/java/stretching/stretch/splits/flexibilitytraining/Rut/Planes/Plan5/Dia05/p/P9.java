/*
 * Runs the rest countdown that comes before exercise 9 of Dia05. It loads the exercise title, GIF
 * and info link from Dia05's static fields, marks ejer9, and counts down Dia05.timePause seconds
 * in 100 ms steps. Reaching zero plays the whistle, speaks the coming exercise and loads M9, while
 * Left loads M8 and Right loads M9 immediately. Click handlers, lifecycle methods and the timer
 * share isPaused, isCanceled and timeRemaining, and Continuar replaces the timer with one that
 * starts at timeRemaining. Sound and speech depend on the "pito" and "voz" preferences, which
 * default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M9;

public class P9 extends Fragment{

    /**
     * Seconds of rest parsed from Dia05.timePause; the progress formula divides by it, so zero is
     * not allowed.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is the exercise before this rest, announced by Left; the rest hold the next
     * exercise's title, description, GIF asset and video.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Only Continuar cancels the countdown from outside. Each tick reads these flags and cancels
     * itself, so pausing takes up to one 100 ms tick.
     */
    private boolean isPaused= false;
    private boolean isCanceled= false;
    /**
     * Last live tick's remaining milliseconds, which Continuar uses as the new timer's length.
     */
    private long timeRemaining= 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // 08 names the exercise before this rest and 09 the one after, lining up with the M8 and
        // M9 screens below.
        ejercicio0Name = Dia05.ejercicio08;
        ejercicioName = Dia05.ejercicio09;
        ejercicioDesc = Dia05.desc09;
        ejercicioGif = Dia05.gif09;
        ejercicioVideo = Dia05.video09;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // Lee el GIF desde assets
        try {
            // If the asset cannot be opened or read, the IOException is ignored and the screen
            // carries on without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer = vista.findViewById(R.id.ejer9);
        // Highlights ejer9 with ic_ejercicios tinted colorRojo; the height of 100 pixels is set on
        // the params object the view already holds.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter( ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsPlano = ejer.getLayoutParams();
        layoutParamsPlano.height = 100;

        // Enviar datos a la clase ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout lay = vista.findViewById(R.id.info);

        // Tapping info raises isPaused before leaving, so the countdown halts on its next tick and
        // waits for Continuar.
        lay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        TextView textPause = vista.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt requires a decimal integer string here; anything else throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause); // Time in s
        progressBar = vista.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the draining bar runs from the other end.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 s becomes 45000 ms.
        long mInterval  = duration*1000; // Time in ms

        //Play-Stop
        ImageView play = vista.findViewById(R.id.pausa);
        // The timer is not touched directly; it reads isPaused on its next tick and stops, leaving
        // timeRemaining intact.
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Left-Right
        ImageView left = vista.findViewById(R.id.left);
        // Raising isCanceled too keeps onFinish from also loading M9 once M8 has been shown.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        // Ends the rest early by naming the next exercise and loading M9.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        // Continuar
        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, which keeps two timers from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new count at timeRemaining; stopped at 8700 ms, it shows 8 and goes on
                // from there.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Finishing here goes straight to M9 without the whistle or spoken name
                        // used by the first timer.
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // Countdown started with the view, firing every 100 ms for mInterval milliseconds.
        countDownTimer = new CountDownTimer(mInterval,100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Whole seconds by integer division, so 8999 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Yields percent remaining; with duration 45, 45000 ms gives 100 and 9000 ms
                    // gives 20.
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Checked again because a pause or jump can land between the last tick and the
                // finish.
                if (isPaused || isCanceled) return;
                // Comprobamos si el sonido esta activado en preferencias
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick may have left slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return vista;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here; the countdown needs Continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown on its next tick when the screen is left, keeping timeRemaining to
        // resume from.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main; getActivity is used directly, so the fragment
        // has to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, since each view rebuild creates a new
        // one.
        ttsManager.shutDown();
    }
}
