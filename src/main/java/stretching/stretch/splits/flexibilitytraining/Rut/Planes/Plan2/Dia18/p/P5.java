/*
 * Shows the rest countdown between exercise 4 and exercise 5, with exercise 5's title, animated
 * GIF and a tap target that opens its full details. The exercise data is copied from static Dia18
 * fields in onCreateView, which then sets the button listeners and starts a 100 ms tick
 * CountDownTimer. The timer callbacks and the listeners coordinate only through isPaused,
 * isCanceled and timeRemaining. When the countdown ends on its own, the fragment is replaced by
 * M5. The left and right arrows go to M4 or M5 immediately, and continue restarts the countdown
 * from the remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M5;

public class P5 extends Fragment {// Pausa entre el ejercicio no.4 y el no.5

    /**
     * Previous exercise's name, used only as the spoken prompt when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Whichever timer is running reads these on each tick and in onFinish; if either is true it
     * cancels itself and does nothing more.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an active tick, in milliseconds; continue passes it as the new
     * timer's length, so 8,400 ms left at pause gives an 8,400 ms resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so continue can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // P5 reads exercise 04 as the one before and exercise 05 as the one coming; they are
        // copied once, so this view keeps these values even if Dia18 changes later.
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;
        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;

        //----------------------------------------------------------------------------------------------------//
        //Titulo

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        //----------------------------------------------------------------------------------------------------//
        //GIF

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF bytes from assets by path; on IOException the screen carries on without
        // the animation.
        try { // get input stream
            InputStream ims = getContext().getAssets().open(ejercicioGif);
            // load image as bytes
            byte[] ourgif = IOUtils.toByteArray(ims);
            gifImageView.setBytes(ourgif);
            gifImageView.startAnimation();
        }
        catch(IOException ex) {
            // Sin GIF se continúa igualmente
        }

        //----------------------------------------------------------------------------------------------------//
        //Icono

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen desde el recurso drawable
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN); // Aplicar el filtro de color
        // The height is set in pixels, so the icon is 100 px tall on every screen.
        imageView.getLayoutParams().height = 100;

        // Copies captured by the anonymous click listener for the detail intent.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout textoEjercicio = view.findViewById(R.id.info);
        textoEjercicio.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is paused while the details are open and stays paused afterwards
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //----------------------------------
        // Obtener el TextView del layout
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        // Establecer el texto del TextView usando el recurso
        textViewPausa.setText(R.string.preparate);
        //----------------------------------

        // Cargar los ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //-------------------------------------------

        duration = Integer.parseInt(Dia18.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties from the other end as progress
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        //-------------------------------------------

        ttsManager = new TTSManager();
        // A new TTS per view, shut down in onDestroyView.
        ttsManager.init(getContext());

        //-------------------------------------------------------------
        // Duración en milisegundos
        long duracionMilisegundos = duration * 1000;
        // Intervalo de actualización en milisegundos (aquí se establece a 100 milisegundos)
        long intervaloMilisegundos = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself on the next tick when it sees
                // the flag, and timeRemaining keeps its last value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //----------------------------------

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops any finish from navigating a second time after this
                // fragment change.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start overlapping timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with identical tick handling; on finish it only loads
                // M5, without the whistle or spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, intervaloMilisegundos) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el número en el TextView en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el porcentaje restante y actualizar la ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // Uses the same formula as the first timer, 100 down to 0.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            cancel(); // Termina el CountDownTimer actual cuando isPaused o isCanceled es true
                        }
                    }

                    public void onFinish() {
                        // A paused or cancelled countdown must not load the next exercise.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //-------------------------------------------------------------
        // Crear el CountDownTimer
        countDownTimer = new CountDownTimer(duracionMilisegundos, intervaloMilisegundos) {
            // Started at view creation for the full rest length taken from Dia18.timePause.
            public void onTick(long millisUntilFinished) {
                // Only continue cancels this timer from outside. Pausing, cancelling or leaving
                // only sets the flags, and the timer stops itself here on its next tick, at most
                // 100 ms later.
                if (!isPaused && !isCanceled) {
                    // Actualizar el número en el TextView en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el porcentaje restante y actualizar la ProgressBar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // Each duration * 10 ms is one percent of the rest: with a 20 s rest, 20,000 /
                    // 200 = 100, 10,000 / 200 = 50 and 1,000 / 200 = 5. Dia18.timePause must parse
                    // to a positive integer for parseInt and this division to work.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel(); // Termina el CountDownTimer actual cuando isPaused o isCanceled es true
                }
            }

            public void onFinish() {
                // Returns early so a finish after pause or cancel plays no sound and does not
                // navigate.
                if (isPaused || isCanceled) return;

                // Whistle and voice default to on if the preference keys have not been saved.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before switching to M5.
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays paused if onPause paused it.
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
        // Pausing the fragment stops the countdown through the flag, so it cannot finish and
        // navigate while the screen is not active.
        isPaused = true;
    }

    //----------------------------------------------------------------------------------------------------//
    //Cargar Fragmento

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; commit queues the transaction rather than running it
        // at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS that onCreateView created.
        ttsManager.shutDown();
    }
}
