/*
 * Runs the rest countdown before exercise 8 of Dia16, reading exercise 8's name, description, GIF
 * asset and video from static fields of Dia16. onCreateView builds the screen and starts a
 * countdown of Dia16.timePause seconds. Each tick updates a seconds label and a progress bar, and
 * stores the time left in timeRemaining. The pause button, the info panel and onPause set
 * isPaused, which makes the next tick cancel the running timer; the play button then starts a
 * fresh timer from timeRemaining. The skip arrows set isCanceled and leave through loadFragment:
 * left to M7, right to ExerciseStageEightFragment, which the countdown also reaches when it ends.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.exercise.ExerciseStageEightFragment;

public class ExercisePauseEightFragment extends Fragment {
    /**
     * Name of the preceding exercise (Dia16.ejercicio07), spoken when the left arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia16.timePause; it also sets the scale for the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read by every tick: when either is true, the next onTick cancels its own
     * timer and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the play button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently running, so play can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio07;
        ejercicioName = Dia16.ejercicio08;
        ejercicioDesc = Dia16.desc08;
        ejercicioGif = Dia16.gif08;
        ejercicioVideo = Dia16.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened, the
            // IOException is swallowed and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView info = view.findViewById(R.id.ejer8);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the ejer8 indicator with the ic_ejercicios icon, tinted colorRojo and given a
        // height of 100 pixels.
        info.getLayoutParams().height = 100;

        // Local copies of the exercise data, captured by the click listener and passed to the
        // detail screen as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info2 = view.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the details stops the GIF and sets isPaused, so the countdown halts on
                // its next tick and waits for the play button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalle;
                detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", g);
                detalle.putExtra("video", v);
                startActivity(detalle);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain decimal
        // integer.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value shrinks as time passes, empties from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech engine is created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        // duration is in seconds; for example, 30 gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         gifImageView.stopAnimation();
                                         // Only sets the flag; the running timer cancels itself on
                                         // its next tick and leaves timeRemaining at the last
                                         // value it stored.
                                         isPaused = true;
                                         if (sharedPref.getBoolean("voz", true)) {
                                             ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                                         }
                                     }
                                 }
        );


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        isPaused = true;
                                        // Sets isCanceled as well as isPaused, so no pending tick
                                        // or onFinish of the countdown can load a second fragment
                                        // after this one.
                                        isCanceled = true;
                                        if (sharedPref.getBoolean("voz", true)) {
                                            ttsManager.initQueue(ejercicio0Name);
                                        }
                                        loadFragment(new M7());
                                    }
                                }
        );

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         isPaused = true;
                                         // Same flag pair as the left arrow, so the countdown
                                         // cannot also navigate after this skip.
                                         isCanceled = true;
                                         if (sharedPref.getBoolean("voz", true)) {
                                             ttsManager.initQueue(ExercisePauseEightFragment.this.ejercicioName);
                                         }
                                         loadFragment(new ExerciseStageEightFragment());
                                     }
                                 }
        );

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Does nothing unless paused, so tapping play during a
                                        // running countdown cannot start a second timer; any
                                        // previous timer is cancelled before the new one starts.
                                        if (!isPaused) return;
                                        if (countDownTimer != null) countDownTimer.cancel();
                                        if (sharedPref.getBoolean("voz", true)) {
                                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                                        }
                                        gifImageView.startAnimation();
                                        isPaused = false;
                                        isCanceled = false;
                                        // The new timer starts from timeRemaining; if the pause
                                        // came before any tick stored a value, timeRemaining is
                                        // still 0. Unlike the first timer, its onFinish plays no
                                        // whistle and speaks no name before loading
                                        // ExerciseStageEightFragment.
                                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                            public void onTick(long millisUntilFinished) {
                                                if (!isPaused && !isCanceled) {
                                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                    // Same progress formula as the first countdown
                                                    // below.
                                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                                    progressBar.setProgress(progress);
                                                    timeRemaining = millisUntilFinished;
                                                } else this.cancel();
                                            }

                                            public void onFinish() {
                                                if (isPaused || isCanceled) return;
                                                loadFragment(new ExerciseStageEightFragment());
                                            }
                                        }.start();

                                    }
                                }
        );

        // count down
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is the number of milliseconds in one percent of the full rest;
                    // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else this.cancel();
            }

            // On a natural finish it plays the whistle if the "pito" preference is on (default
            // true), speaks exercise 8's name if "voz" is on, empties the bar and moves to
            // ExerciseStageEightFragment.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ExercisePauseEightFragment.this.ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseStageEightFragment());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused earlier, the countdown stays stopped
        // until play is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag; nothing clears it on
        // return, so the play button is needed to continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is dereferenced; the new
        // fragment replaces whatever occupies content_main.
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
