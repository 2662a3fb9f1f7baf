package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M14;

/**
 * Pause before exercise 14 of Dia25. It counts down Dia25.timePause seconds and then opens M14;
 * left goes back to M13, and right skips to M14.
 */
public class P14 extends Fragment {

    // Atributos globales
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Definimos los ejercicios
        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;

        final TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Manejo de excepciones con try
        try {
            // If the asset cannot be opened or read, the exception is dropped. The GIF view stays
            // empty while the rest of the screen still works.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifByteArray = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Setear imagen del h1
        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer14);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, not dp.
        ejerImageView.getLayoutParams().height = 100;

        final String titleName = ejercicioName;
        final String descName = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        // Manejo del detalle del ejercicio
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop gif
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. On return it stays paused
                // until continuar is pressed.
                isPaused     = true;

                // Abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agrega información adicional al Intent usando putExtra
                intent.putExtra("titulo", titleName);  // clave y valor
                intent.putExtra("desc", descName);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);

                // Inicia la nueva actividad
                startActivity(intent);
            }
        });

        // Añadimos el texto pausa
        TextView textoPausaTextView = view.findViewById(R.id.textPausa);
        textoPausaTextView.setText(R.string.preparate);

        // Leemos nuestras configuraciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Dia25.timePause must hold a whole number of seconds. A non-numeric value makes parseInt
        // throw, and the screen is never built.
        duration = Integer.parseInt(Dia25.timePause); // Duracion del timer en segundos

        // Inicializa tu ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        // Setear la rotación del ProgressBar para que comience desde el punto más alto
        progressBar.setRotation(180f);

        // Inicializar el TextView que se actualiza con el tiempo restante
        textView = view.findViewById(R.id.timer);

        // Inicializa el objeto TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Setear valores con tiempo descansando
        long tiempoDescanso = duration * 1000;

        // Pausa ejercicio
        final ImageView imagePausar = view.findViewById(R.id.pausa);
        imagePausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop gif
                gifImageView.stopAnimation();
                isPaused     = true;

                // Speak
                if (sharedPref.getBoolean("voz", true)) {
                    // Voice is on when the "voz" setting has never been saved.
                    String textToSpeak = P14.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }


            }
        });
        // Boton para ir al ejercicio pasado
        final ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Para el contador
                isPaused = true;
                // isCanceled is set together with isPaused, so the running timer stops on its next
                // tick instead of going on after this fragment is replaced.
                isCanceled = true;

                //Speak
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, whose screen M13 is loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }

                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });
        // Boton para ir al sguiente ejercicio
        final ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parar el contador
                isPaused = true;
                isCanceled = true;

                //Speak
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces exercise 14, the one this pause leads into.
                    ttsManager.initQueue(ejercicioName);
                }

                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        // ir al siguiente fragment
        final ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                //Speak
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = P14.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }


                // Iniciar Gif
                gifImageView.startAnimation();

                // Reanudar el contador
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo contador con el tiempo restante
                // A stopped timer is not resumed; a new one is built from timeRemaining.
                // timeRemaining only changes on a running tick, so it is still 0 until the first
                // one has run.
                CountDownTimer timerFinalEjercicio = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 2999 ms shows as 2.
                            long timeToShowMillis = millisUntilFinished / 1000; // convierte a segundos
                            textView.setText(String.valueOf(timeToShowMillis)); // actualiza el texto
                            // Progress is a percentage of the whole pause, so the bar's range must
                            // be 0 to 100. With duration 30 the divisor is 300, and 15000 ms left
                            // gives 50. The divisor stays the full pause after resuming, so the
                            // bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel(); // Asegura que el Timer se cancele
                        }
                    }

                    // Unlike the pause timer, ending this one moves straight to M14 without
                    // whistle or voice.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timerFinalEjercicio.start();

            }
        });


        // Contador de la pausa
        CountDownTimer timerFinal = new CountDownTimer(tiempoDescanso, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing or canceling does not stop the timer directly. On its next tick, at most
                // 100 ms later, it sees the flags and cancels itself. timeRemaining keeps the last
                // shown value so continuar can start from there.
                if (!isPaused && !isCanceled) {
                    long timeToShowMillis = millisUntilFinished / 1000; // convierte a segundos
                    textView.setText(String.valueOf(timeToShowMillis)); // actualiza el texto
                    // Same percentage as the resumed timer. With duration 30, 30000 ms left gives
                    // 100 and 3000 ms gives 10. A duration of 0 would divide by zero here.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    this.cancel(); // Asegura que el Timer se cancele
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Sonido de pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is on when "pito" has never been saved.
                    SoundPool.playWhistle(getContext());
                }

                // Speak
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // reset the progress bar
                progressBar.setProgress(0);
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        };
        countDownTimer = timerFinal.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el gif cuando el fragment está detenido y no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. onStart only restarts the GIF, so the count
        // resumes only through continuar.
        isPaused = true;
    }

    // Funcion para reemplazar el fragment actual
    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the manager, so the fragment must still be attached when this
        // runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No back-stack entry is added, so Back does not return to this pause.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
