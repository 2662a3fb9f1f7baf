/*
 * Shows the rest countdown that comes before exercise 13 of Dia17, with its title, looping GIF and
 * buttons to move to M12 or M13. onCreateView copies the exercise data from static fields of
 * Dia17, builds the views and starts a CountDownTimer of Dia17.timePause seconds that ticks every
 * 100 ms. Buttons and onPause only set the shared flags isPaused and isCanceled; the timer notices
 * them on its next tick and cancels itself, leaving the last remaining time in timeRemaining. The
 * continuar button restarts counting from timeRemaining, and a timer that runs out with no flag
 * raised makes loadFragment swap in M13.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from Dia17.timePause; progress is computed against it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation buttons and onPause; each tick checks it and cancels the
     * timer, and onFinish then returns without sound or navigation.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by resume; either flag halts the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick before a flag was set; the resumed timer starts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The active timer; resume cancels it before creating a replacement, so two timers do not run
     * at once.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds Dia17.ejercicio12 and is spoken only when the left button returns to
     * M12; the other four describe exercise 13.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Asignar los valores del ejercicio desde Dia17
        ejercicio0Name = Dia17.ejercicio12;
        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;

        // Establecer el título del ejercicio en el TextView
        TextView textTile = rootView.findViewById(R.id.titulo);
        textTile.setText(ejercicioName);

        // Obtener el GifImageView y configurar la fuente del GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the entire asset named by gif13 into a byte array; if opening or reading
            // throws IOException, the GIF view stays empty and the screen still works.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si el GIF no se puede cargar, se ignora
        }

        // Highlights exercise 13's indicator: SRC_IN recolors the icon red while keeping its
        // shape, and the height of 100 is in pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Local copies captured as effectively final values by the info listener for the Intent
        // extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout imageinfo = rootView.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's extras after setting isPaused, so the countdown
        // halts on its next tick and stays halted until continuar.
        imageinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Establecer el texto de "Preparate"
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia17.timePause must parse as a decimal integer, otherwise parseInt throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia17.timePause);

        // Obtener las referencias de las vistas
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the decreasing value drains toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Instanciar el TTSManager
        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager.init(this.getContext());

        // Duración total de la pausa en milisegundos
        long totalMilliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the next onTick is what cancels the timer.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Going back sets both flags so the timer cancels on its next tick and its onFinish cannot
        // also load M13.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skipping forward stops the timer the same way and speaks the exercise name, as the
        // automatic advance does.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        // Botón para reanudar el temporizador con el tiempo restante
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Ignored unless paused; otherwise it cancels the old timer, clears both flags and counts
        // down from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                // Aviso de voz al reanudar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick logic as the initial timer, but its onFinish only loads M13, without
                // whistle, speech or resetting the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: with duration 20 and 10000 ms left,
                            // 10000 / 200 = 50, dropping toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante en caso de que se cancele
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown over the whole rest time, started as soon as the view is built.
        countDownTimer = new CountDownTimer(totalMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as in resume: with duration 20 and 19800 ms left, 19800 / 200 =
                    // 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante en caso de que se cancele
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A flag set after the last tick still stops the whistle, speech and navigation
                // here.
                if (isPaused || isCanceled) return;
                // Reproducir el pito si está habilitado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar because the last tick can leave a small value.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible, although the countdown stays
        // paused until continuar.
        super.onStart();
        // Reanuda la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Para la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen halts the countdown through the flag, so returning from DetailActCls
        // or the background needs continuar.
        super.onPause();
        // Para la animación y el temporizador
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps whatever is in R.id.content_main of the host activity for the given fragment;
     * getActivity() must be non-null, so this fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
