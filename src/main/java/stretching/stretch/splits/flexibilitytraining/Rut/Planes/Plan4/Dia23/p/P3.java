/*
 * Runs the rest countdown that comes before the third exercise of this day's routine, with the
 * same flow as the rest before the second one. It takes the 03 fields of Dia23 for title, GIF,
 * info screen and voice, and the 02 name for the voice when going back. Dia23.timePause seconds
 * count down on a text view and a progress bar. isPaused and isCanceled are shared between the
 * handlers, which set them, and the timer ticks, which cancel themselves when either is set.
 * timeRemaining carries the stopped time into the timer started by continue. An unpaused finish or
 * the right arrow loads M3, and the left arrow loads M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w.M3;

/**
 * The TTSManager and the countdown belong to one view: both are made in onCreateView, and the
 * manager is shut down in onDestroyView.
 */
public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continue sets it back to false; pause, info, the arrows and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, just before this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on running ticks, so it is the value continue resumes from, e.g. 7300 ms when
     * paused at 7.3 s.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the running or stopped timer before creating another.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo; //ejercicio0Name DE DONDE VENGO

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // VALORES
        ejercicio0Name = Dia23.ejercicio02;
        // Suffix 03 marks the exercise this rest leads into.
        ejercicioName = Dia23.ejercicio03;//hacia donde voy
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo = Dia23.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Cargar el GIF desde los assets usando GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The full GIF asset is read into a byte array; a failed open or read is swallowed,
            // leaving no animation but the rest of the screen working.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation(); // ANIMACION
        } catch (IOException e) {
            // Sin GIF si el asset no se puede leer
        }

        // The third exercise icon gets a red tint and a height of 100 pixels.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                // Pausar
                isPaused = true;

                // Opening details pauses the rest first; after coming back, the user resumes with
                // continue.
                Intent ejerInfo = new Intent(getContext(), DetailActCls.class);
                ejerInfo.putExtra("titulo", title); //titulo actual
                ejerInfo.putExtra("desc", desc);
                ejerInfo.putExtra("gif", gif);
                ejerInfo.putExtra("video", video);

                startActivity(ejerInfo);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Each handler reads the preferences when clicked, so a changed setting applies to the
        // next prompt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as a string; a value that is not a whole number makes parseInt throw.
        duration = Integer.parseInt(Dia23.timePause); //tiempo pausa (Segundos)
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a circle, so it fills from the opposite end.
        progressBar.setRotation(180); // Establecer la rotación en grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The manager is initialised here, before any handler can queue speech.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long durationMillis = duration * 1000; // Convertir la duración a milisegundos


        // Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        // The running timer is not cancelled here; the next tick sees the flag and cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                // Pausar
                isPaused = true;
                //VOZ
                if(sharedPref.getBoolean("voz", true)){
                    // Speech is on unless "voz" is stored as false.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Going back speaks the previous exercise's name and loads M2; the flags stop the old
        // timer and silence its onFinish.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //VOZ
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);}
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps straight to M3, speaking the coming exercise's name but skipping the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //VOZ
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M3());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Only acts while paused; cancelling first ensures one timer at a time, then a new one
        // runs from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                // Continuar el gif
                gifImageView.startAnimation();
                // Reanudar
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante en milisegundos

                // Continuar el contador de tiempo
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); //  millis a seg
                            // Percentage left: millis / (duration*10); with 20 s and 5000 ms left
                            // that is 5000 / 200 = 25.
                            int progressPercentage = (int) ((millisUntilFinished
                                    / (duration*10))); // CALCULA PORCIENTO
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // After cancel no further ticks arrive; resuming needs the new timer
                            // built by continue.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A pause set after the last tick must still keep the rest from ending.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3()); // SIGUIENTE EJERCICIO
                    }
                }.start();
            }
        });


        // Created and started while the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); //  millis a seg
                    int progressPercentage = (int) ((millisUntilFinished
                            / (duration*10))); // CALCULA PORCIENTO
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Finish order: optional whistle, optional voice, empty the bar, then move to M3.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //SILBATO
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); //SILBATO
                }
                //VOZ
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on every start, even though the countdown may still be paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown; coming back does not resume it by itself.
        super.onPause();
        // Pausar el cronómetro y que se detenga el gif
        gifImageView.stopAnimation();
        // Establecer la bandera isPaused en true
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; it needs an attached activity, and
     * the swap runs after commit() returns.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar fragmento no cargado dinamicamente
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); //id de la llave grande
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView.
        ttsManager.shutDown();
    }
}
