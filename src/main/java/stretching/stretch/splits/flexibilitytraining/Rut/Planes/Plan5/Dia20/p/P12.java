package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M12;

/**
 * Rest screen that counts down Dia20.timePause seconds before the exercise stored in
 * Dia20.ejercicio12, then replaces itself with M12. The user can pause, resume, skip ahead to M12
 * or go back to M11.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Both flags are read by the running timer on every tick. Setting either one makes that timer
     * cancel itself on its next tick, so a stop takes effect within about 100 ms, not at once.
     */
    private boolean isPaused;
    private boolean isCanceled;
private int duration;
private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
private TTSManager ttsManager=null;
    /**
     * Holds the last remaining time seen on an active tick. Continue restarts from this value, so
     * anything between that tick and the pause is lost.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del temporizador
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is the previous exercise's name. The back button announces it.
        ejercicio0Name=Dia20.ejercicio11;

        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif =Dia20.gif12;
        ejercicioVideo = Dia20.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        // Copied into finals so the anonymous listeners capture this exercise's strings.
        titulo.setText(ejercicioName);

        // Obtén una referencia a tu GifImageView en tu vista
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga y configura el archivo GIF desde assets
        try {
            // If the asset cannot be opened, the GIF view stays empty and the rest of the screen
            // still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Sin GIF si no se puede leer el archivo
        }

        ImageView imageVIew = view.findViewById(R.id.ejer12);
        imageVIew.setImageResource(R.drawable.ic_ejercicios);
        imageVIew.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageVIew.getLayoutParams();
        int desiredHeightInPixels = 100;
        // This is a raw pixel value, not dp. It applies when the view is first laid out.
        params.height = desiredHeightInPixels; // Establecer la altura aquí


        final String ejercicioName4=ejercicioName;
        final String ejercicioDesc4=ejercicioDesc;
        final String ejercicioGif4=ejercicioGif;
        final String ejercicioVideo4=ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Coming back does not resume it;
                // only Continue does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName4);
                intent.putExtra("desc", ejercicioDesc4);
                intent.putExtra("gif", ejercicioGif4);
                intent.putExtra("video", ejercicioVideo4);
                startActivity(intent);


            }
        });

        TextView prepare = (TextView) view.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);


        // Obtén una instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia20.timePause must be a decimal integer string in seconds. Anything else throws here
        // and the screen is never created.
        duration = Integer.parseInt(Dia20.timePause);


        // Obtén una referencia a tu ProgressBar desde el layout
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it fills and empties from the opposite end.
        progressBar.setRotation(180.0f);

// Obtén una referencia a tu TextView desde el layout
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a pause of 30 gives 30000.
        long millisInFuture =   duration * 1000;

        // Pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        // Seguir con ejercicio anterior
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is set so the old timer stops itself and never reaches onFinish.
                // Otherwise it would load another fragment after this one has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el fragmento anterior
                loadFragment(new M11());
            }
        });

        // Seguir con ejercicio posterior
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the upcoming exercise, which is the one this pause
                    // leads into.
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el siguiente fragmento
                loadFragment(new M12());
            }
        });



        // Continuar el ejercicio
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador desde donde se había dejado

                // Starts a new timer from the saved time; the earlier one is cancelled above.
                // Unlike the first timer, its finish plays no whistle and says nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado
                        if (!isPaused && !isCanceled) {
                            // Actualizar tu TextView con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en función del tiempo restante
                            int progress = (int) ((millisUntilFinished) / (duration * 10));

                            // Actualiza el progreso de tu ProgressBar
                            progressBar.setProgress(progress);

                            // Almacena el tiempo restante actual para futuras pausas y reanudaciones
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se ha pausado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Acciones a realizar cuando el temporizador haya terminado
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado
                if (!isPaused && !isCanceled) {
                    // Actualizar tu TextView con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso en función del tiempo restante
                    int progress = (int) ((millisUntilFinished) / (duration * 10));

                    // Actualiza el progreso de tu ProgressBar
                    progressBar.setProgress(progress);

                    // Almacena el tiempo restante actual para futuras pausas y reanudaciones
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" and "voz" both default to on when the user has never set them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Acciones a realizar cuando el temporizador haya terminado

                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        }.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays paused until Continue is pressed.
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
        // Leaving the screen pauses the countdown, so it cannot finish and navigate while the
        // fragment is not visible.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main. Navigation does not add to the back stack, so each
     * screen replaces the last.
     */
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
