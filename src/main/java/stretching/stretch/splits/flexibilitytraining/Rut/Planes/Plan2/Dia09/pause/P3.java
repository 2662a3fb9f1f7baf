/*
 * Shows the pause that comes before the third exercise of the day. It loads that exercise's title
 * and GIF, then counts down Dia09.timePause seconds before replacing itself with a new M3 in
 * R.id.content_main. Click handlers and timer callbacks share two flags, isPaused and isCanceled,
 * plus the remaining time and the current timer. A handler never stops a timer directly except on
 * continue; each timer checks the flags every 100 ms and cancels itself. Parsing timePause throws
 * NumberFormatException if it is not an integer string. Whistle and spoken cues follow the "pito"
 * and "voz" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M3;

/**
 * All views, listeners, the TTS manager and the first timer are wired in onCreateView. The
 * lifecycle methods only toggle the animation and the pause flag, and release speech.
 */
public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * isPaused blocks ticks and onFinish until continue clears it. isCanceled is raised only by
     * left or right, and it makes any timer still alive after navigation do nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is updated on every accepted tick, and it is the only record of progress when the
     * countdown is resumed.
     */
    private long timeRemaining = 0;
    /**
     * This is replaced whenever continue starts a new timer, so it always refers to the latest
     * one.
     */
    private CountDownTimer countDownTimer;


    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The second exercise's name is kept so the left button can announce it when it goes back.
        ejercicio0Name = Dia09.ejercicio02;
        ejercicioName = Dia09.ejercicio03;
        ejercicioDesc = Dia09.desc03;
        ejercicioGif = Dia09.gif03;
        ejercicioVideo = Dia09.video03;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The whole GIF is loaded from assets as bytes. A failed read is swallowed and the
            // title and timer still work.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Without a readable asset the exercise is shown without animation
        }

        ImageView ejer3 = v.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels while the view is still unattached, so it applies at
        // first layout together with the red tint.
        ejer3.getLayoutParams().height=100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses both the GIF and the countdown. Coming back restarts
                // only the GIF through onStart, so continue is still needed.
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

        TextView paus = v.findViewById(R.id.textPausa);
        paus.setText(R.string.preparate);

        // Set sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Number of seconds displayed by the chronometer
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Because the view is rotated a half turn, the falling progress value drains the bar from
        // the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Initialize textToSpeech
        ttsManager = new TTSManager();
        // The TTS instance belongs to this view and is shut down in onDestroyView.
        ttsManager.init(getContext());

        //Chronometer

        // Pass the duration
        final long START_TIME_IN_MILLIS = duration * 1000;

        //ImageView pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        // Only continue cancels a timer directly. A timer stops itself on its next tick (at most
        // 100 ms later) once isPaused or isCanceled is set.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // This is the same pause state that onPause sets when the fragment loses the
                // foreground.
                isPaused = true;
                Boolean sombool = sharedPref.getBoolean("voz", true);
                if (sombool){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //left
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replacement is requested, so a timer still running
                // cannot also navigate when it reaches zero.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to a new M2 instead of waiting for the countdown to finish.
                loadFragment(new M2());
            }
        });
        //right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button jumps ahead, announcing the third exercise and replacing this
                // fragment with a new M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        //Continuar
        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown is already running is ignored, so only one live timer
                // exists at a time.
                if (!isPaused) return;
                // This stops the previous timer at once, in case it has not yet reached a tick
                // where it would stop itself.
                if (countDownTimer != null) countDownTimer.cancel();
                Boolean sombool = sharedPref.getBoolean("voz", true);
                if (sombool){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The new timer starts from the last saved remaining time. For example, a pause at
                // 4300 ms of a 10 s rest resumes with 4300 ms and the bar at 43. It ends with a
                // plain navigation, without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar keeps the original duration as its scale, so resuming does
                            // not reset it to full.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        // Create a countdown timer
        countDownTimer = new CountDownTimer(START_TIME_IN_MILLIS, 100) {
            // Callback function, fired on regular interval
            @Override
            public void onTick(long millisUntilFinished) {
                // Every 100 ms the seconds label shows the whole seconds left (2500 ms shows 2)
                // and the stored remaining time is refreshed.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // The division by duration × 10 turns milliseconds into a percentage of the
                    // full rest: with duration 30, 15000 ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else cancel();
            }
            // Callback function, fired
            // when the time is up
            @Override
            public void onFinish() {
                // If pause or cancel happened after the last tick, the countdown ends quietly with
                // no sound and no navigation.
                if (isPaused || isCanceled) return;
                //code fire after finish
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    // The exercise name is spoken just before the exercise begins, if voice is on.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // The progress is cleared and the fragment is swapped for the exercise itself.
                loadFragment(new M3());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Leaving the screen pauses the countdown, and the user has to resume it with continue.
        isPaused = true;
    }


    /**
     * This replaces the content of R.id.content_main in the host activity, and the commit is
     * carried out later by the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The speech engine belongs only to this view, so it is shut down together with it.
        ttsManager.shutDown();
    }
}
