package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.workout;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p.P2;

public class ExerciseFragment extends Fragment {
    String ejercicio, desc, video, gif, ejercicioNext; //Variables para sub-actividad, le pasa los valores del ejercicio al detalle de DetailActCls

    private GifImageView gifImageView; //GifImageView creado en él mismo Fragment.
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;

    /*Variables para sonidos*/
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled= false;
    /**
     * Milliseconds left as of the last tick that was not paused. It starts at 0.
     */
    private long timeRemaining = 0L;
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflar el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //Para este ejemplo, establecemos el texto del TextView y la imagen seleccionada
        ejercicio = Dia26.ejercicio01; //Variable global de la clase Dia26
        desc = Dia26.desc01; //Ver la activity correspondiente
        gif = Dia26.gif01; //ver la carpeta Assets
        video = Dia26.video01; //ídem gif
        // The name of the following exercise is only used in the spoken announcement before the
        // pause.
        ejercicioNext = Dia26.ejercicio02;
        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);//Esto le pasa al TextView el nombre del ejercicio

        gifImageView = view.findViewById(R.id.gifImageView);
        try {//Cuidado porque IOUtill.toByteArray tiene que estar importado como "org.apache.commons.io.IOUtils", no como org.omg.CORBA.portable.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Para llamar al activity
        String tituloFinal=ejercicio;
        // Snapshots of the fields taken at creation and captured by the info listener, so the
        // detail screen always gets exercise 01.
        String descFinal=desc;
        String gifFinal=gif;
        String videoFinal=video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, not dp.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the running timer cancel itself, so the user must press
                // continuar to resume from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                /*Variables para la sub-actividad*/
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Tiempo por serie completo, en segundos
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView Next = view.findViewById(R.id.continuar);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value in milliseconds. Each press after a pause
                // creates and starts a new timer that ticks every 100 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags are read on every 100 ms tick, so pausing or cancelling takes
                        // effect at the next tick, and the timer then stops itself. timeRemaining
                        // keeps the last value shown.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con la cuenta regresiva
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Porcentaje restante: millis / (duration * 1000) * 100
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example: with duration 30 the divisor is 300, and 15000 ms left
                            // gives 50. The value falls from 100 to 0, and the bar is rotated 180
                            // degrees.
                            progressBar.setProgress(progress); //El progressBar está invertido (rotado 180°)
                            timeRemaining = millisUntilFinished;
                        } else {
                            // La cuenta regresiva ha sido pausada manualmente, detén la cuenta regresiva
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        /* Termino logica*/
                        onCountdownFinish();

                    }
                };
                activeTimer = countDownTimer.start();
                // The "voz" preference counts as on when it has never been set. The same applies
                // to "pito" below.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView, but this listener can only fire
                    // after the view is returned, so it is already initialised.
                    ttsManager.initQueue(textoWeiter);
                }
            }
        });


        ImageView button = view.findViewById(R.id.pausa);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detén la animación del gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pausa la cuenta regresiva
                isPaused = true;
            }
            });
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detén la animación del gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pausa la cuenta regresiva
                isPaused = true;
            }
            });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancela la cuenta regresiva y pasa a la pausa
                isPaused = true;
                // isCanceled stops the timer for good. The pause fragment is loaded here instead
                // of waiting for onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        // Obtener referencia al ProgressBar en el layout
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Obtener referencia al TextView en el layout
        textView = view.findViewById(R.id.timer);
        //Activar el sonido
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializa la cuenta regresiva
        long durationMillis = duration * 1000; // cuenta atrás en milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con la cuenta regresiva
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Porcentaje restante: millis / (duration * 1000) * 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); //El progressBar está invertido (rotado 180°)
                    timeRemaining = millisUntilFinished;
                } else {
                    // La cuenta regresiva ha sido pausada manualmente, detén la cuenta regresiva
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                /* Termino logica*/
                onCountdownFinish();

            }
        };
        // The countdown starts as soon as the view is created, independent of onStart or onResume.
        activeTimer = countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del gif
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detén la animación del gif
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detén la animación del gif.
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown. Only the continuar button starts it again.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // The last tick can leave a small nonzero value, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    // Método para cargar un fragmento en content_main
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached. It replaces this fragment inside the
        // activity's content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
