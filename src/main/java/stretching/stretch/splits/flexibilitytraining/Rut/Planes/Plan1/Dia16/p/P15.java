/*
 * Runs the rest countdown shown before exercise 15 of Dia16. It loads that exercise's title, GIF
 * and detail extras from Dia16's static fields and speaks through a TTSManager. It counts down
 * Dia16.timePause seconds in 100 ms ticks, then replaces itself with a new M15. Every control and
 * onPause halts the count by setting the shared isPaused or isCanceled flags, which each timer
 * checks on every tick before cancelling. Play builds a new timer from timeRemaining, the value
 * the last unpaused tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Lives from onCreateView to onDestroyView, where it is shut down.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by each tick and each onFinish. Pause, info, left, right and onPause set it, and
     * only play clears it; play does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right when leaving, and cleared again by play.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick that ran unpaused; 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding exercise, announced when left goes back to M14.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio14;

        // Copied from Dia16's static fields each time the view is created.
        ejercicioName = Dia16.ejercicio15;
        ejercicioDesc = Dia16.desc15;
        ejercicioGif = Dia16.gif15;
        ejercicioVideo = Dia16.video15;

        //title
        TextView ejercicio = rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        // gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the whole GIF asset into a byte array. Any IOException is ignored and the screen
        // builds without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //ejer15
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        // Highlights this step's icon: SRC_IN replaces its colour with red and keeps its shape.
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels through the existing layout params.
        ejer15.getLayoutParams().height = 100;
        // The info listener captures these copies and passes them as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the detail screen sets isPaused, so the count halts on its next tick
                // until play is tapped.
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

        //pause
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a decimal integer string, in which case
        // the view is never built.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a duration of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset "voz" preference counts as true; each spoken line here checks it the
                // same way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the swap, so this timer cancels on its next tick and its
                // onFinish will not navigate.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        //right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        //play
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during a running count are ignored, which keeps two timers from running at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last remaining time a tick recorded. Each tap after a pause
                // cancels the earlier timer and starts a fresh one.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pause: Detener las operaciones y salir del método
                            cancel();
                        } else {
                            // Continuar: Realizar las operaciones normalmente
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to 0–100: with duration 20, 20000/200 = 100 at the
                            // start and 5000/200 = 25 near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A resumed count loads M15 directly, with no whistle, speech or bar
                        // reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // timer
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // Ticks every 100 ms and checks the flags each time, so a pause takes effect within
            // about one tick.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Pause: Detener las operaciones y salir del método
                    cancel();
                } else {
                    // Continuar: Realizar las operaciones normalmente
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The label above uses integer division, so 999 ms left shows 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Because onPause sets isPaused, a count finishing in the background leaves the
                // fragments unchanged.
                if (isPaused || isCanceled) return;
                // The "pito" preference, like "voz", is on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF whenever the fragment becomes visible, whether or not the count is
        // paused.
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
        // After this the timer stops at its next tick, and resuming needs a tap on play.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content_main container's fragment. getActivity() means this only works
        // while the fragment is attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
