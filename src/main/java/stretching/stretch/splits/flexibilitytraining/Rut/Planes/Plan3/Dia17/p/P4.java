package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M4;

/**
 * Pause screen shown before exercise 5 of Dia17. All content comes from static fields of Dia17.
 * When the countdown ends or right is pressed it replaces itself with M5, and left replaces it
 * with M4.
 */
public class P4 extends Fragment {

    private ProgressBar progressBar;// ProgressBar que muestra la cuenta atrás.
    private TextView textView; // TextView que muestra el temporizador.
    private GifImageView gifImageView; // ImageView que muestra la imagen del ejercicio.
    private int duration; // Duración de la pausa en segundos.
    private SharedPreferences sharedPref; // Objeto que guarda y lee valores de configuración de la aplicación.
    private TTSManager ttsManager = null; // Objeto que maneja la voz sintética.
    private boolean isPaused = false; // Indica si el temporizador está pausado.
    private boolean isCanceled = false; // Indica si el temporizador ha sido cancelado.
    private long timeRemaining = 0; // Guarda el tiempo restante cuando se pausa el ejercicio.
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =  Dia17.ejercicio03;
        ejercicioName =  Dia17.ejercicio04;
        ejercicioDesc =  Dia17.desc04;
        ejercicioGif =  Dia17.gif04;
        ejercicioVideo =  Dia17.video04;

        TextView titu = mView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        // Obtener una referencia al GifImageView.
        gifImageView = mView.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif)); // Carga el archivo GIF desde la carpeta assets.
            gifImageView.setBytes(bytes); // Establece los bytes en el GifImageView.
            gifImageView.startAnimation(); // Inicia la animación.
        } catch (IOException e) {
        }

        ImageView ejer4 = mView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = mView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el ejercicio y abre el detalle del ejercicio.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i); // Inicia la clase nueva.
            }
        });

        // Establece el texto del TextView textPausa.
        TextView textPausa = mView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        duration = Integer.parseInt(Dia17.timePause); // Obtiene la duración de la pausa desde la clase.
        progressBar = mView.findViewById(R.id.progressBar); // Obtiene el ProgressBar desde la vista.
        progressBar.setRotation(180);// Gira el ProgressBar.
        textView = mView.findViewById(R.id.timer); // Obtiene el TextView del temporizador desde la vista.

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Duración del temporizador en milisegundos.
        final long duracion = duration * 1000;

        ImageView pausa = mView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el ejercicio cuando se hace clic en el botón "Pausa".
                gifImageView.stopAnimation();
                isPaused = true;
                final boolean vozSwitch = sharedPref.getBoolean("voz", true);
                // Anunciar "Pausa"
                if (vozSwitch) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = mView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar el ejercicio y navegar hacia atrás
                isPaused = true;
                isCanceled = true;
                final boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el fragmento M3
                loadFragment(new M3());
            }
        });

        ImageView right = mView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar el ejercicio y navegar hacia adelante
                isPaused = true;
                isCanceled = true;
                final boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el fragmento M4
                loadFragment(new M4());
            }
        });

// Continuar el ejercicio
        ImageView continuar = mView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Cuando se presiona el botón "Continuar", se vuelve a establecer el valor de pausa a falso
                // y se reanuda la animación del GIF
                final boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda la cuenta atrás con el tiempo restante; al terminar se muestra el siguiente ejercicio
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detiene el temporizador.
                            cancel();
                        } else {
                            // Actualiza el TextView del temporizador con el tiempo restante.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso del ProgressBar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante cuando se pausa el ejercicio
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Se muestra el siguiente fragmento
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador y actualizar el ProgressBar y el TextView.
        countDownTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el TextView del temporizador con el tiempo restante.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso del ProgressBar.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guarda el tiempo restante cuando se pausa el ejercicio
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Reproduce el sonido "pitido" cuando ha finalizado el temporizador.
                final boolean soundSwitch = sharedPref.getBoolean("pito", true);
                if (soundSwitch) {
                    SoundPool.playWhistle(getContext());
                }
                final boolean vozSwitch = sharedPref.getBoolean("voz", true);
                if (vozSwitch) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); // Establece el progreso del ProgressBar en cero.
                loadFragment(new M4());
            }
        }.start();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Inicia la animación cuando se muestra el fragmento.
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando se oculta el fragmento.
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando se pausa la aplicación.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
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
