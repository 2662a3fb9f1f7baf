package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.pause.ExercisePauseA;

/**
 * First exercise of Dia24. It shows ejercicio01, counts down Dia24.timeSerie seconds, then swaps
 * itself for ExercisePauseA and announces ejercicio02.
 */
public class ExerciseFragment extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Both countdown timers check these flags on each tick and cancel themselves once either is
     * set. Stopping a timer therefore takes effect on its next tick, not immediately.
     */
    private boolean isPaused = false ;
    private boolean isCanceled = false ;


    /**
     * Last remaining time in milliseconds recorded by a tick, used to resume. It stays 0 until the
     * first tick records a value.
     */
    private long timeRemaining = 0 ;
    private CountDownTimer countDownTimer;

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            ejercicio = Dia24.ejercicio01;
            desc = Dia24.desc01;
            gif = Dia24.gif01;
            video = Dia24.video01;
            ejercicioNext = Dia24.ejercicio02;

            // Encontrar el TextView con ID "titulo" en el layout del Fragment y asignar el contenido de 'ejercicio'
            TextView titulo = root.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

            gifImageView = root.findViewById(R.id.gifImageView);
            try {
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
                // Manejar excepción si ocurre algún problema al cargar la imagen GIF
            }

            // Snapshots passed to DetailActCls, captured when the view is created.
            String titu = ejercicio ;
            String des = desc ;
            String g = gif ;
            String v = video;

            ImageView ejer1 = root.findViewById(R.id.ejer1);
            ejer1.setImageResource(R.drawable.ic_tool_8);
            // LayoutParams heights are pixels. The change applies because no layout pass has
            // happened yet.
            ejer1.getLayoutParams().height = 100 ;
            ejer1.getLayoutParams().height = 100 ;


            LinearLayout info = root.findViewById(R.id.info);

            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detener la animación del gifImageView
                    gifImageView.stopAnimation();
                    // Pausar la ejecución
                    isPaused = true;

                    // Crear un nuevo Intent para navegar a la actividad "DetailActCls"
                    Intent intent = new Intent(getContext(), DetailActCls.class);

                    // Agregar información como extras al Intent para pasarlo a la actividad de detalle
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);

                    // Iniciar la actividad con el Intent creado
                    startActivity(intent);
                }
            });


            // Obtener las preferencias compartidas
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


            // timeSerie holds whole seconds, e.g. "30". A non-numeric value throws
            // NumberFormatException and view creation fails.
            duration = Integer.parseInt(Dia24.timeSerie);

            ImageView imageView = root.findViewById(R.id.continuar);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPaused) return;
                    if (countDownTimer != null) countDownTimer.cancel();
                    gifImageView.startAnimation();

                    // Flags are cleared before the new timer starts, otherwise its first tick
                    // would cancel it at once.
                    isPaused = false ;
                    isCanceled = false ;
                    // Resumes from the last recorded tick, not the full duration.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if(isPaused || isCanceled){
                                cancel();
                            }else {

                                // Actualizar el texto del TextView con el tiempo restante del temporizador
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Calcular el progreso como porcentaje del tiempo total
                                int progress = (int)(millisUntilFinished / (duration * 10));

                                // Actualizar el progreso del ProgressBar
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            onCountdownFinish();
                        }
                    }.start();

                    if (sharedPref.getBoolean("voz", true)) {
                        // Si el botón 'voz' está activado (true), entonces reproduce el sonido del Text-to-Speech.

                        String text2 = getResources().getString(R.string.sn_weiter); // Obtiene el texto de voz
                        ttsManager.initQueue(text2); // Inicializa y reproduce el texto utilizando Text-to-Speech
                    }
                }
            });

            ImageView ist = root.findViewById(R.id.pausa);
            ist.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            // Si el botón 'voz' está activado (true), entonces reproduce el sonido del Text-to-Speech.

                            String text = getResources().getString(R.string.sn_pause); // Obtiene el texto de voz
                            ttsManager.initQueue(text); // Inicializa y reproduce el texto utilizando Text-to-Speech
                        }
                        isPaused = true;
                    }
            });

            ImageView iz = root.findViewById(R.id.left);
            iz.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        // Si el botón 'voz' está activado (true), entonces reproduce el sonido del Text-to-Speech.

                        String text = getResources().getString(R.string.sn_pause); // Obtiene el texto de voz
                        ttsManager.initQueue(text); // Inicializa y reproduce el texto utilizando Text-to-Speech
                    }
                    isPaused = true;
                }
            });
            ImageView ir = root.findViewById(R.id.right);
            ir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isCanceled makes the running timer cancel on its next tick, so its onFinish
                    // cannot load a second pause screen after this one.
                    isPaused = true ;
                    isCanceled = true ;
                    if (sharedPref.getBoolean("voz", true)) {
                        // Si el botón 'voz' está activado (true), entonces reproduce el sonido del Text-to-Speech.

                        String texto1 = getResources().getString(R.string.pausa); // Obtiene el texto de voz "pausa"
                        // Obtiene el texto relacionado con el siguiente ejercicio
                        ttsManager.initQueue(texto1 + ejercicioNext); // Inicializa y reproduce el texto utilizando Text-to-Speech
                    }
                    loadFragment(new ExercisePauseA());
                }
            });


            // otros elementos
            progressBar = root.findViewById(R.id.progressBar);
            // Rotating 180 degrees makes the bar drain from the opposite end.
            progressBar.setRotation(180);
            textView = root.findViewById(R.id.timer);
            // Created before onCreateView returns, so ttsManager is set before any click listener
            // above can run.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Computed in int, then widened: 30 seconds becomes 30000 ms.
            long d= duration*1000;

            // Ticks every 100 ms, so the text and bar update ten times per second.
            countDownTimer = new CountDownTimer(d, 100) {

                public void onTick(long millisUntilFinished) {
                    if(isPaused || isCanceled) {
                        cancel();
                    }else {
                        // Actualizar el texto del TextView con el tiempo restante del temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso como porcentaje del tiempo total
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualizar el progreso del ProgressBar
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // Pasar a la pausa cuando el temporizador termine
                    onCountdownFinish();
                }
            }.start();

            return root;
        }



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
            // isPaused is not cleared in onStart, so after returning from DetailActCls the
            // countdown only restarts from the continuar button.
            isPaused = true;
        }


        /**
         * Reached from the onFinish of either timer. The "pito" and "voz" preferences count as on
         * when never set.
         */
        private void onCountdownFinish() {

            progressBar.setProgress(0);
            if (sharedPref.getBoolean("pito", true)) {
                // Si el botón 'pito' está activado (true), entonces reproduce el sonido de pito.
                SoundPool.playWhistle(getContext()); // Función para reproducir el sonido de pito
            }

            if (sharedPref.getBoolean("voz", true)) {
                // Si el botón 'voz' está activado (true), entonces reproduce el sonido del Text-to-Speech.

                String texto1 = getResources().getString(R.string.pausa); // Obtiene el texto de voz "pausa"
                // Obtiene el texto relacionado con el siguiente ejercicio
                // The two strings are joined with no separator.
                ttsManager.initQueue(texto1 + ejercicioNext); // Inicializa y reproduce el texto utilizando Text-to-Speech
            }

            loadFragment(new ExercisePauseA());

        }

        /**
         * Uses the host activity's manager so the pause screen replaces this fragment in
         * R.id.content_main. getActivity() must still be attached when this runs.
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
        ttsManager.shutDown();
    }

}
