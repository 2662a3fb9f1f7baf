/*
 * Shows the rest countdown that comes before exercise 12 of Dia17, with its title, looping GIF and
 * buttons to move to M11 or M12. onCreateView reads the exercise data from static fields of Dia17,
 * builds the views and starts a CountDownTimer of Dia17.timePause seconds that ticks every 100 ms.
 * The click handlers and onPause only raise the shared flags isPaused and isCanceled; the running
 * timer sees them on its next tick and cancels itself, keeping the last remaining time in
 * timeRemaining. The resume button starts a new timer from timeRemaining, and when a timer runs
 * out with no flag raised, loadFragment replaces this fragment with M12.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it also sets the divisor for the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the navigation buttons and onPause; a running timer checks it on each
     * tick and cancels itself, and onFinish then skips the whistle, speech and navigation.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and cleared by resume; either flag stops the
     * timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick before a flag was raised; resume starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The current timer; resume cancels it before replacing it, so two timers do not run together.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds Dia17.ejercicio11 and is spoken only when the left button goes back to
     * M11; the other four describe exercise 12.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Asignar los valores del ejercicio desde Dia17
        ejercicio0Name = Dia17.ejercicio11;
        ejercicioName = Dia17.ejercicio12;
        ejercicioDesc = Dia17.desc12;
        ejercicioGif = Dia17.gif12;
        ejercicioVideo = Dia17.video12;

        // Establecer el título del ejercicio en el TextView
        TextView textTile = rootView.findViewById(R.id.titulo);
        textTile.setText(ejercicioName);

        // Obtener el GifImageView y configurar la fuente del GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by gif12 into memory for GifImageView; on IOException
            // the view stays without a GIF and the rest of the screen still works.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si el GIF no se puede cargar, se ignora
        }

        // Marks exercise 12's indicator: SRC_IN keeps the icon's shape but paints it red, and the
        // height of 100 is in pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Local copies that the info listener captures as effectively final values for the Intent
        // extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout imageinfo = rootView.findViewById(R.id.info);
        // Opens DetailActCls for this exercise and raises isPaused first, so the countdown stops
        // on its next tick and must be resumed with continuar after returning.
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

        // Dia17.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(Dia17.timePause);

        // Obtener las referencias de las vistas
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking value drains toward the opposite side of the bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Instanciar el TTSManager
        ttsManager = new TTSManager();
        // A new TTSManager for each created view; onDestroyView shuts it down.
        ttsManager.init(this.getContext());

        // Duración total de la pausa en milisegundos
        long totalMilliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag; the timer itself is cancelled by its next onTick.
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
        // Going back raises both flags so the running timer cancels on its next tick and its
        // onFinish cannot also load M12.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skipping ahead stops this timer the same way and announces the exercise name, as the
        // automatic advance does.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        // Botón para reanudar el temporizador con el tiempo restante
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Does nothing unless paused; otherwise it cancels the old timer, clears both flags and
        // counts down from timeRemaining.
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

                // Ticks like the initial timer, but this onFinish only loads M12, with no whistle,
                // spoken name or progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50, falling toward 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante en caso de que se cancele
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest time, started as soon as the view is built.
        countDownTimer = new CountDownTimer(totalMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as in resume: with duration 30 and 29900 ms left, 29900 / 300 =
                    // 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante en caso de que se cancele
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A flag raised after the last tick still blocks the whistle, speech and
                // navigation here.
                if (isPaused || isCanceled) return;
                // Reproducir el pito si está habilitado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar because the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment becomes visible, although the countdown stays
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
        // Leaving the screen stops the countdown through the flag, so coming back from
        // DetailActCls or the background needs continuar.
        super.onPause();
        // Para la animación y el temporizador
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main of the host activity; getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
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
