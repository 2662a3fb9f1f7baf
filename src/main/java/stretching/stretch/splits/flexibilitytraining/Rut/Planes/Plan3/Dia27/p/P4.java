/*
 * Runs the rest countdown shown before the exercise whose name, description, GIF and video come
 * from the Dia27 fields ending in 04, then moves on to fragment M4. onCreateView loads the
 * animation, wires the info, pause, left, right and continue buttons, and starts a countdown of
 * Dia27.timePause seconds that updates a label and a progress bar every 100 ms. The buttons and
 * lifecycle callbacks never stop the timer directly: they set the shared isPaused or isCanceled
 * flags, and the next tick cancels the timer when it sees either one. Continuar resumes from
 * timeRemaining, the value saved on the last tick that ran unpaused.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia27.timePause; it also sets the divisor used for
     * the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio03), which is spoken when the
     * left button goes back to M3.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Set by the pause button, the info panel, the side buttons and onPause; a running timer
     * checks it on every tick and cancels itself, and Continuar only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a pending tick or onFinish cannot load a second
     * fragment after navigation; Continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until a tick has run, so
     * an early Continuar starts its timer from 0.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that Continuar can cancel the current timer before it starts a replacement, and two
     * timers never count at once.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;

        final TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset named by ejercicioGif into memory; a missing asset's
            // IOException is swallowed and the view is left without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (
                IOException e) {
        }

        ImageView ejerciciosAll = (ImageView) root.findViewById(R.id.ejer4);
        ejerciciosAll.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosAll.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is written into the existing layout params, so it takes
        // effect at the view's first layout.
        ejerciciosAll.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Copies into final locals so the click listener captures the values as they are at this
        // point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, and onPause sets the same
                // flag, so on return the timer waits for Continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer string; for example,
        // "10" gives a 10-second rest.
        duration = Integer.parseInt(Dia27.timePause);



        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it shrinks from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 10 gives 10000 ms; the product is computed as an int before
        // it is widened to long.
        long miliseconds = (duration * 1000);

        // Pausa
        ImageView botonPausa = (ImageView) root.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues play unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Izquierda ejercicio
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer on its next tick and make its onFinish return
                // early, so only the M3 loaded here replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        // Derecha ejercicio
        ImageView right = (ImageView) root.findViewById(R.id.right);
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
        // Continuar
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless something has paused the countdown, so repeated taps do not start
                // extra timers.
                if (!isPaused) return;
                // Cancels the old timer at once; otherwise its next tick would see the flags
                // cleared below and keep counting alongside the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the remaining time of the last live tick; for example, pausing at
                // 6300 ms restarts a 6300 ms countdown.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds, truncated: 7500 ms displays as 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage of the rest period still left: with a duration of 10
                            // the divisor is 100, so 7500 ms remaining gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one goes straight to M4 without
                        // the whistle, the spoken name or resetting the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(miliseconds, 100) {
            @Override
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

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is false; then the next exercise's name is
                // announced before M4 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        activeTimer = countDownTimer.start();

        return root;

    }


    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the animation; isPaused stays as onPause left it, so the countdown still
        // needs Continuar.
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
        // Pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity; the commit is queued and
        // applied asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so each new view builds its own.
        ttsManager.shutDown();
    }

}
