package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M3;

/**
 * Pause screen shown before the next exercise of Dia13. It counts down Dia13.timePause seconds and
 * then replaces itself with M3. Left goes to M2, right skips ahead to M3, and pausing or resuming
 * is driven by the isPaused and isCanceled flags.
 */
public class P3 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Usaremos esto para guardar el tiempo restante
    private CountDownTimer countDownTimer;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // <--------- Load exercise details --------->
        ejercicio0Name = Dia13.ejercicio02;
        ejercicioName = Dia13.ejercicio03;
        ejercicioDesc = Dia13.desc03;
        ejercicioGif = Dia13.gif03;
        ejercicioVideo = Dia13.video03;

        TextView titleTextView = root.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        // Setup GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        // Load GIF
        try {
            // Reads the whole asset into memory. If the asset cannot be opened, the GIF stays
            // blank and the screen still works.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // The GIF could not be opened; continue without it
        }
        ImageView ejerImage = root.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp.
        ejerImage.getLayoutParams().height = 100;

        // <--------- Info button click listener ---------->
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop existing GIF setup
                gifImageView.stopAnimation();

                // Navigate to detail view
                isPaused = true;
                // isPaused is set first. onStart restarts only the GIF, so the countdown stays
                // stopped after returning until continuar is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pauseText = root.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia13.timePause must hold a plain whole number of seconds, otherwise parseInt throws and
        // no view is created.
        duration = Integer.parseInt(Dia13.timePause); // Cambiar la duración del progreso circular (en segundos)
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el ProgressBar
        textView = root.findViewById(R.id.timer); // Agregar el TextView para los segundos

        // Inicializar TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long duration2 = duration * 1000; // Calcular la duración en milisegundos

        ImageView pauseButton = root.findViewById(R.id.pausa);

        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop existing GIF setup
                gifImageView.stopAnimation();

                isPaused = true;
                // A missing "voz" preference counts as on.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);

        // <--------- Left button click listener --------->
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador actual
                // The flag makes the running timer cancel on its next tick, instead of later
                // replacing the fragment loaded here.
                isCanceled = true; // Cancelar el temporizador actual

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name when going back.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M2 prevFragment = new M2(); // Cambiar al fragment anterior
                loadFragment(prevFragment);
            }
        });

        // <--------- Right button click listener --------->
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador actual
                isCanceled = true; // Cancelar el temporizador actual

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M3 nextFragment = new M3(); // Cambiar al siguiente fragment
                loadFragment(nextFragment);
            }
        });

        // Button continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Continue GIF animation
                gifImageView.startAnimation();

                // This is the only place the flags are cleared. The old timer is cancelled above,
                // and a new one is needed.
                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante

                // Starts from the last value a tick stored. If the pause came before any tick,
                // timeRemaining is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cuando el temporizador termina, cambiar al siguiente fragment
                        M3 nextFragment = new M3(); // Cambiar al siguiente fragment
                        // This finish only navigates. Unlike the first timer, it plays no whistle
                        // and speaks no name.
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        CountDownTimer timer = new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado o cancelado el temporizador
                if (isPaused || isCanceled) {
                    // Pausing works only through these flags: the first tick after a flag is set
                    // cancels the timer. Resuming cancels the stored timer and always builds a new
                    // one.
                    cancel();
                    return;
                }

                // Whole seconds are truncated: 15999 ms shows as 15.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Scales the remaining time to the bar. With duration 30 the divisor is 300, so
                // 15000 ms left gives 50 and 30000 gives 100.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Resume restarts from the value of the last tick, so time between that tick and
                // the pause is counted again.
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // A missing "pito" preference counts as on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before switching screens.
                progressBar.setProgress(0);
                M3 nextFragment = new M3(); // Cambiar al siguiente fragment
                loadFragment(nextFragment);
            }
        };

        countDownTimer = timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF cuando vuelves al fragment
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

        // Pause GIF animation
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown, and only continuar resumes it.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // No back stack entry is added, so Back does not return to this pause screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
