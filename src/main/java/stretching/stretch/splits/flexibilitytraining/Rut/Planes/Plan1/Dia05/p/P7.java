package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M7;

/**
 * Pause screen shown before exercise seven of Dia05. It counts down Dia05.timePause seconds and
 * then replaces itself with M7. Each timer checks isPaused and isCanceled when it ticks, and
 * continuar cancels the running timer before starting a new one.
 */
public class P7 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName,ejercicioDesc,ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioGif;
    String ejercicioVideo;

    // Agregar variables de seguimiento de estado
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // The preceding exercise. It is spoken only when the left arrow is pressed.
        ejercicio0Name=Dia05.ejercicio06;
        ejercicioName=Dia05.ejercicio07;
        ejercicioDesc=Dia05.desc07;
        ejercicioGif=Dia05.gif07;
        ejercicioVideo=Dia05.video07;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // An unreadable asset is ignored, and the view simply shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer7=view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);

        ejer7.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Obtén el LayoutParams del ImageView
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();

// Establece la nueva altura (100 px)
        int newSizeInDp = 100;
        // The height is in pixels, whatever the variable name says. It is applied before the first
        // layout, so no explicit relayout is needed.
        params.height = newSizeInDp;

        final String titu=ejercicioName;

        final String des=ejercicioDesc;

        final String g=ejercicioGif;

        final String v=ejercicioVideo;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after returning from the detail screen until
                // continuar is pressed.
                isPaused = true; // Indicar que está en pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the value of descanso
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the other end as progress goes down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Dia05.timePause has to be an integer count of seconds, or parseInt above throws
        // NumberFormatException. For example, 40 becomes 40000 ms.

        int countdownTime = duration * 1000; // duration está en segundos

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //vamos a detener el gif durante la pausa:
                gifImageView.stopAnimation();
                // Setting the flag is enough. The timer cancels itself within one 100 ms tick, and
                // timeRemaining holds the last ticked value for continuar.
                isPaused = true; // Indicar que está en pausa
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = getResources().getString(R.string.sn_pause); // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
            }
        });
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                // With both flags set, the old timer stops on its next tick and never reaches
                // onFinish to load M7 over the chosen fragment.
                isCanceled = true; // Indica que el temporizador ha sido cancelado
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    // The left arrow speaks the previous exercise, and the right arrow speaks the
                    // next one.
                    String spokenText = ejercicio0Name; // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
                loadFragment(new M6());
            }
        });
        // ··························································right flechita
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Indica que el temporizador ha sido cancelado
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = ejercicioName; // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
                loadFragment(new M7());

            }
        });
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                //aqui agrega el sonido del tiempo de pausa:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = getResources().getString(R.string.sn_weiter); // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }

                // reanudar el gif al salir de la pausa:
                gifImageView.startAnimation();
                // These must be cleared before the replacement timer starts, since it checks them
                // on its first tick. The timer resumes from the last saved timeRemaining.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reanudar el temporizador

                // Inicia el nuevo temporizador con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 10 * 10) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Si está en pausa, detener el temporizador
                            this.cancel();
                            return;
                        }
                        long segundos = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(segundos));
                        // Remaining share of the pause from 100 to 0. With duration 40, 10000 ms
                        // left gives 10000 / 400 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This ending swaps to M7 directly, with no whistle, no spoken name and no
                        // bar reset.
                        loadFragment(new M7());
                    }
                };
                countDownTimer.start();
            }
        });

        // Inicia el temporizador
        countDownTimer = new CountDownTimer(countdownTime, 10 * 10) {
            // Ticks every 100 ms (10 * 10). The flag test comes first so a stopped timer leaves
            // the views untouched.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Si está en pausa, detener el temporizador
                    this.cancel();
                    return;
                }

                // Calcula segundos restantes
                long segundos = (millisUntilFinished / 1000); // Convertir milisegundos a segundos

                textView.setText(String.valueOf(segundos));
                // Divides by duration * 10, so full time maps to 100. For a 25 s pause, 25000 /
                // 250 = 100.
                int progress = (int) (millisUntilFinished / (duration * 10));

                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Guarda el tiempo restante
            }

            // The steps run in sequence: whistle, then the next exercise's name, then the bar is
            // emptied, then the fragment is replaced. Both sound preferences default to on when
            // never stored.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //aqui agrega el pito
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = ejercicioName; // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
                progressBar.setProgress(0);

                // Carga el siguiente fragmento al terminar el temporizador de pausa
                loadFragment(new M7());

            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown still waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }    // Al pausar el contador de progreso
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown like the pause button, with no automatic resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is used without a null check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(stretching.stretch.splits.flexibilitytraining.R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
