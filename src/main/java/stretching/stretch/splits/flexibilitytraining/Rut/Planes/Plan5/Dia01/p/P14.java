/*
 * Shows the rest countdown before exercise 14 of this day and then moves on to that exercise's
 * fragment. The view is built from Dia01 statics for exercise 14, loads its animation from assets,
 * and starts a countdown of Dia01.timePause seconds with 100 ms ticks that refresh the seconds
 * label and progress bar. Pausing, opening the info screen or leaving the fragment only set
 * isPaused, and the running timer cancels itself on its next tick, keeping the last remaining time
 * in timeRemaining. The continue button starts a new timer from that value, while the arrows set
 * isCanceled and switch to M13 or M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M14;

public class P14 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * While either flag is set, ticks stop refreshing the display and onFinish does nothing;
     * isCanceled comes from the arrows, and only continue resets both to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick that ran unpaused; continue passes it to
     * the new timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds, used both for the total time and as the scale for the progress
     * value.
     */
    private int duration;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (13), spoken by the back arrow; the other four
        // values belong to exercise 14.
        ejercicio0Name = Dia01.ejercicio13;
        ejercicioName = Dia01.ejercicio14;
        ejercicioDesc = Dia01.desc14;
        ejercicioGif = Dia01.gif14;
        ejercicioVideo = Dia01.video14;

        TextView nombreEjercicio = (TextView) root.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // A missing or unreadable asset leaves the animation empty; the IOException is dropped and
        // setup continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights the ejer14 icon for this exercise: red tint and a 100 pixel height.
        ImageView img = (ImageView) root.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Copies taken once at view creation and used by the info listener as the extras for the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open; onPause sets the flag too,
                // so continue is needed afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not hold integer text.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part shrinks from the other end as time runs out.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second rest gives a first timer of 20000 ms.
        int milisegundo = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself at the next tick after seeing
                // isPaused.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back loads M13; isCanceled stops a later tick or finish from acting.
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, which prevents a second timer running alongside the live
                // one.
                if (!isPaused) return;
                // Stops the previous timer even if its self-cancelling tick has not come yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Runs only the leftover time; when it ends it goes straight to M14 without
                // whistle or speech.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long ms) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(ms / 1000));
                            // Gives the percentage of time left: with duration 20 and ms 10000,
                            // 10000 / 200 gives 50; a full 20000 gives 100.
                            int progress = (int) (ms / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = ms;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        // The initial countdown for the full rest, started right after it is built.
        final CountDownTimer timer = new CountDownTimer(milisegundo, 100) {
            public void onTick(long ms) {
                // Only continue cancels this timer directly. Pausing or leaving only sets a
                // flag, and the timer calls cancel() on itself at its next tick. timeRemaining
                // keeps the last value seen while running.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(ms / 1000));
                    int progress = (int) (ms / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = ms;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both preferences default to true when unset, so whistle and speech play unless
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Only reached with both flags clear, so paused or left states never load M14 from
                // here.
                loadFragment(new M14());
            }
        };

        countDownTimer = timer.start();

        return root;
    }

    public void onStart() {
        super.onStart();
        // The animation resumes whenever the fragment becomes visible, though the countdown stays
        // paused until continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown like the pause button, without the spoken cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity; requires the fragment to be
        // attached, since getActivity() must not be null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView created, once per view lifecycle.
        ttsManager.shutDown();
    }
}
