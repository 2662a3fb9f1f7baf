package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M5;

/**
 * Pause screen shown before exercise five. When its countdown ends it opens M5. The left button
 * returns to M4, and the right button skips straight to M5.
 */
public class P5 extends Fragment {

    /**
     * Holds the previous exercise's name, used only when the left button announces going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    // Constructor vacío
    public P5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        ejercicio0Name = PainEnt06.ejercicio04;
        // Static values from PainEnt06 are copied once here, so the screen reflects them as of
        // view creation.
        ejercicioName = PainEnt06.ejercicio05;
        ejercicioDesc = PainEnt06.desc05;
        ejercicioGif = PainEnt06.gif05;
        ejercicioVideo = PainEnt06.video05;

        // Establecer el título del ejercicio
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        // Cargar el GIF del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // On an IOException the GIF simply stays empty, because the catch below ignores it.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Establecer la imagen del ejercicio
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels: 100 px whatever the display density.
        imageView.getLayoutParams().height = 100;

        // Effectively final copies that the info listener captures and passes as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();

                // Stops the countdown while the detail activity covers this screen. Only the
                // continue button restarts it.
                isPaused = true;

                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Establecer el texto de la pausa
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Leer la duración de la pausa en segundos
        duration = Integer.parseInt(PainEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the shrinking progress draw from the other end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Crear el Administrador de Texto a Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración de la pausa a milisegundos
        long durationMillis = duration * 1000;

        // Configurar el botón de pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Missing preference counts as true, so announcements play unless "voz" was set to
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Configurar el botón izquierdo
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the live countdown cancel on its next tick instead of
                // updating views after the fragment swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise the user goes back to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el fragmento del ejercicio anterior
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        // Configurar el botón derecho
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el siguiente fragmento del ejercicio
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        // Configurar el botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer's first tick, or it would cancel
                // itself right away.
                isPaused = false;
                isCanceled = false;
                // Iniciar el temporizador desde el tiempo restante
                // Starts from the value saved by the last tick. If no tick has run yet, that value
                // is 0, the field's initial value.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // El temporizador está ejecutándose
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // El temporizador está en pausa o ha sido cancelado
                            cancel();
                        }
                    }

                    // This finish path differs from the first countdown's: no whistle, no speech,
                    // and the bar is not reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cargar el siguiente fragmento del ejercicio
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // Iniciar un temporizador independiente
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Ticks arrive every 100 ms; a paused or canceled state stops this timer instead
                // of updating it.
                if (!isPaused && !isCanceled) {
                    // El temporizador está ejecutándose
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in percent. A 30 s pause divides by 300, so 15,000 ms left
                    // gives 50. The pause value must be a nonzero integer string, or parseInt
                    // throws or the division by zero fails.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // El temporizador está en pausa o ha sido cancelado
                    cancel();
                }
            }

            // The whistle ("pito") and speech ("voz") are independent preferences, each defaulting
            // to true.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento del ejercicio
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        };

        // Iniciar el temporizador
        countDownTimer = timer.start();

        return view;
    }

    // Método para cargar un nuevo fragmento en el contenido principal
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos desde la actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar una nueva transacción de fragmentos
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar cualquier fragmento existente en el contenedor con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Realizar la transacción
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Marks the countdown paused when the fragment leaves the foreground. onStart only
        // restarts the GIF, so the user must press continue to resume the timer.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
