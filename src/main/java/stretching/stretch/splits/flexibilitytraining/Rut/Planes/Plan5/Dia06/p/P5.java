package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M5;

/**
 * Rest screen before exercise 5 of this day. It counts down Dia06.timePause seconds and then loads
 * M5. The left arrow loads M4 and the right arrow loads M5.
 */
public class P5 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Apart from Continue, which cancels the timer kept in activeTimer, these flags are the only
     * way to stop it. On its next tick it sees either flag set and cancels itself. isCanceled marks
     * leaving the screen; isPaused marks a stop that Continue can resume.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue starts a fresh timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // EJERCICIOS //
        ejercicio0Name = Dia06.ejercicio04;
        // ejercicio0Name above holds the previous exercise's name, spoken when going back. These
        // fields describe the upcoming exercise.
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;


        // Poner titulo
        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        // Cargar el GIF en el ImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset is ignored. The image stays empty and the countdown
        // still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // Cambiar color al icono
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the highlighted step marker is 100 px on every
        // screen density.
        ejer.getLayoutParams().height = 100;

        // Copies of the fields taken when the view is created, passed as extras to the detail
        // screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It stays paused after returning
                // until Continue is pressed.
                gifImageView.stopAnimation();

                // Pausar al hacer clic en el botón
                isPaused = true;

                //  Envia a la ficha del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);


            }

        });



        // PAUSA //
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds. A non-numeric value throws NumberFormatException, and zero would make the
        // progress division below divide by zero. For "15" the timer runs 15 * 1000 = 15000 ms.
        duration = Integer.parseInt(Dia06.timePause);

        // Obtén referencias a los elementos de la interfaz de usuario
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // inicio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura la duración total del temporizador en milisegundos
        long pauseTime = duration * 1000;

        // Botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pausar al hacer clic en el botón
                isPaused = true;


                // Voice cues are on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);

                    // TTS
                    ttsManager.initQueue(pause);
                }

            }
        });

        // Prev
        ImageView prevButton = view.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marcar como pausado y cancelado
                isPaused = true;
                // Setting isCanceled makes the running timer stop at its next tick, within 100 ms,
                // instead of counting on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTS
                    // Announces the exercise being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Llamas al método loadFragment para cargar el nuevo fragment
                loadFragment(new M4());




            }
        });

        // Sig
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marcar como pausado y cancelado
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTS
                    // Skipping ahead announces the upcoming exercise.
                    ttsManager.initQueue(ejercicioName);
                }

                // Llamas al método loadFragment para cargar el nuevo fragment
                loadFragment(new M5());


            }
        });

        // Continuar
        ImageView contButton = view.findViewById(R.id.continuar);
        contButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);

                    // TTS
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Reanudar al hacer clic en el botón
                isPaused = false;
                // Clearing both flags lets the new timer tick. The old timer was cancelled above,
                // so it does not tick again.
                isCanceled = false;

                // Resumes from the last stored remaining time, not the full pause length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, because duration has not changed.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // SIGUIENTE
                        loadFragment(new M5());
                    }
                };

                // Inicia el temporizador
                activeTimer = countDownTimer.start();

            }
        });


        // Ticks every 100 ms and checks the flags first on each tick, so a pause or skip takes
        // effect within one tick.
        CountDownTimer countDownTimer = new CountDownTimer(pauseTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {



                // Dentro del método onTick, verifica el estado de isPaused antes de actualizar el reloj y la barra de progreso
                if (!isPaused && !isCanceled) {

                    // Actualiza el reloj con el tiempo restante y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the pause left. With duration 15, 6000 ms / (15 * 10) = 40. The
                    // seconds shown above are truncated, so 6000 ms reads "6".
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored on every tick so that a later pause keeps the exact position for
                    // Continue.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si está pausado o cancelado, cancela el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Sonido PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle also defaults to on, through the "pito" preference.
                    SoundPool.playWhistle(getContext());
                }

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Restablece el progreso
                progressBar.setProgress(0);

                // Moves on to M5 once the rest is over.
                loadFragment(new M5());

            }
        };

        // Inicia el temporizador
        activeTimer = countDownTimer.start();


        return view;

    }


    // Carga el nuevo fragmento en el contenedor principal
    public void loadFragment(Fragment newFragment) {
        // Needs the fragment attached to an activity, because getActivity() is null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        // The replace is not added to the back stack, so Back does not return to this rest screen.
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown stays paused until Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Cuando pasa a segundo plano la app
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown as well as the GIF, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
