/*
 * Shows the pause before the next exercise of the day and counts it down. It loads that exercise's
 * name and GIF, counts Dia17.timePause seconds on a progress bar and a seconds label, and on
 * completion whistles, speaks the name and replaces itself with M11. Pause, info, the arrows and
 * onPause stop the countdown only by raising isPaused or isCanceled, which each tick checks.
 * Continue cancels activeTimer and starts a fresh timer from timeRemaining. Every spoken cue uses
 * the TTSManager made in onCreateView, honours the "voz" preference, and that TTSManager is shut
 * down in onDestroyView.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M11;

public class P11 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. A timer that
     * sees it cancels itself on its next tick, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before they replace this fragment. It stops the timer
     * exactly as isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick taken while running, which is the starting point for
     * continue.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest started timer so that continue can cancel it before creating the next one.
     */
    private CountDownTimer activeTimer;
    /**
     * Name of exercise 10, which the left arrow announces when returning to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17.ejercicio10;
        ejercicioName = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17.ejercicio11;
        ejercicioDesc = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17.desc11;
        ejercicioGif = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17.gif11;
        ejercicioVideo = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17.video11;

        TextView nombre = rootView.findViewById(R.id.titulo);

        nombre.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] gifciclista = null;
        try {
            // Loads the full GIF bytes from assets. A missing asset throws IOException, which is
            // caught and ignored, leaving the view without animation.
            gifciclista = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifciclista);
            gifImageView.startAnimation();
        }catch (IOException e){
        }

        ImageView ejer11 = rootView.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Colours the ejer11 marker red and sets its height to 100 pixels, applied at the next
        // layout.
        ejer11.getLayoutParams().height = 100;

        // These copies are handed to DetailActCls as the "titulo", "desc", "gif" and "video"
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Tapping info pauses the countdown before opening the detail screen, and continue
                // is needed afterwards to resume.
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

        TextView txPausa = rootView.findViewById(R.id.textPausa);
        txPausa.setText(R.string.preparate);


        // Obtener las preferencias compartidas de la aplicación
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo en segundos
        duration = Integer.parseInt(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17.timePause);

        // Inicializar el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill from its other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //se intancia obj para la lectura de texto
        ttsManager = new TTSManager();
        // This single TTSManager speaks all cues of the fragment until onDestroyView shuts it
        // down.
        ttsManager.init(getContext());

        // duration must be a positive integer parsed from Dia17.timePause. A non-numeric value
        // throws NumberFormatException, and 0 would make the progress division divide by zero.
        // With 20 seconds this is 20000 ms in 100 ms steps.
        long millisInFuture = duration * 1000; //tiempo de ejecución en milisegundos
        long countDownInterval = 100; //intervalo de actualizacion del progreso


        // Pause does not cancel the timer itself. It raises isPaused, and the timer cancels on its
        // next tick with timeRemaining holding the last saved value.
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                };
            }
        });

        // Returns to M10 and speaks the previous exercise's name. Raising both flags keeps the old
        // timer's onFinish from also loading M11.
        ImageView arrowLeft = rootView.findViewById(R.id.left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicio0Name);
                };

                M10 m10 = new M10();
                loadFragment(m10);
            }
        });

        // Moves on to M11 at once without waiting for the countdown. The flags stop the old timer
        // from loading M11 again.
        ImageView arrowRight = rootView.findViewById(R.id.right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                };
                M11 m11 = new M11();
                loadFragment(m11);
            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown is paused, so tapping continue while running starts
                // no second timer.
                if (!isPaused) return;
                // Cancels the previous timer directly, since a paused timer only cancels itself
                // when it next ticks.
                if (activeTimer != null) activeTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                };

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new countdown covers only what was left, so a pause at 7400 ms left resumes
                // with 7400 ms.
                long millisInFuture = timeRemaining; // Obtener el tiempo restante guardado anteriormente
                long countDownInterval = 100; // Intervalo de actualización de la barra de progreso

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la visualización del tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador está pausado o descartado, se agrega un cancel() para cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing loads M11 without playing the whistle or
                        // speaking the name.
                        if (isPaused || isCanceled) return;

                        M11 m11 = new M11();
                        loadFragment(m11);
                    }
                };
                // Kept so that the next continue can cancel this timer.
                activeTimer = countDownTimer.start();
            }
        });


        // Crear un nuevo CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, arrows and info can stop this timer only through these flags; continue
                // cancels it through activeTimer. It cancels itself on its first tick after either
                // flag is set.
                if (!isPaused && !isCanceled) {
                    // Actualizar la visualización del tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // progress = millisUntilFinished / (duration * 10). With duration 20, 20000 ms
                    // gives 100 and 5000 ms gives 5000/200 = 25, so the bar empties toward 0. The
                    // label truncates, so 5900 ms shows 5.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador está pausado o descartado, se agrega un cancel() para cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // El temporizador ha terminado, se pasa al ejercicio
                boolean pito = sharedPref.getBoolean("pito", true);
                // The "pito" and "voz" preferences both default to true when unset.
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                };

                progressBar.setProgress(0);

                M11 m11 = new M11();
                loadFragment(m11);
            }
        };

        // The countdown begins as soon as the view is built.
        activeTimer = countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible, whether or not the countdown is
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
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown, and only continue restarts it.
        isPaused = true;
    }

    // Método para reemplazar el fragmento en curso
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity. It requires an attached
        // fragment, and the commit runs later rather than immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
