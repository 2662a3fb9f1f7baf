/*
 * Runs one timed exercise of the Dia22 routine. It shows the title and gif from Dia22's slot 04
 * fields and counts down Dia22.timeSerie seconds on a label and a reversed progress bar. When time
 * runs out it whistles, announces slot 05's name and swaps in P5. The listeners, lifecycle
 * callbacks and timers share isPaused, isCanceled and timeRemaining: pausing makes the running
 * timer cancel itself at its next tick, continue builds a new timer from timeRemaining, and
 * skipping raises both flags before moving on. Voice and whistle follow the voz and pito
 * preferences, both on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left and info buttons and by onPause, and cleared only by continue; ticks
     * cancel their timer while it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remainder reported by a tick, in milliseconds, and the starting length for the timer
     * built by continue; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 is displayed; slot 05's name is stored only for the announcement made on
        // finishing or skipping.
        ejercicio = Dia22.ejercicio04;
        desc = Dia22.desc04;
        gif = Dia22.gif04;
        video = Dia22.video04;
        ejercicioNext = Dia22.ejercicio05;

        // SETEAR EL TITULO A ENTRENAMIENTO
        TextView textEntr = root.findViewById(R.id.titulo);
        textEntr.setText(ejercicio);

        // SETEAR EL GIF AL EJERCICIO
        gifImageView = root.findViewById(R.id.gifImageView);
        // If the gif asset cannot be read, the exception is dropped and the exercise runs without
        // an image.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
            // image not found
        }

        // calculo de variables
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // INFORMACION
        ImageView ejer4 = root.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown, and it does not resume by itself on
                // return.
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

        // CONTADOR
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is seconds as text; parseInt throws on a non-numeric value and view creation
        // fails.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume, so a running timer is never duplicated.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // reanuda la cuenta atrás desde el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from what was left: a 40 second exercise paused at 21700 ms counts down
                // 21700 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long timeSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeSeconds));

                            // With duration 40 the divisor is 400: 40000 ms gives 100, 10000 gives
                            // 25, and under 400 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer once a pause or skip has happened since the previous
                            // tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that expires while paused, or after a skip, from whistling
                        // and opening P5.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pau = root.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left is another pause button; it does not move to a different exercise.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the running timer cancel on its next tick and its
                // onFinish do nothing.
                isPaused = true;
                isCanceled = true;
                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken text is the pausa string with the next exercise name appended
                    // directly.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                // VOZ FIN
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Half a turn of rotation makes the bar empty from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeInMillis = duration * 1000;
        // Its tick and finish bodies match the timer in the continue listener; keep the two
        // identical when changing either.
        countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long timeSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeSeconds));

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
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after a pause, the countdown waits for continue.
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
        // Halts the countdown at its next tick whenever the fragment is paused.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0, because the final tick may have left a small positive value.
        progressBar.setProgress(0);
        // PITOO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // PITOO fin
        // VOZ
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // VOZ FIN

        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction skips the back stack, so Back does not reopen this exercise; commit runs
        // the swap later.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
