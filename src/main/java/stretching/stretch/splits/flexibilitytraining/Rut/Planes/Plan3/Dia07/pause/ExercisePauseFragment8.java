/*
 * Runs the rest countdown before the day's eighth exercise. It shows that exercise's title and
 * looping GIF, counts down Dia07.timePause seconds in 100 ms ticks, and then replaces itself in
 * content_main with ExerciseFragment8. The pause, info, arrow and continue controls, along with
 * onPause, share the isPaused and isCanceled flags. Each tick reads those flags to decide whether
 * to update the screen or cancel its own timer. Resuming starts a fresh timer from timeRemaining,
 * and spoken cues go through a TTSManager that is created in onCreateView and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ExerciseFragment7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ExerciseFragment8;

public class ExercisePauseFragment8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It also serves as the divisor that scales remaining
     * milliseconds to a 0–100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Either flag makes the running timer cancel itself at its next tick and blocks its finish
     * action. Pause, info and onPause set only isPaused, the arrows set both, and continue clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue starts its timer from this
     * value, so the resumed count can trail the true remainder by up to one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the previous exercise, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //set variables

        ejercicio0Name = Dia07.ejercicio07;
        // These static Dia07 fields must already hold values when the fragment is created. The GIF
        // value is used as an asset path below.
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;



        //titulo

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif View

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF from the app assets into memory. If the asset cannot be opened
            // or read, the exception is dropped and the screen simply shows no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (
                IOException ignored) {

        }
        //Icono Rueda
        ImageView ejer8 = (ImageView) v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so its on-screen size varies with screen
        // density.
        ejer8.getLayoutParams().height = 100;

        // These copies capture the current exercise details for the Intent extras built in the
        // info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown. On return, onStart restarts the
                // GIF, but the count stays paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });

        //text Preparate
        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string. For example, "20" gives a duration of 20 and a totalTime of 20000 ms.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference counts as on when it was never saved, so speech plays unless
                // the user turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //ejercicio anterior
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the old timer stop at its next tick, so it cannot run
                // its finish and navigate after this switch.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the seventh exercise screen instead of finishing the rest.
                loadFragment(new ExerciseFragment7());
            }
        });

        //sig ejercicio
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest by loading the same screen the countdown ends in, but without the
                // whistle and bar reset that the first timer's onFinish performs.
                loadFragment(new ExerciseFragment8());
            }
        });


        //continuar
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the count was paused, so pressing it while counting cannot
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left. For example, if paused at 12300 ms with a
                // duration of 20, the new timer starts at 12300 and the bar resumes at 12300/200 =
                // 61.
                CountDownTimer cd = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // The shown seconds are truncated, so 14999 ms displays as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed timer's finish only swaps in ExerciseFragment8. It neither
                        // whistles, speaks the name nor zeroes the bar.
                        loadFragment(new ExerciseFragment8());
                    }

                };
                countDownTimer = cd.start();

            }
        });


        // Pausing does not cancel this timer directly; it only sets flags. Its next tick sees
        // them and cancels the timer, leaving timeRemaining at the last shown value for the
        // continue button, which cancels the stored timer before it starts a new one.
        CountDownTimer cd = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration*10 gives a percentage. With a duration of
                    // 20, 15000 ms left gives 15000/200 = 75, and the first tick starts near 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Does nothing if the screen was paused or left by the time the count reaches
                // zero.
                if (isPaused || isCanceled) return;
                // The pito preference also counts as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly rather than leaving the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment8());

            }
        };
        countDownTimer = cd.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after the
        // details screen. The countdown is not resumed here.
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
        // Leaving the screen pauses through the flag, so the next tick cancels the timer and only
        // continue restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() supplies the fragment
        // manager. The given fragment replaces this one in content_main.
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
