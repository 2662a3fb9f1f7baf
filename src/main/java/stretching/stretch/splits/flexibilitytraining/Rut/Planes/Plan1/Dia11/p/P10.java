/*
 * Shows a timed get-ready screen for the upcoming exercise. It reads that exercise's name,
 * description, GIF and video from static fields on Dia11 and plays the GIF from assets. It then
 * counts down Dia11.timePause seconds on a progress bar and a seconds label. If the countdown ends
 * uninterrupted it may whistle and speak the exercise name, then replaces itself with M10 in
 * content_main. The pause, play, left, right and info controls share isPaused, isCanceled and
 * timeRemaining with the timer callbacks, so a click only flips a flag and the next tick cancels
 * the running timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M9;

public class P10 extends Fragment{

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Countdown length in whole seconds, parsed from Dia11.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. While it is true, each tick cancels the timer
     * and onFinish does nothing. Play only acts when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a timer still running here stops on its next tick
     * and cannot navigate on finish. Play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; play restarts the countdown from this value.
     * It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName,ejercicioDesc,ejercicio0Name,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise (09) and is spoken when going left; the other
        // fields describe the exercise this screen leads into.
        ejercicio0Name = Dia11.ejercicio09;
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif = Dia11.gif10;
        ejercicioVideo = Dia11.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the IOException is swallowed and setup
        // continues with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        // Marks this step by giving the ejer10 icon the exercise drawable tinted with colorRojo.
        ImageView ejer0 = view.findViewById(R.id.ejer10);
        ejer0.setImageResource(R.drawable.ic_ejercicios);
        ejer0.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        //Ajustamos el tamaño del icono
        ViewGroup.LayoutParams params = ejer0.getLayoutParams();
        params.height = 100;

        // Copied into effectively final locals so the anonymous info listener can capture them.
        String titleString = ejercicioName;
        String descString = ejercicioDesc;
        String gifString = ejercicioGif;
        String videoString = ejercicioVideo;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        // Opening the detail screen pauses first, and onPause also runs as this activity is
        // covered. The countdown then stays paused until play is pressed.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleString);
                intent.putExtra("desc", descString);
                intent.putExtra("gif", gifString);
                intent.putExtra("video", videoString);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia11.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total countdown in milliseconds; for example, timePause "30" gives 30000.
        long millis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);

        // Pause only flips the flag. The timer notices on its next tick and cancels itself,
        // keeping timeRemaining from the last active tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        // Loads M9 and speaks ejercicio0Name. isCanceled makes the current timer stop on its next
        // tick instead of loading M10 later.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        // Skips straight to M10 and speaks this exercise's name as the automatic finish would, but
        // without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // Cancels the old timer directly, because once the flags are cleared below it
                // would no longer cancel itself on its next tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time with the same step of 100 as the first
                // timer; its ticks update the same fields and views.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. With duration 30 the divisor is 300, so
                            // 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardamos el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M10 without the whistle,
                        // the spoken name or resetting the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Only active ticks refresh the label and the bar. The label truncates to whole
                // seconds, so 14999 ms shows 14.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardamos el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against a finish that arrives after a pause or a left or right
                // navigation.
                if (isPaused || isCanceled) return;

                // Both sound cues are on when the "pito" or "voz" preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);


                loadFragment(new M10());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on return; the countdown stays paused until play.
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
        // Leaving the screen pauses the countdown, so returning needs a tap on play.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
