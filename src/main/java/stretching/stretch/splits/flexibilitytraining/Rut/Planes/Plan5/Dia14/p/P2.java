/*
 * Shows a countdown rest screen before the second exercise of the day, reading the names,
 * description, GIF asset, video and rest length from static fields of Dia14. onCreateView builds
 * the view and starts a countdown that updates a text counter and a progress bar every 100 ms.
 * When it runs out, it whistles, speaks the exercise name and swaps in M2. The isPaused and
 * isCanceled flags are shared by the click handlers, lifecycle callbacks and timers: raising
 * either makes the running timer cancel itself on its next tick and skip its finish step.
 * Continuing starts a fresh timer from the last ticked value kept in timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M2;

public class P2 extends Fragment  {

    /**
     * Name of the previous exercise, spoken when the back arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Created in onCreateView and shut down in onDestroyView, so its life follows the fragment's
     * view.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia14.timePause; also the base of the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, next and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and next so that a timer still running neither ticks nor navigates after the
     * fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; it stays 0 until the first tick, and the
     * continue button resumes from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise goes to ejercicio0Name, and the upcoming second exercise fills the
        // other fields.
        ejercicio0Name = Dia14.ejercicio01;
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;

        TextView textElement = v.findViewById(R.id.titulo);
        textElement.setText(ejercicioName);

        //region IMAGEN
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The GIF is read from the app assets by path and passed to the view as raw bytes. If
            // the asset cannot be opened or read, the IOException is swallowed, the view stays
            // empty and setup continues.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {
        }

        ImageView ejerImage = v.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and paints it in the red color. The height is in
        // pixels and takes effect at the first layout.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;
        //endregion

        //region CLICKS
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout linearLayoutInfo = v.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so the user must resume it later
                // with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });
        //endregion

        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        // The voice ("voz") and whistle ("pito") toggles are read from these preferences each time
        // they are needed, and both default to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the other side as the percentage falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a rest of 30 seconds gives 30000 ms.
        long number = duration * 1000;

        //BotonPausa
        ImageView img = v.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only raises the flag. The timer cancels itself on its next tick, at most
                // about 100 ms later, and timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //BotonAtras
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the running timer's onFinish cannot
                // also replace the fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });

        //BotonSiguiente
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        //BotonContinuar
        ImageView btContinuar = v.findViewById(R.id.continuar);
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the screen is paused, so a second press cannot
                // start a parallel timer.
                if (!isPaused) return;
                // Cancelling the old timer first keeps a single timer writing to the shared
                // fields.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remaining time rather than the full duration. Unlike the
                // first timer, its finish step moves to M2 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of rest left, since millis / (duration*10)
                            // equals millis*100 / (duration*1000). With duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer from inside its own tick once a pause or navigation
                            // has raised a flag.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, ticking every 100 ms.
        countDownTimer = new CountDownTimer(number, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }else{
                   cancel();
                }

            }

            @Override
            public void onFinish() {
                // A timer that was paused or left behind by navigation ends silently.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar in case the last tick left it above zero.
                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

    return v;
    }

    @Override
    public void onStart (){
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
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
        // Pauses the countdown through the shared flag when the screen is left, so it cannot run
        // out and navigate while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. commit schedules the
     * change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager set up in onCreateView.
        ttsManager.shutDown();
    }
}
