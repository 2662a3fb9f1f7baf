/*
 * Shows a rest countdown before an exercise, with its title, a looping GIF, a progress bar, the
 * remaining seconds and optional spoken cues and a whistle. onCreateView reads the exercise data
 * from static fields of PainEnt06 and starts a countdown of PainEnt06.timePause seconds. If that
 * countdown finishes while not paused or canceled, the main content is replaced with M4. Button
 * listeners, lifecycle callbacks and both timers share the isPaused and isCanceled flags, and a
 * running timer cancels itself on the next tick that sees either flag set. timeRemaining keeps the
 * last ticked value so continuar can start a fresh timer from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M4;

public class P4 extends Fragment {

    /**
     * Name of the exercise before this one, spoken when the left button moves back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in seconds. It sets the first timer's length and is also the divisor in the
     * progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by
     * continuar. Each timer tick reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so that neither the running timer nor its onFinish acts after
     * this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran. Continuar uses it as the length
     * of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    // Constructor vacío
    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        ejercicio0Name = PainEnt06.ejercicio03;
        // ejercicio04 holds the data for this pause's exercise, and ejercicio03 holds the data for
        // the previous one.
        ejercicioName = PainEnt06.ejercicio04;
        ejercicioDesc = PainEnt06.desc04;
        ejercicioGif = PainEnt06.gif04;
        ejercicioVideo = PainEnt06.video04;

        // Establecer el título del ejercicio
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // Cargar el GIF del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read by path from the app's assets. On an IOException the view stays
            // empty and the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Establecer la imagen del ejercicio
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are raw pixels, not dp.
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the info listener below, so the details screen gets the values
        // read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();

                // Pausing keeps the countdown from running out while the details activity covers
                // this screen. The user resumes with continuar.
                isPaused = true;

                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Establecer el texto de la pausa
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Leer la duración de la pausa en segundos
        duration = Integer.parseInt(PainEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end, so as progress falls it
        // drains in that direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Crear el Administrador de Texto a Voz
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView. Each new view creates its own manager.
        ttsManager.init(getContext());

        // Convertir la duración de la pausa a milisegundos
        long durationMillis = duration * 1000;

        // Configurar el botón de pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been saved as false. The same
                // default holds at every check below.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Configurar el botón izquierdo
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops itself on its next tick and its
                // onFinish returns early instead of loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el fragmento del ejercicio anterior
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        // Configurar el botón derecho
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el siguiente fragmento del ejercicio
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        // Configurar el botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps do not restart it.
                if (!isPaused) return;
                // Cancels the old timer so that two timers never both reach onFinish and replace
                // the fragment twice.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el temporizador desde el tiempo restante
                // Resumes from the last ticked value, not the full pause length. Before any tick
                // has run, timeRemaining is still 0.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // El temporizador está ejecutándose
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, so the bar continues from where it
                            // stopped rather than from full.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // El temporizador está en pausa o ha sido cancelado
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing here plays no whistle or speech and does
                    // not reset the bar. It only moves on to M4.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cargar el siguiente fragmento del ejercicio
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // Iniciar un temporizador independiente
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            // A pause or cancel is handled here by cancel(). The value saved on the previous tick
            // stays in timeRemaining for continuar.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // El temporizador está ejecutándose
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration * 10) is the percent of the pause still left. For
                    // duration 10 the divisor is 100, so 7300 ms left gives 73.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // El temporizador está en pausa o ha sido cancelado
                    cancel();
                }
            }

            public void onFinish() {
                // Returns without navigating when paused or canceled. After left or right this
                // prevents a second replace.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar so it does not show the last tick's value before the switch.
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento del ejercicio
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        };

        // Iniciar el temporizador
        countDownTimer = timer.start();

        return view;
    }

    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment frag) {
        // Each call replaces whatever is in content_main without adding to the back stack, so Back
        // does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        // commit() schedules the transaction, so the replacement happens after this callback
        // returns.
        transaction.commit();
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible again, such as after the details
     * screen. The countdown stays stopped until continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown through the shared flag, and the timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text to speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
