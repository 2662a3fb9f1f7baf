/*
 * Shows a timed rest screen for the exercise in Dia02.ejercicio14 and moves on to the M14 fragment
 * when the time runs out. onCreateView reads the name, description, gif and video from static
 * fields of Dia02, plays the gif from assets and starts a CountDownTimer of Dia02.timePause
 * seconds that ticks every 100 ms. Pausing only sets the isPaused flag: the running timer sees the
 * flag on its next tick and cancels itself, and the continue button later starts a new timer from
 * timeRemaining. The arrows set isCanceled and jump to M13 or M14. The speech helper created in
 * onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the rest in whole seconds, parsed from Dia02.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, onPause and the arrows set these flags, and every tick and finish callback
     * checks them, so a running timer can be stopped without a reference to it.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; continuar builds its
     * timer from this value, and it is still 0 if the rest is paused before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that continuar can cancel it before starting a new one, which
     * keeps two timers from driving the same views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is read only so that the left arrow can announce it.
        ejercicio0Name = Dia02.ejercicio13;
        ejercicioName = Dia02.ejercicio14;
        ejercicioDesc = Dia02.desc14;
        ejercicioGif = Dia02.gif14;
        ejercicioVideo = Dia02.video14;
        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is swallowed and the gif view stays
        // empty while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int myColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);

        // The height goes into the layout params as 100 raw pixels, not density-independent units,
        // and takes effect at the first layout.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies so that the anonymous listener below can capture them.
        final String
                titu = ejercicioName,
                des = ejercicioDesc,
                g = ejercicioGif,
                v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown; onStart restarts only the gif,
                // so after returning the user must press continue.
                isPaused = true;

                Intent detalles = new Intent(getContext(), DetailActCls.class);
                detalles.putExtra("titulo", titu);
                detalles.putExtra("desc", des);
                detalles.putExtra("gif", g);
                detalles.putExtra("video", v);
                startActivity(detalles);
            }
        });

        TextView next = rootView.findViewById(R.id.textPausa);
        next.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string; "30" gives 30
        // seconds and a millisInput of 30000.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so that it drains toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInput = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts are on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftarrow = rootView.findViewById(R.id.left);
        leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the running timer cancel on its next tick and stops its
                // onFinish from replacing the fragment a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView rightarrow = rootView.findViewById(R.id.right);
        rightarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while already running, so a second timer is never started
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining rather than the full duration; unlike the first
                // timer, its onFinish plays no whistle and speaks nothing before loading M14.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInput, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // duration*10 is one percent of the total in milliseconds, so this yields the
                    // percent remaining; with duration 30 the divisor is 300, so 30000 ms gives
                    // 100, 15000 gives 50 and 299 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A set flag ends the timer here, within about one 100 ms tick of the tap.
                    cancel();
                }
            }

            public void onFinish() {
                // After a pause or a navigation, the finish must not open M14 over whatever is
                // showing now.
                if (isPaused || isCanceled) return;
                // The "pito" whistle preference also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick can leave a small value above zero when
                // the duration is short.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif and leaves isPaused unchanged, so a paused countdown stays
        // stopped.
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

        // Leaving the screen stops the countdown in the same way as the pause button, but without
        // a voice prompt.
        isPaused = true;
    }

    /**
     * Replaces the contents of content_main with the given fragment; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView; each view creation makes a new TTSManager, and this
        // call releases it.
        ttsManager.shutDown();
    }

}
