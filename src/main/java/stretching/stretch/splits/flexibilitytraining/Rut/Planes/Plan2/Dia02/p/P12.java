/*
 * Runs a countdown screen for the Dia02 fields numbered 12. It shows that entry's name and asset
 * GIF, counts down Dia02.timePause seconds, then replaces itself with M12. The click handlers,
 * lifecycle callbacks and timers share isPaused, isCanceled and timeRemaining. Handlers and
 * onPause set the flags, and each tick checks them and cancels its own timer when either is set.
 * Continue builds a fresh timer from timeRemaining, while the left and right buttons jump straight
 * to M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M12;

public class P12 extends Fragment {
    /**
     * Name of the preceding entry (Dia02.ejercicio11), spoken when the user goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and left/right handlers and by onPause. Once set, the next tick
     * cancels the running timer and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until such a tick
     * happens, and the continue handler restarts from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads this step's data from static Dia02 fields, so they must be filled before this view
        // is created.
        ejercicio0Name = Dia02.ejercicio11;
        ejercicioName = Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;

        try {
            // Opens the GIF named by gif12 from the app assets; if opening or reading throws, the
            // exception is swallowed and no animation is shown.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);


            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }


        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this fixes the icon at 100 px regardless of
        // screen density.
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen stops the countdown at its next tick,
                // so it cannot run out and navigate while the user reads; the continue button
                // resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer; Integer.parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia02.timePause);

        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "30" gives 30000.
        long millisInFuture = 1000 * duration;

        // Pausar ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el timer

                // The "voz" preference defaults to true when unset, so speech is on until the user
                // turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el timer
                // Both flags are set before navigating so the live timer cancels itself on its
                // next tick and its onFinish cannot load a second fragment.
                isCanceled = true; // Cancelar el timer

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        // Siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el timer
                isCanceled = true; // Cancelar el timer

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this entry's own name while skipping ahead to M12, the screen the
                    // countdown would otherwise reach.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });


        // Continuar ejercicio pausado
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping continue while the countdown is running does nothing, because only a
                // paused countdown can resume.
                if (!isPaused) return;
                // The old timer may still be live if no tick ran since pausing, so it is cancelled
                // first to keep a single timer counting.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;  // Reanudar el timer
                isCanceled = false; // Reanudar el timer

                // For example, if it was paused with 12400 ms left, the new timer counts those
                // 12400 ms down.
                long millisInFuture = timeRemaining; // Usar el tiempo restante

                countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole. With a duration of 30 the
                            // divisor is 300, so 12400 ms gives 41, and the label shows 12400/1000
                            // = 12, truncated.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, the resumed one goes to M12 without
                        // the whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, for the full duration at a
        // requested 100 ms interval.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer: at the start 30000/300 = 100, falling
                    // toward 0.
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true, so the whistle plays unless it is turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly rather than relying on the value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, matching the stop in onStop.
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
        // Once paused here, the countdown stops at its next tick after the fragment leaves the
        // foreground; nothing restarts it automatically, so the user taps continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever fills content_main for the given fragment through the host activity, so
        // the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView creates anew each time the view is built.
        ttsManager.shutDown();
    }
}
