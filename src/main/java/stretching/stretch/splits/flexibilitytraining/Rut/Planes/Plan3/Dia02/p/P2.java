/*
 * Runs a countdown rest screen ahead of the exercise whose name, description, GIF asset and video
 * come from Dia02's ejercicio02, desc02, gif02 and video02 statics, then loads M2 when time runs
 * out. onCreateView builds the view, starts the GIF and a timer of Dia02.timePause seconds, and
 * wires the info, pause, continue, back and forward buttons. The isPaused and isCanceled flags are
 * the shared state. Pause, info, navigation and onPause set them; the running timer checks them on
 * every tick and stops itself; continue clears them and starts a fresh timer from timeRemaining.
 * Speech through TTSManager happens only while the "voz" preference is true, which is the default
 * when it is unset.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M2;

public class P2 extends Fragment {

    /**
     * Default shared preferences. "voz" gates every speech call and "pito" gates the end whistle,
     * and both read as true when unset.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name takes Dia02.ejercicio01 and is only spoken by the back button. The other four
     * describe the exercise this rest leads into and are filled in onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It also serves as the divisor that turns remaining
     * milliseconds into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continue. While it is true,
     * ticks cancel the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a timer still alive after navigation neither
     * touches the view nor loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue builds its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer now running. Continue cancels it before replacing it, so at most one timer started
     * here keeps counting.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 01 only supplies the name spoken when going back. Entry 02 supplies everything
        // shown on this screen.
        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        //Título
        TextView mostrarTitulo = root.findViewById(R.id.titulo);
        mostrarTitulo.setText(ejercicioName);

        //GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory. An IOException is caught and ignored, so the
            // screen and timer still work with an empty GIF view.
            byte[] gif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(gif);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //Icono ejercicio pequeño
        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so the icon is fixed at 100 px regardless of
        // density.
        ejer2.getLayoutParams().height = 100;

        // Copies taken into finals that the info listener reads when it fires.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo = root.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. onPause sets the flag as well, and
                // coming back does not resume, so the user has to press continue.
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

        // timePause must be a positive whole number of seconds. parseInt throws
        // NumberFormatException on other text, and the progress math divides by duration*10.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar empties toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTSManager per view, released in onDestroyView.
        ttsManager.init(getContext());

        // Multiplied as int and then widened to long. For example, timePause "10" gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flags the pause. The timer is not cancelled here; it cancels itself on its
                // next tick.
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
                // Both flags are set before the replace, so the old timer stops and its onFinish
                // cannot also load M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to ExerciseFragment, announcing the name taken from Dia02.ejercicio01.
                loadFragment(new ExerciseFragment());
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
                // Skips the rest of the countdown and loads M2 at once, announcing the upcoming
                // exercise.
                loadFragment(new M2());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue while the countdown runs never
                // starts a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed; the earlier one is cancelled above. It starts from
                // timeRemaining and finishes without the whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage is still measured against the full duration, so the
                            // bar carries on from where the pause left it.
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        // This resumed run ends by loading M2 only if nothing paused or navigated
                        // away again.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first timer, started as soon as the view is built, ticks every 100 ms across the
        // whole rest.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                // Only continue cancels this timer from outside. A pause or navigation flag makes
                // it cancel itself here, up to 100 ms later, and timeRemaining keeps the last
                // running value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of the rest still left, because millis / (seconds*10)
                    // equals millis*100 / (seconds*1000). For example, 4500 ms left of 10 s gives
                    // 45.
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            public void onFinish() {
                // A pause or navigation that lands after the last tick still blocks the whistle,
                // the speech and the fragment change.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick comes up to 100 ms before the end and can leave a small nonzero
                // value, so the bar is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause left it, so the countdown waits for
        // continue.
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
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container. getActivity() is
        // dereferenced, so the fragment must still be attached, and the commit runs
        // asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is not cancelled here. onPause has already set isPaused, so it cancels itself
        // on its next tick.
        ttsManager.shutDown();
    }
}
