/*
 * Runs a timed pause before an exercise, showing its title and looping GIF, then replaces itself
 * with the next fragment. onCreateView reads the exercise texts from static fields of Dia06, wires
 * the buttons and starts the first timer. The timers and the click handlers share isPaused,
 * isCanceled, timeRemaining and activeTimer. Pausing and navigating only set flags; the running
 * timer sees them at its next tick and cancels itself. Continue cancels activeTimer and starts a
 * new timer from timeRemaining.
 */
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M15;

public class  P15 extends Fragment{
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
     * isPaused stops the timer callbacks and lets Continue act. isCanceled is set on navigation so
     * that a late tick or finish does nothing. timeRemaining holds, in milliseconds, the last
     * millisUntilFinished that a live tick saw. activeTimer is the timer Continue must cancel
     * before replacing it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise, spoken when stepping back. ejercicioName is the
        // current one: it is shown as the title and spoken when stepping forward or when the pause
        // ends.
        ejercicio0Name = Dia06.ejercicio14;
        ejercicioName = Dia06.ejercicio15;
        ejercicioDesc = Dia06.desc15;
        ejercicioGif = Dia06.gif15;
        ejercicioVideo = Dia06.video15;

        TextView et = view.findViewById(R.id.titulo);
        et.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The whole asset is read into memory and handed to the GIF view. If the asset cannot be
        // opened or read, the IOException is swallowed: the view shows no animation and the
        // countdown still runs.
        try {
            // Cargar el GIF desde los activos
            byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation(); // Iniciar la animación
        } catch (IOException e) {
            // Se ignora si el GIF no se puede cargar
        }
        // Marks this exercise's icon in the shared layout by tinting it red and setting its height
        // to 100 pixels.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Establecer un clic listener en el LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            // Opening the details sets isPaused first, so the countdown cancels itself at its next
            // tick. After returning, the user must press Continue to resume.
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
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
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // The engine made here is shut down in onDestroyView, so each new view creates its own
        // engine.
        ttsManager.init(context);

        // Convertir la duración a milisegundos
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);

        // Pause only sets the flag. The running timer notices it within about 100 ms and cancels
        // itself, and timeRemaining keeps the value from the last tick. The spoken cue depends on
        // the voz preference, which counts as on when it is absent.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Stepping back sets both flags, so neither the running timer's tick nor its onFinish can
        // load another fragment after M14 replaces this one.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M14 pauseFragment = new M14();
                loadFragment(pauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Works like the back button but goes forward to M15, speaking the current exercise name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M15 pauseFragment = new M15();
                loadFragment(pauseFragment);
            }
        });

        // Establecer el listener del botón Continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while the countdown is running. After a pause, it cancels
                // any earlier timer before starting the new one.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Cuando el usuario hace clic en Continuar, reanuda la animación
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                // Every press after a pause creates a new timer starting from timeRemaining.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    // Uses the same tick logic as the first timer. duration still holds the full
                    // pause length, so the bar keeps its scale after resuming.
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

                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        // A resumed pause that runs out goes straight to M15. It skips the
                        // whistle, the spoken name and the bar reset that the first timer's
                        // onFinish performs.
                        M15 pauseFragment = new M15();
                        loadFragment(pauseFragment);


                    }
                }.start();
            }
        });

        // Crear una instancia de CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            // Ticks every 100 ms. The seconds shown are truncated, so 2999 ms displays 2. Progress
            // divides by duration*10, which gives a value falling from 100 toward 0. For example,
            // with a 10 s pause and 7500 ms left, 7500 / 100 = 75.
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

                // Saved on every live tick so that a pause can resume from here. A paused tick
                // returns before this line, so the value stays at the last tick before the pause.
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Keeps a timer from advancing after a pause or navigation. Without this check,
                // the fragment would move to M15 after the user had paused or left this screen.
                if (isPaused || isCanceled) return;
                // Acción a realizar cuando el contador termina
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M15 replaces this fragment.
                progressBar.setProgress(0);

                M15 pauseFragment = new M15();
                loadFragment(pauseFragment);

            }
        };

        // Iniciar el contador
        activeTimer = countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF when the fragment becomes visible again. The countdown stays stopped
     * because onPause set isPaused, and only Continue starts a new timer.
     */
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

    /**
     * Leaving the foreground, including opening the details screen, pauses the countdown the same
     * way the pause button does, but without speaking.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener animación cuando el Fragmento se pausa.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() is dereferenced
     * directly, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the speech engine created in onCreateView, pairing each init with one shutDown per
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
