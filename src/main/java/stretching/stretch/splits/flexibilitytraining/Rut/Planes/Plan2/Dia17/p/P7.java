/*
 * Runs a timed rest screen for the exercise held in Dia17's 07 fields, showing its name and gif,
 * and replaces itself with a new M7 once the countdown ends. onCreateView sets up the views and
 * listeners and starts a CountDownTimer of Dia17.timePause seconds that ticks every 100 ms. The
 * buttons, the lifecycle methods and both timers share the fields isPaused, isCanceled,
 * timeRemaining and countDownTimer. A pause just sets a flag, and continuar resumes by starting a
 * new timer from timeRemaining. Left and right set isCanceled and load M6 or M7 at once, so the
 * old timer cannot navigate a second time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M7;

@SuppressWarnings("WeakerAccess")
public class P7 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds of pause, parsed from Dia17.timePause; it also scales the progress value in
     * both timers.
     */
    private int duration;
    private TextView textView;
    /**
     * The running countdown only reads these flags in onTick and onFinish, so it stops at its next
     * tick, up to 100 ms after either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; continuar resumes from here. It is 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, so continuar can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is used only for the left button's spoken cue; the rest describe the exercise
     * on this screen.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia17's static fields each time the view is created, so the screen shows
        // their values at that moment.
        ejercicio0Name = Dia17.ejercicio06;
        ejercicioName = Dia17.ejercicio07;
        ejercicioDesc = Dia17.desc07;
        ejercicioGif = Dia17.gif07;
        ejercicioVideo = Dia17.video07;


        /** titulo del ejercicio */
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        /** gif*/
        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException while opening or reading the asset is ignored, leaving the screen without
        // an animation.
        try {
            byte[] bytes = null;
            InputStream gif = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        /** icon de las exercises */
        ImageView ej7 = view.findViewById(R.id.ejer7);
        ej7.setImageResource(R.drawable.ic_ejercicios);
        ej7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej7.getLayoutParams();
        // The height is given in raw pixels, not dp.
        params.height = 100;

        // These final copies let the anonymous listener send the values that were just read.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details pauses the countdown; nothing resumes it on return, so continuar
                // must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        // "voz" gates the spoken cues and "pito" the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain whole number.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each view gets its own TTSManager, which is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is worked out in int and then widened to long; 45 seconds gives 45000 ms.
        final long durationMillis = duration * 1000;

        /** button */
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick, and
                // timeRemaining keeps its value for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled keeps the old timer's onFinish from loading M7 on top of this
                // navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining. The earlier timer is cancelled first, in case it
        // has not yet cancelled itself on its next tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so extra presses cannot start a parallel
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 1999 ms shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the percentage of the whole pause still left: with
                            // duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish goes to M7 without the whistle, the spoken name or a progress
                    // reset, unlike the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment start2;
                        start2 = new M7();
                        loadFragment(start2);
                    }
                };
                // Kept so a later continuar can cancel this timer too.
                countDownTimer = timer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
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

            public void onFinish() {
                // A paused or cancelled timer ends quietly; only an uninterrupted run plays the
                // cues and advances.
                if (isPaused || isCanceled) return;
                /**sound*/
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment start2;
                start2 = new M7();
                loadFragment(start2);
            }
        };
        // Stored so continuar can cancel this timer before it starts its own.
        countDownTimer = timer.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; the countdown stays paused after onPause until continuar is
        // pressed.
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
        // Going to the background pauses the countdown just as the pause button does, but
        // silently.
        isPaused = true;
    }

    /**
     * Swaps the content of R.id.content_main for the given fragment, with no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created for this view in onCreateView.
        ttsManager.shutDown();
    }

}
