package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

import android.content.Context;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M14;

/**
 * Countdown shown before exercise 14 of this day. It shows that exercise, counts the pause set by
 * Dia06.timePause, then replaces itself with M14.
 */
public class  P14 extends Fragment{
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    private GifImageView gifImageView;
    String ejercicioVideo;

    /**
     * Shared by every timer below. A timer checks these only on its next tick, so pause or cancel
     * takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick. Continue restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken when going back to M13.
        ejercicio0Name = Dia06.ejercicio13;
        ejercicioName = Dia06.ejercicio14;
        ejercicioDesc = Dia06.desc14;
        ejercicioGif = Dia06.gif14;
        ejercicioVideo = Dia06.video14;

        TextView et = view.findViewById(R.id.titulo);
        et.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be read, the GIF view stays empty and the pause still runs.
        try {
            // Cargar el GIF desde los activos
            byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation(); // Iniciar la animación
        } catch (IOException e) {
            // Se ignora si el GIF no se puede cargar
        }
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Marks position 14 in the exercise strip. The height is in raw pixels, not dp.
        ejer14.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Establecer un clic listener en el LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is open. It resumes only through
                // Continue.
                isPaused = true;
                // Create an intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Put the exercise data in the intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Start the new activity
                startActivity(intent);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Obtener la referencia al SharedPreferences
        Context context = getContext();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);



        // Obtener la duración de la pausa
        duration = Integer.parseInt(Dia06.timePause); // Convertir a int


        // Obtener referencia a las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Dia06.timePause must hold a whole number of seconds, since parseInt throws on anything
        // else. The rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // Created before any listener can queue speech.
        ttsManager.init(context);

        // Convertir la duración a milisegundos
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on until the setting is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Either flag stops the running timer on its next tick, so it cannot finish later
                // and load M14 over M13.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M13 pauseFragment = new M13();
                loadFragment(pauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to exercise 14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M14 pauseFragment = new M14();
                loadFragment(pauseFragment);
            }
        });

        // Establecer el listener del botón Continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Cuando el usuario hace clic en Continuar, reanuda la animación
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                // Each press after a pause starts a fresh timer from timeRemaining, the value the
                // stopped timer last reported.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el contador se ha pausado o cancelado
                        if (isPaused || isCanceled) {
                            // Detener el timer
                            cancel();
                            return;
                        }

                        // Calcular segundos restantes
                        int segundosRestantes = (int) (millisUntilFinished / 1000);

                        // Calcular el progreso actual
                        int progreso = (int) (millisUntilFinished / (duration*10 ));

                        // Actualizar el TextView con los segundos restantes
                        textView.setText(String.valueOf(segundosRestantes));

                        // Actualizar el progreso de la ProgressBar
                        progressBar.setProgress(progreso);

                        timeRemaining = millisUntilFinished;
                    }

                    // Unlike the first timer's finish, this plays no whistle and speaks nothing
                    // before moving to M14.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        M14 pauseFragment = new M14();
                        loadFragment(pauseFragment);


                    }
                }.start();
            }
        });

        // Crear una instancia de CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            // duration*10 equals durationMillis/100, so progress is the percent of the pause still
            // left. With 30 s, 15000 ms / 300 gives 50. Seconds are truncated, so 29999 ms shows
            // 29.
            public void onTick(long millisUntilFinished) {
                // Verificar si el contador se ha pausado o cancelado
                if (isPaused || isCanceled) {
                    // Detener el timer
                    cancel();
                    return;
                }

                // Calcular segundos restantes
                int segundosRestantes = (int) (millisUntilFinished / 1000);

                // Calcular el progreso actual
                int progreso = (int) (millisUntilFinished / (duration*10 ));

                // Actualizar el TextView con los segundos restantes
                textView.setText(String.valueOf(segundosRestantes));

                // Actualizar el progreso de la ProgressBar
                progressBar.setProgress(progreso);

                // Stored after the display updates, so a resumed pause starts from the value last
                // shown.
                timeRemaining = millisUntilFinished;
            }

            // "pito" and "voz" both default to on when they were never set.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Acción a realizar cuando el contador termina
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above 0, so it is emptied explicitly.
                progressBar.setProgress(0);

                M14 pauseFragment = new M14();
                loadFragment(pauseFragment);

            }
        };

        // Iniciar el contador
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar animación.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener animación cuando el Fragmento se pausa.
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown. onStart restarts only the GIF, so the pause
        // resumes only through Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace removes this fragment from content_main. With no back stack entry, Back does not
        // return to this pause.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
