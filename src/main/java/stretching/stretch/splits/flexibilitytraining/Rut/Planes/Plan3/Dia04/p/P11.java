/*
 * Runs a countdown of Dia04.timePause seconds over the GIF for ejercicio11, then replaces itself
 * in content_main with M11. onCreateView copies the exercise data from static Dia04 fields, wires
 * the buttons and starts one timer. The buttons and lifecycle methods never stop that timer
 * directly; they set the shared isPaused and isCanceled flags, and the timer cancels itself on its
 * next tick. The continue button then builds a fresh timer from the saved timeRemaining. The left
 * and right buttons jump straight to M10 or M11, optionally speaking a name through TTSManager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M11;

public class P11 extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; it is also the base of the
     * progress divisor in both timers.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, left, right and onPause. Every tick checks it and cancels
     * its own timer when it is true, so the countdown halts within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set true only by left and right, and cleared by continuar. It keeps a late tick or onFinish
     * of the old timer from updating views or loading M11 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick, used by continuar as the new start. It is 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The current timer. Continuar cancels it before replacing it, so two timers do not tick
     * together.
     */
    private CountDownTimer countDownTimer;

    // variables de ejercicio, descripcion, gif y video
    String ejercicio0Name;
    /**
     * ejercicio0Name is the name spoken by the left button before it loads M10. The other four
     * fields describe this exercise for the title, the GIF and the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from static Dia04 fields, which must be filled before this view is built.
        ejercicio0Name = Dia04.ejercicio10;
        ejercicioName = Dia04.ejercicio11;
        ejercicioDesc = Dia04.desc11;
        ejercicioGif = Dia04.gif11;
        ejercicioVideo = Dia04.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole asset named by ejercicioGif into memory. A failed open is swallowed,
            // leaving no animation while the countdown still runs.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer11);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's shape entirely in colorRojo; the height of 100 is in pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext() , R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals captured by the info listener and passed as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown silently; the user must press continuar
                // to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar, which shrinks as time runs out, empties toward the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración total de la pausa en ms
        long milisg = duration * 1000;

        /////////////////////////////////////////////////////////////////////////////
        /////   Pausa
        /////////////////////////////////////////////////////////////////////////////

        ImageView pausa;
        pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //////////////////////////////////////////////////////////////////////////////
        /////   Ejercicio anterior
        ////////////////////////////////////////////////////////////////////////////

        ImageView left;
        left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the switch, so the old timer can neither tick nor
                // finish into a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in ejercicio0Name when voz is on; the preference
                    // defaults to true when unset.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        //////////////////////////////////////////////////////////////////////////////
        /////   Ejercicio siguiente
        ////////////////////////////////////////////////////////////////////////////

        ImageView right;
        right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining pause, speaks this exercise's name and loads M11 without
                // waiting.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        //////////////////////////////////////////////////////////////////////////////
        /////   Continuar
        ////////////////////////////////////////////////////////////////////////////

        ImageView continuar;
        continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so a running countdown is never doubled.
                if (!isPaused) return;
                // Cancels the old timer in case no tick has stopped it yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its ticks run. For
                // example, a pause at 8300 ms left makes the new timer count 8300 down to 0.
                isPaused = false;
                isCanceled = false;

                // Crear CountDownTimer con el tiempo restante actual
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percent left. With duration 20 the
                            // divisor is 200, so 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed pause moves to M11 without the whistle or spoken name that the
                        // first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        ///// Temporizador
        countDownTimer = new CountDownTimer(milisg, 100) {
            // Every 100 ms it shows whole seconds left (truncated), updates the bar and stores
            // timeRemaining; once either flag is set, it cancels this timer.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // Runs only after an unbroken pause: optional whistle (pito) and spoken name (voz),
            // both defaulting to true, then an empty bar and the switch to M11.
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    /////////////////////////////////////////////////////////////////////////////
    //////// Metodos de asignacion y destruccion
    //////////////////////////////////////////////////////////////////////////////

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for continuar.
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
        // Leaving the screen stops the countdown at its next tick, and it stays stopped until
        // continuar is pressed.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main fragment without a back stack entry; getActivity() is used
        // directly, so the fragment must be attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager initialised in onCreateView.
        ttsManager.shutDown();
    }

}
