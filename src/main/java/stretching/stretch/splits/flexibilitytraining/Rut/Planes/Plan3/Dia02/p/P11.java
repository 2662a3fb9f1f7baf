/*
 * Counts down the rest before exercise 11 of Dia02, then swaps itself for M11 in the host's
 * content_main container. onCreateView copies the exercise texts and the pause length from static
 * fields of Dia02, fills the view and starts the first timer. Pause, info and lifecycle events
 * only raise isPaused, and the running timer reads that flag on its next tick and cancels itself.
 * The left and right arrows set both flags and jump straight to M10 or M11, so no later onFinish
 * can navigate a second time.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M11;

/**
 * Pause screen shown before the exercise named by Dia02.ejercicio11. After Dia02.timePause seconds
 * it loads M11. The pause button, the info panel and onPause stop the countdown, and only continuar
 * starts it again.
 */
public class P11 extends Fragment {

    /**
     * Holds the "voz" flag, which gates every text-to-speech call, and the "pito" flag, which
     * gates the whistle; both read as true when unset.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Snapshot of Dia02's static fields taken in onCreateView; ejercicio0Name holds exercise 10's
     * name and only the left arrow uses it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds, parsed from Dia02.timePause; it is also the base for the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continuar; while it is
     * up, each tick cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which have already replaced this fragment, so neither timer's
     * onFinish may load another one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The single live timer; continuar cancels it before replacing it so that two timers never
     * update the same view.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio10;
        ejercicioName = Dia02.ejercicio11;
        ejercicioDesc = Dia02.desc11;
        ejercicioGif = Dia02.gif11;
        ejercicioVideo = Dia02.video11;

        //Título
        TextView mostrarTitulo = root.findViewById(R.id.titulo);
        mostrarTitulo.setText(ejercicioName);

        //GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by gif11 into memory; if it cannot be opened, the
            // IOException is swallowed, the view stays blank and the countdown still runs.
            byte[] gif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            
            gifImageView.setBytes(gif);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Icono ejercicio pequeño
        ImageView ejer11 = root.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN repaints the icon's opaque pixels in colorRojo; the height below is in pixels and
        // is set before the first layout pass.
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // Final copies that the info listener captures for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo = root.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity covers this one; on return the
                // timer stays stopped until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto pausa
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia02.timePause must be a decimal integer string, otherwise parseInt throws and
        // onCreateView fails.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // A half turn flips the bar, so it drains from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened to long, e.g. a pause of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Ir a la izquierda ejercicio ANTERIOR
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer on its next tick and keep its onFinish from
                // loading a second fragment after M10 takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // This speaks ejercicio0Name, which holds Dia02.ejercicio10.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        //Ir a la derecha ejercicio SIGUIENTE
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and starts exercise 11 at once.
                loadFragment(new M11());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown runs, so continuar cannot start a second timer.
                if (!isPaused) return;
                // The old timer may still be scheduled if it has not ticked since the pause;
                // cancelling it stops it from racing the new one over timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is required; the earlier one is cancelled above. It resumes
                // from timeRemaining and ends without the whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // Starts at once and ticks every 100 ms for duration seconds.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                // Only continue cancels this timer from outside. A set flag makes it cancel
                // itself here, within 100 ms, and leaves timeRemaining at the last running value.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms left shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full pause left: with duration 20 and 5000 ms remaining,
                    // 5000 / 200 = 25.
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            public void onFinish() {
                // A pause or arrow tap that came after the last tick must not still whistle and
                // navigate.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that M11 is about to run.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // Only this path and the resumed timer's onFinish reach M11 without a tap.
                loadFragment(new M11());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused as
        // onPause left it.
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
        // Leaving the screen pauses the countdown, and the timer cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment still attached to an activity; it replaces whatever occupies
        // content_main, and commit runs the swap asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView; each fragment builds and shuts down its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
