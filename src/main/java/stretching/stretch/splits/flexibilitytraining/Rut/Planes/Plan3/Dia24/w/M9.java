package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p.P10;

/**
 * Un fragmento simple
 */
public class M9 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    public M9() {
        // Constructor público vacío requerido
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflar el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ejercicio data:
        ejercicio = Dia24.ejercicio09;
        desc = Dia24.desc09;
        gif = Dia24.gif09;
        video = Dia24.video09;
        ejercicioNext = Dia24.ejercicio10;

        // Titulo Ejercicio ahora
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Cargar gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Enviar detalles
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

// ICON TOOL

        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño del ImageView según tus necesidades
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.height = 100;
        // Ajustar el tamaño del ImageView según tus necesidades
        ViewGroup.LayoutParams layoutParams2 = icon.getLayoutParams();
        layoutParams2.height = 100;

        // Enviar detalles
        LinearLayout getInfo = view.findViewById(R.id.info);

        getInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar gif
                gifImageView.stopAnimation();
                isPaused = true;

                // Pasar datos al DetailActCls Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        // CUNTDOWN TIMER

        // Crear el Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the timer in seconds
        duration = Integer.parseInt(Dia24.timeSerie);

        // Crear botón continuar:
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // Crear código de clic del botón continuar
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                gifImageView.startAnimation();

                // Reset the pause and cancel flags
                isPaused = false;
                isCanceled = false;

                // Start the CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration* 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the CountDownTimer if it's paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Handle finish event
                        onCountdownFinish();
                    }
                };

                // Start the CountDownTimer
                activeTimer = countDownTimer.start();

                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        // Crear botón pausar:
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);

        // Crear código de clic del botón pausar
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Set the pause flag
                isPaused = true;
            }
        });

        // Crear botón izquierda:
        ImageView atras = (ImageView) view.findViewById(R.id.left);

        // Crear código de clic del botón atras
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Set the pause flag
                isPaused = true;

            }
        });

        // Crear botón derecha:
        ImageView cancelar = (ImageView) view.findViewById(R.id.right);

        // Crear código de clic del botón derecha
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the pause flag and cancel the CountDownTimer
                isPaused = true;
                isCanceled = true;

                // VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(s);
                }

                // load the pause fragment
                P10 fragment = new P10();
                loadFragment(fragment);

            }
        });

        // Get the ProgressBar and TextView from the XML layout
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Crear VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisToStartWith = duration * 1000;
        long countDownInterval = 100;
        CountDownTimer countDownTimer = new CountDownTimer(millisToStartWith, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the CountDownTimer if it's paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Handle finish event
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        activeTimer = countDownTimer.start();


        return view;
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Actualizar el ProgressBar para indicar que la cuenta regresiva ha terminado
        progressBar.setProgress(0);

        // Pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // VOZ
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(s);
        }

        // load the pause fragment
        P10 fragment = new P10();
        loadFragment(fragment);
    }

    // Cargar Fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
