/*
 * Shows a timed rest screen that previews exercise 14 of Dia18 (its title, looping GIF and a
 * detail link) and, when the countdown ends, replaces itself with M14. onCreateView reads the
 * exercise data from static Dia18 fields, wires the buttons and starts a countdown whose ticks
 * update the number and the progress bar. The isPaused and isCanceled flags are shared by all
 * listeners, timers and lifecycle methods: once one is set, the running timer stops updating and
 * does not navigate. Continue builds a new timer from timeRemaining, and onDestroyView shuts down
 * the speech manager that onCreateView created.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia18.timePause; it scales both the total milliseconds
     * and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; cleared only by continue. Timers check it on
     * each tick and before navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a timer still running after an arrow tap never
     * loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick, which continue restarts from. It stays 0 if the
     * screen is paused before the first tick, so a resume would then start a 0 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, replaced each time continue starts a new one.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise (Dia18.ejercicio13), spoken when the left arrow returns to
     * M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio13;
        ejercicioName = Dia18.ejercicio14;
        ejercicioDesc = Dia18.desc14;
        ejercicioGif = Dia18.gif14;
        ejercicioVideo = Dia18.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the GIF from assets into memory; an IOException is swallowed, leaving the image
        // empty while the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Tints the marker for this position red and sets its height to 100 pixels; the view isn't
        // attached yet, so its first layout uses that height.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details sets isPaused, so the countdown stops on its next tick and the user
        // must tap continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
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

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause isn't a plain integer, so the
        // view is never created.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill shrinks from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer neither keeps ticking
                // nor fires its own loadFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M13, the previous exercise.
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining pause and goes straight to M14.
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds rounded down, so 9999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: with duration 10, 7500 ms left gives
                            // 7500 / 100 = 75, falling to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, a resumed one ends without the whistle or the
                        // spoken name.
                        loadFragment(new M14());
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // Each timer is kept in countDownTimer, which continue cancels first. Otherwise each one
        // stops itself on the first tick after a flag is set, so up to 100 ms later.
        CountDownTimer start = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is saved as false; then the next exercise's name
                // is spoken before switching.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, whatever value the last tick set.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

        // Held so continue can cancel this timer before replacing it.
        countDownTimer = start.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment becomes visible, whatever the pause flag says.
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
        // Leaving the screen pauses the countdown, so it cannot navigate in the background and
        // needs continue to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main; commit schedules the change rather than
        // running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView; a new one is made each time the
        // view is rebuilt.
        ttsManager.shutDown();
    }
}
