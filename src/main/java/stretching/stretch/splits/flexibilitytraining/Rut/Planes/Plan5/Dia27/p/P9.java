/*
 * Runs the rest break before exercise 9 of Dia27. It shows that exercise's title and gif, counts
 * down Dia27.timePause seconds on a label and a reversed progress bar, and when time runs out
 * swaps in M9. The handlers, the lifecycle methods and the two timers coordinate through isPaused
 * and isCanceled: once either is set, the next tick cancels its own timer. timeRemaining records
 * where the continue button should pick up. Back goes to M8, next to M9, and the info row opens
 * DetailActCls with this exercise's data.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M9;

/**
 * All views, data and timers are set up in onCreateView; the fields below carry that state into
 * the listeners and callbacks.
 */
public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    // variable para duración del Contador en segundos
    private int duration;
    /**
     * Lives from onCreateView to onDestroyView, where shutDown releases it.
     */
    private TTSManager ttsManager = null;
    //Variables para Gif y datos del ejercicio
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 8's name, announced when the user steps back; the others belong
     * to exercise 9, which follows this break.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Any of pause, info, back, next or onPause sets it, and only continue clears it. The next
     * tick then cancels the timer, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Only back and next set it; both also navigate away, so a late onFinish cannot navigate a
     * second time.
     */
    private boolean isCanceled = false;

    // Variable de tiempo restante
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate to inicialitation del fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio08;
        ejercicioName = Dia27.ejercicio09;
        ejercicioDesc = Dia27.desc09;
        ejercicioGif = Dia27.gif09;
        ejercicioVideo = Dia27.video09;

        // Obtener el titulo
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        //Cargar la imagen gif con libreria
        gifImageView = view.findViewById(R.id.gifImageView);
        // A failed asset read is caught and ignored; only the animation is lost.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Seteamos imagen del ejercicio
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The new height is a pixel value.
        imageView.getLayoutParams().height = 100;

        // Final locals are required for capture by the listener below.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Details pause the countdown without cancelling it. After returning, the gif restarts in
        // onStart, but the countdown waits for continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detenemos gif
                gifImageView.stopAnimation();
                //Pausamos el tiempo
                isPaused = true;
                //Mostramos el detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Obtener el texto de preparate
        TextView label = view.findViewById(R.id.textPausa);
        label.setText(R.string.preparate);

        //Obtenemos Preferencia de sonido globales
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo desde Dia de Ejercicio
        duration = Integer.parseInt(Dia27.timePause);

        // Crear barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // setea la dirección de la animación del progressbar
        progressBar.setRotation(180f);

        // Obtener textview de tiempo
        textView  = view.findViewById(R.id.timer);
        // Instanciamos TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de CountDownTimer en milisegundos
        final long millisInFuture = duration * 1000;

        // Button pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detenemos gif
                gifImageView.stopAnimation();
                //Pausamos el tiempo
                isPaused = true;

                // A missing "voz" preference reads as true, here and in the other spoken cues.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Cuando el usuario hace clic en atras
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before replacing the fragment silences any tick or finish that is
        // still pending.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausamos el Timer
                isPaused = true;
                // Cancelar el timer
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Announces exercise 8, the screen being reopened.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        //Cuando el usuario hace clic en siguiente
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the break: it announces exercise 9 and opens M9 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        // Button continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // A cancelled timer is not reused; a new one is built from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard, tapping continue while running would start a second
                // concurrent timer.
                if (!isPaused) return;
                // Stops the previous timer now instead of waiting for its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                //iniciamos gif
                gifImageView.startAnimation();
                //Despausamos el tiempo
                isPaused = false;
                isCanceled = false;

                // Instanciar e iniciar el CountDownTimer con tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long timer) {

                        // The divisor still uses the whole duration, so the bar shows the true
                        // percent left. With duration 20 and 8000 ms remaining, it shows 8000 /
                        // 200 = 40.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el textview per segon
                            textView.setText(String.valueOf(timer / 1000));

                            // Calcular el porcentaje
                            int per = (int) (timer / (duration * 10));

                            // Actualizar el progresBar
                            progressBar.setProgress(per);

                            timeRemaining = timer;
                        } else {
                            cancel();
                        }

                    }

                    // Quan el timer s'acabi
                    public void onFinish() {
                        // This finish goes straight to M9 with no whistle or voice, unlike the
                        // first timer's.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // Iniciar i mostrar el CountDownTimer
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long timer) {

                // The interval is 100 ms, and the text shows whole seconds left. Percent left is
                // timer / (duration*10): for a 20 s break, 20000 ms gives 100 and 10000 ms gives
                // 50. A zero duration would divide by zero, and a timePause that is not numeric
                // already fails at parseInt.
                if (!isPaused && !isCanceled) {
                    // Actualizar el textview per segon amb temps
                    textView.setText(String.valueOf(timer / 1000));

                    // Calcular el porcentaje que s'ha acabat el temporizador
                    int per = (int) (timer / (duration * 10));

                    // Actualizar el progresBar amb el porcentaje calculat
                    progressBar.setProgress(per);

                    // Guardar el tiempo restante
                    timeRemaining = timer;
                } else {
                    // Because the stop happens on the tick after the flag is set, timeRemaining
                    // holds the last value from before the pause.
                    cancel();
                }
            }

            // Quan el timer s'acabi
            public void onFinish() {
                // Ignored when paused or cancelled, so a finished timer never overrides the user's
                // navigation.
                if (isPaused || isCanceled) return;
                //Obtenemos Preferencia de Pito
                if(sharedPref.getBoolean("pito", true)){
                    // The whistle plays unless "pito" was saved as false.
                    SoundPool.playWhistle(getContext());
                }
                //Obtenemos Preferencia de Voz
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M9 takes over the container.
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * Resumes only the gif when visible again; a paused countdown stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Going off screen, for example into DetailActCls, freezes the countdown until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; commit queues the transaction instead of applying it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine of this view; a rebuilt view creates its own in onCreateView.
        ttsManager.shutDown();
    }

}
