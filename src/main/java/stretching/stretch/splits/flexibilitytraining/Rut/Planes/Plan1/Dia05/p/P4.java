/*
 * Runs a timed rest screen that comes before the exercise stored in Dia05's "04" fields: it shows
 * that exercise's title and looping GIF, counts down Dia05.timePause seconds on a text label and a
 * progress bar, then replaces itself with M4. The click listeners and the two countdown timers
 * coordinate only through the isPaused and isCanceled flags and timeRemaining. Pausing, opening
 * details or leaving the foreground set a flag, and the running timer cancels itself on its next
 * tick. Continuar builds a fresh timer from timeRemaining. The arrows jump to M3 or M4 through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name and is spoken only by the back arrow. The
     * other four strings describe the upcoming exercise and are passed on to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It sets both the first timer's length and the divisor in the
     * progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private android.widget.TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick and every onFinish read isPaused and isCanceled. Setting either one makes the
     * running timer cancel itself at its next tick and skip its navigation. isCanceled is set only
     * by the arrow buttons and is cleared by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not stopped. Continuar restarts from
     * this value. It starts at 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 03 is the exercise before this rest and index 04 is the one it leads into.
        ejercicio0Name = Dia05.ejercicio03;
        ejercicioName = Dia05.ejercicio04;
        ejercicioDesc = Dia05.desc04;
        ejercicioGif = Dia05.gif04;
        ejercicioVideo = Dia05.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The asset is read whole into a byte array for GifImageView. If opening or reading
            // throws IOException, the screen still runs, only without the animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints the ejer4 icon red and sets its layout height to 100 pixels.
        ImageView ejer4img = (ImageView) view.findViewById(R.id.ejer4);
        ejer4img.setImageResource(R.drawable.ic_ejercicios);
        ejer4img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4img.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops the GIF and pauses the countdown. When the user
                // returns, onStart restarts only the GIF, so the timer stays stopped until
                // continuar is tapped.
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

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia05.timePause);

        // Rotated so the bar empties in the opposite direction while counting down
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (android.widget.TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and then widened to long, for example 30 seconds
        // gives 30000 ms.
        long milliseconds = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. The next tick sees isPaused and cancels it, so
                // timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this screen's timer stops
                // ticking and its onFinish returns without navigating. The previous exercise's
                // name is then announced and M3 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M3 previousExerciseFragment = new M3();
                loadFragment(previousExerciseFragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: it announces the upcoming exercise and loads M4 directly, as the
                // end of the countdown would.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M4 nextExerciseFragment = new M4();
                loadFragment(nextExerciseFragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the countdown is running is ignored. Resuming applies only after a
                // pause, the info screen or onPause.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for the time left. For example, pausing with 12400 ms
                // left resumes a 12400 ms countdown.
                long millisecondsRemaining = timeRemaining;
                // The old timer is cancelled before being replaced, so only the new one keeps
                // ticking.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(millisecondsRemaining, 100L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds are truncated, so 7900 ms displays as 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Percentage of the full pause left: ms / (seconds * 1000 / 100)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, a resumed countdown goes to M4
                        // without the whistle, without the announcement and without resetting the
                        // bar.
                        if (isPaused || isCanceled) return;
                        M4 nextExerciseFragment = new M4();
                        loadFragment(nextExerciseFragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(milliseconds, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Percentage of the full pause left: ms / (seconds * 1000 / 100)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Only an end reached while running moves on. It whistles if the "pito" preference
                // (default true) is on, announces the upcoming exercise if "voz" (default true) is
                // on, empties the bar and loads M4.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                M4 nextExerciseFragment = new M4();
                loadFragment(nextExerciseFragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including after returning from
        // DetailActCls.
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
        // Leaving the foreground pauses the countdown as well as the GIF, but without the spoken
        // pause cue that the pause button gives.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity. It relies on
        // getActivity(), so the fragment must still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView. A fresh one is created if the view
        // is built again.
        ttsManager.shutDown();
    }
}
