/*
 * Runs the rest countdown shown before the fifth exercise of the Dia23 plan. It takes the exercise
 * name, description, GIF and video from Dia23's static fields, animates the GIF from assets, and
 * counts down Dia23.timePause seconds on a timer label and a reversed progress bar. Two timer
 * instances and the click handlers coordinate through isPaused, isCanceled and timeRemaining:
 * ticks cancel themselves when a flag is set, and Continue resumes from the stored remainder. At
 * the end of the first countdown it may whistle and announce the exercise, then replaces itself
 * with M5; the arrows jump straight to M4 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M5;

public class P5 extends Fragment {

private SharedPreferences sharedPref;

private TextView textView;
private ProgressBar progressBar;
/**
 * Pause length in seconds; it drives both the initial timer length and the divisor in the progress
 * calculation.
 */
private int duration;

private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String  ejercicioVideo;

private TTSManager ttsManager = null;
/**
 * Each tick and each onFinish checks isPaused and isCanceled; if either is true, the timer stops
 * and no fragment change happens. Only Continue resets both to false.
 */
private boolean isPaused = false;
private boolean isCanceled = false;
/**
 * Last remaining time seen by an unpaused tick, in milliseconds; Continue builds its new timer
 * from it.
 */
private long timeRemaining = 0;
private CountDownTimer countDownTimer;

@Override
public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    ejercicio0Name = Dia23.ejercicio04;
    ejercicioName = Dia23.ejercicio05;
    ejercicioDesc = Dia23.desc05;
    ejercicioGif = Dia23.gif05;
    ejercicioVideo = Dia23.video05;

    ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
    gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
    // permite leer archivo como bytes
    try {
        // Loads the GIF asset fully into a byte array; an IOException is caught and ignored,
        // leaving the view without animation.
        byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
        gifImageView.setBytes(bytes);
        gifImageView.startAnimation();
    } catch (IOException e) {}

    ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
    ejer5.setImageResource(R.drawable.ic_ejercicios);
    // SRC_IN paints only the icon's visible shape red; the height of 100 is in pixels on its
    // current layout params.
    ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
    ejer5.getLayoutParams().height = 100;

    // Copies of the exercise fields passed as extras to the detail screen by the info handler.
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;

    LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v1) {
            gifImageView.stopAnimation();
            // The flag makes the countdown stop on its next tick, so the rest time is held while
            // the detail screen is open.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        }
    });

    TextView texto = (TextView)view.findViewById(R.id.textPausa);
    texto.setText(R.string.preparate);
    // leer from settings
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Integer.parseInt throws if Dia23.timePause holds anything but an integer.
    duration = Integer.parseInt(Dia23.timePause);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    // The 180-degree rotation draws the bar from the opposite side as progress drops.
    progressBar.setRotation(180);
    textView = (TextView) view.findViewById(R.id.timer);
    ttsManager = new TTSManager();
    ttsManager.init(getContext());
    // For a 20-second pause this gives 20000 ms; the multiplication is done in int before becoming
    // long.
    long millisInFuture = duration*1000;

    ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            // No cancel call is needed: the running timer notices isPaused on its next tick and
            // stops, keeping the last timeRemaining.
            isPaused = true;

            // text to speech
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        }
    });

    // ejercicio anterior
    ImageView left = (ImageView) view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // voz
            isPaused = true;
            // The extra isCanceled flag makes a pending onFinish return early instead of replacing
            // the fragment a second time.
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M4());
        }
    });

    // ejercicio siguiente
    ImageView right = (ImageView) view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // voz
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M5());
        }
    });

    //cambia al ejercicio
    ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only after a pause, so tapping while the countdown runs does not start another
            // timer.
            if (!isPaused) return;
            // Stops the previous timer, so two countdowns never write to the same views.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            // Resumed timer with a 100 ms tick; at the end it moves to M5 without the whistle, the
            // voice or clearing the bar.
            countDownTimer = new CountDownTimer(timeRemaining,100) { // adjust the milli seconds here
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(""+millisUntilFinished/1000);
                        // Same scale as the first timer, so the bar picks up where it stopped.
                        int progress = (int) (millisUntilFinished/(duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // cargar otro fragment
                    loadFragment(new M5());
                }
            }.start();
        }
    });

    // Initial countdown, begun immediately when the view is created.
    countDownTimer = new CountDownTimer(millisInFuture,100) { // adjust the milli seconds here

        public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
                cancel();
            } else {
                textView.setText(""+millisUntilFinished/1000);
                // Gives a 0–100 value: with duration 20, 20000 ms gives 100, 10000 gives 50, and
                // below 200 gives 0. The label drops fractions, so 1500 ms shows 1.
                int progress = (int) (millisUntilFinished/(duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
        }

        public void onFinish() {
            // If the user paused or navigated, the timer was cancelled and this end is ignored.
            if (isPaused || isCanceled) return;
            // canción con el pito
            if (sharedPref.getBoolean("pito",true)) {
                SoundPool.playWhistle(getContext());
            }
            // text to speech
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicioName);
            }

            // Sets the bar to zero, because the final tick may have left a small positive value.
            progressBar.setProgress(0);
            // cargar otro fragment
            loadFragment(new M5());
        }
    }.start();

    return  view;
}

    @Override
    public void onStart() {
        super.onStart();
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
        // A paused fragment does not resume counting by itself; onStart restarts only the GIF, and
        // the user must tap Continue.
        isPaused = true;
    }



    // cargar otro fragment
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached to an activity; the transaction swaps the new
        // fragment into content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager that onCreateView initialised.
        ttsManager.shutDown();
    }
}
