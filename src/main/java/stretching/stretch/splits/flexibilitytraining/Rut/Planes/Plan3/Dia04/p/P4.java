/*
 * Shows the rest screen that comes before the fourth exercise of Dia04. It reads that exercise's
 * name, description, GIF and video from static fields of Dia04, plays the GIF, and counts down
 * Dia04.timePause seconds on a text label and a reversed progress bar. When the countdown ends it
 * can whistle and speak the next exercise name, then it swaps the content area to M4. The pause,
 * continue, left and right controls share the isPaused, isCanceled and timeRemaining fields with
 * the running CountDownTimer. Setting a flag makes the timer cancel itself on its next tick, and
 * continue starts a fresh timer from the last stored remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M4;

public class P4 extends Fragment {

    //progress bar
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia04.timePause; it is also the base of the divisor used
     * for the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; every running timer checks
     * it on each tick and cancels itself, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another exercise, so that no timer's onFinish loads M4 after navigation
     * has already happened.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished value seen by a tick; continue uses it as the length of the
     * replacement countdown.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that was started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    /**
     * Name of the previous exercise, which is spoken when the left arrow returns to M3.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio03;
        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // load the gif from the assets
        this.gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be read, the exception is swallowed and the GIF view stays empty
            // while the rest of the screen keeps working.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets()
                    .open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView ejer = rootView.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the fourth entry of the exercise row in red, with a fixed height of 100 pixels.
        ejer.getLayoutParams().height = 100;

        // Local copies captured by the info listener, so the extras it sends hold the values from
        // when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen counts as a pause, so the countdown stops while the
                // user reads about the exercise.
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
        TextView data = rootView.findViewById(R.id.textPausa);
        data.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, which shows the percent remaining, empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds in int arithmetic before widening to long; for example,
        // 30 becomes 30000.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer and keep its onFinish from also loading M4
                // after M3 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so repeated taps don't stack timers.
                if (!isPaused) return;
                // Cancels the old timer so that only the replacement can reach onFinish.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remaining time; unlike the first timer, its onFinish
                // moves straight to M4 with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with a duration of 30, 15000 ms left gives 15000
                            // / 300 = 50, and the full 30000 ms gives 100.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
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

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continue is pressed,
        // because isPaused is left as onPause set it.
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
        // Leaving or covering the screen pauses the countdown, which then needs continue to
        // resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main, so this fragment's view is torn down and
        // onDestroyView shuts down speech.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is built each time the view
        // is recreated.
        ttsManager.shutDown();
    }

}
