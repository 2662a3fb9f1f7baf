/*
 * Runs the rest countdown shown before the fourth exercise of the Dia23 plan. It takes the
 * exercise title, description, GIF and video names from static fields of Dia23, plays the GIF from
 * assets, and counts down Dia23.timePause seconds on a text view and a rotated progress bar. The
 * timers and click handlers share the isPaused, isCanceled and timeRemaining fields: a tick that
 * sees either flag set cancels its own timer, and Continue starts a fresh timer from
 * timeRemaining. When the first countdown ends it may whistle and speak the exercise name, then
 * swaps in M4; the arrows swap in M3 or M4 at once.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M4;

public class P4 extends Fragment {

private SharedPreferences sharedPref;

private TextView textView;
private ProgressBar progressBar;
/**
 * Rest length in seconds, parsed from Dia23.timePause; it sets both the timer length and the scale
 * of the progress math.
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
 * Each timer tick and each onFinish polls isPaused and isCanceled; either one stops the countdown
 * and keeps onFinish from replacing the fragment. Only Continue clears them.
 */
private boolean isPaused = false;
private boolean isCanceled = false;
/**
 * Milliseconds left at the last tick that ran unpaused; Continue restarts the countdown from this
 * value.
 */
private long timeRemaining = 0;
private CountDownTimer countDownTimer;

@Override
public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    ejercicio0Name = Dia23.ejercicio03;
    ejercicioName = Dia23.ejercicio04;
    ejercicioDesc = Dia23.desc04;
    ejercicioGif = Dia23.gif04;
    ejercicioVideo = Dia23.video04;

    ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
    gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
    // permite leer archivo como bytes
    try {
        // Reads the whole asset into memory for the GIF view; if the asset can't be opened, the
        // exception is swallowed and no animation plays.
        byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
        gifImageView.setBytes(bytes);
        gifImageView.startAnimation();
    } catch (IOException e) {}

    ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
    ejer4.setImageResource(R.drawable.ic_ejercicios);
    // SRC_IN tints only the opaque pixels of the icon red; the height is set in pixels on the
    // existing layout params.
    ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
    ejer4.getLayoutParams().height = 100;

    // Snapshots of the exercise data that the info click handler puts into the detail screen's
    // extras.
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;

    LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v1) {
            gifImageView.stopAnimation();
            // Pausing before opening the detail screen makes the running timer cancel itself on
            // its next tick, so the rest does not run out while the user reads.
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
    // Throws NumberFormatException if timePause is not an integer string.
    duration = Integer.parseInt(Dia23.timePause);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    // Rotated 180 degrees so the bar is drawn reversed as the progress value falls.
    progressBar.setRotation(180);
    textView = (TextView) view.findViewById(R.id.timer);
    ttsManager = new TTSManager();
    ttsManager.init(getContext());
    // With a 30-second pause this is 30000 ms; the int product is widened to long only after the
    // multiplication.
    long millisInFuture = duration*1000;

    ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            // The timer is not cancelled here; its next tick sees the flag and cancels itself,
            // leaving timeRemaining at the last value shown.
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
            // Setting isCanceled as well as isPaused keeps a late onFinish from loading a second
            // fragment after this one has been replaced.
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M3());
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
            loadFragment(new M4());
        }
    });

    //cambia al ejercicio
    ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resumes only from a paused state, so repeated taps while the timer runs don't stack
            // timers.
            if (!isPaused) return;
            // Cancels any old timer first, so only one countdown updates the views.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            // The second argument is the tick interval in ms. Unlike the first timer, finishing
            // this one skips the whistle, the voice and the reset of the bar before moving to M4.
            countDownTimer = new CountDownTimer(timeRemaining,100) { // adjust the milli seconds here
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(""+millisUntilFinished/1000);
                        // Uses the same progress mapping as the first timer, so a resumed
                        // countdown continues on the same scale.
                        int progress = (int) (millisUntilFinished/(duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // cargar otro fragment
                    loadFragment(new M4());
                }
            }.start();
        }
    });

    // First countdown, started as soon as the view is built, with 100 ms between ticks.
    countDownTimer = new CountDownTimer(millisInFuture,100) { // adjust the milli seconds here

        public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
                cancel();
            } else {
                textView.setText(""+millisUntilFinished/1000);
                // Maps remaining time to 0–100: with duration 30, 30000 ms gives 100, 15000 gives
                // 50, and 299 or less gives 0. The text shows truncated whole seconds, so 2999 ms
                // reads as 2.
                int progress = (int) (millisUntilFinished/(duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
        }

        public void onFinish() {
            // A pause or navigation before the end has already cancelled the timer, so nothing
            // more happens here.
            if (isPaused || isCanceled) return;
            // canción con el pito
            if (sharedPref.getBoolean("pito",true)) {
                SoundPool.playWhistle(getContext());
            }
            // text to speech
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicioName);
            }

            // Clears the bar, since the last tick may have left it above zero.
            progressBar.setProgress(0);
            // cargar otro fragment
            loadFragment(new M4());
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
        // Leaving the foreground pauses the countdown, and it stays paused until Continue is
        // tapped; onStart only restarts the GIF.
        isPaused = true;
    }



    // cargar otro fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because it goes through getActivity(); the new
        // fragment replaces whatever is in content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
