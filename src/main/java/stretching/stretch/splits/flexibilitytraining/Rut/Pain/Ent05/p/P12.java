/*
 * Runs the rest countdown that comes before exercise 12 of the PainEnt05 routine. It shows that
 * exercise's name and looping GIF, then counts down for the number of seconds in
 * PainEnt05.timePause. The click handlers and both timers share two flags, isPaused and
 * isCanceled; each tick checks them to decide whether to keep counting or stop its own timer.
 * timeRemaining holds the last ticked value so the continue button can restart from it. When the
 * countdown ends uninterrupted, or the right arrow is tapped, M12 replaces this fragment in
 * R.id.content_main; the left arrow loads M11 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.PainEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from PainEnt05.timePause. It also sets the divisor that turns
     * the remaining milliseconds into bar progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; only continue clears it. A tick that sees it
     * set cancels its timer, and onFinish then skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer that is still running cannot replace the fragment
     * a second time after they have navigated.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continue starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continue can cancel it before it creates a replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks this name (exercise 11) as it returns to M11. The remaining fields
        // hold exercise 12's data.
        ejercicio0Name = PainEnt05.ejercicio11;
        ejercicioName = PainEnt05.ejercicio12;
        ejercicioDesc = PainEnt05.desc12;
        ejercicioGif = PainEnt05.gif12;
        ejercicioVideo = PainEnt05.video12;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // The whole GIF asset is read into memory because the view takes raw bytes. Animation
            // starts here and again in onStart.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's icon, ejer12, in red. Its height is set in pixels through its
        // existing layout params.
        ImageView img = v.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height =100;

        // These are copies of the exercise data for the anonymous listener, which sends them to
        // DetailActCls as extras keyed titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar gif...
                gifImageView.stopAnimation();
                //pausar timer...
                isPaused = true;

                // The countdown stays paused while the detail screen is open; after returning, the
                // user must press continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo
        duration = Integer.parseInt(PainEnt05.timePause);

        // Progressbar
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180f);

        // Text timer
        textView = v.findViewById(R.id.timer);

        //text-to-speach
        ttsManager = new TTSManager();
        // A TTSManager is made each time the view is created and released in onDestroyView.
        ttsManager.init(getContext());

        // Animación inicio
        long iniTime = duration * 1000;

        /* Pausar y Continuar ejercicio */
        final ImageView imgPausa = v.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Pausar gif */
                gifImageView.stopAnimation();
                /* Pausar timer */
                isPaused = true;
                // Speech follows the "voz" preference, which counts as on when it has never been
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 11's name because that is the screen being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining rest: the flags stop the running timer at its next tick, and
                // M12 is shown at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        final ImageView imgContinuar = v.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless something has paused the countdown, so repeated taps cannot
                // start several timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                /* Iniciar gif */
                gifImageView.startAnimation();
                /* Iniciar timer */
                isPaused = false;
                isCanceled = false;
                // The new timer counts only what was left. Its onFinish goes straight to M12,
                // without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining time into a 0–100 scale. With duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int animationProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(animationProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled tick stops this timer; timeRemaining keeps the
                            // last value recorded while running.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish after pause or cancel must not navigate, because the screen has
                        // already moved on or is waiting for continue.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        /* Load Timer */
        countDownTimer = new CountDownTimer(iniTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int animationProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(animationProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, which defaults to on. After it, the
                // name of the exercise about to start is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the exercise fragment replaces this one.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. If onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the foreground also pauses the countdown, so a hidden screen cannot move on by
        // itself.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main without adding a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is built if the view is
        // created again.
        ttsManager.shutDown();
    }
}
