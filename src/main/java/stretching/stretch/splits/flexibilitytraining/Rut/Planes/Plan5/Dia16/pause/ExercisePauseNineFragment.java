/*
 * Counts down the rest before exercise 9 of Dia16 using exercise 9's name, description, GIF asset
 * and video, which are read from static fields of Dia16. onCreateView builds the screen and starts
 * the countdown. Each tick updates a seconds label and a progress bar, and stores the time left in
 * timeRemaining. Pausing, opening details or onPause sets isPaused, so the next tick cancels the
 * timer; play starts a new one from timeRemaining. The left arrow goes back to
 * ExerciseStageEightFragment, and the right arrow skips ahead to M9. Both set isCanceled so the
 * countdown cannot also navigate.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.exercise.ExerciseStageEightFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M9;

/**
 * Rest screen shown before exercise 9 of Dia16. After Dia16.timePause seconds it loads
 * M9.
 */
public class ExercisePauseNineFragment extends Fragment {
    /**
     * Name of the preceding exercise (Dia16.ejercicio08), spoken when the left arrow is tapped.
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
     * Both flags are checked by every tick: if either is true, the next onTick cancels its own
     * timer and onFinish returns without loading anything.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the play button builds its replacement timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the running timer, so play can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio08;
        ejercicioName = Dia16.ejercicio09;
        ejercicioDesc = Dia16.desc09;
        ejercicioGif = Dia16.gif09;
        ejercicioVideo = Dia16.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the entire GIF asset into memory; an IOException is swallowed, leaving the
            // view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView info = view.findViewById(R.id.ejer9);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the ejer9 indicator with the ic_ejercicios icon, tinted colorRojo and set to 100
        // pixels high.
        info.getLayoutParams().height = 100;

        // Local copies of the exercise data, captured by the listener below and sent to
        // DetailActCls as the extras "titulo", "desc", "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info2 = view.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Stops the GIF and sets isPaused before opening the details, so the countdown
                // halts on its next tick and waits for play.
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
        // Rotated 180 degrees so the shrinking bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A speech engine is created for each view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, 45 becomes 45000.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         gifImageView.stopAnimation();
                                         // Only sets the flag; the running timer cancels itself on
                                         // its next tick, and timeRemaining keeps its last stored
                                         // value.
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
                                        // Both flags are set, so a pending tick or onFinish cannot
                                        // load a second fragment after this one.
                                        isCanceled = true;
                                        if (sharedPref.getBoolean("voz", true)) {
                                            ttsManager.initQueue(ejercicio0Name);
                                        }
                                        loadFragment(new ExerciseStageEightFragment());
                                    }
                                }
        );

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         isPaused = true;
                                         // Same flag pair as the left arrow, keeping the countdown
                                         // from navigating again after the skip.
                                         isCanceled = true;
                                         if (sharedPref.getBoolean("voz", true)) {
                                             ttsManager.initQueue(ExercisePauseNineFragment.this.ejercicioName);
                                         }
                                         loadFragment(new M9());
                                     }
                                 }
        );

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Has effect only while paused, so repeated taps cannot
                                        // run two timers at once; the old timer is cancelled
                                        // before the new one starts.
                                        if (!isPaused) return;
                                        if (countDownTimer != null) countDownTimer.cancel();
                                        if (sharedPref.getBoolean("voz", true)) {
                                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                                        }
                                        gifImageView.startAnimation();
                                        isPaused = false;
                                        isCanceled = false;
                                        // Restarts from timeRemaining, which is still 0 if the
                                        // pause came before any tick. When this timer ends it
                                        // loads M9 directly, with no whistle or spoken name.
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
                                                loadFragment(new M9());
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
                    // duration*10 is the number of milliseconds per percent of the full rest; with
                    // duration 45, 9000 ms left gives 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else this.cancel();
            }

            // Only an unpaused, uncancelled finish reaches here: whistle if "pito" is on, exercise
            // 9's name spoken if "voz" is on (both default true), then the bar is emptied.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ExercisePauseNineFragment.this.ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused earlier by onPause stays stopped until
        // play is tapped.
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
        // Pauses the countdown through the shared flag; since nothing clears it on return, the
        // user resumes with the play button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must be attached; the target replaces the
        // content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
