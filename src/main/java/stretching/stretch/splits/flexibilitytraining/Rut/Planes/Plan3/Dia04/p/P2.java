package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.screens.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M2;

/**
 * Rest screen before the second exercise of Dia04. It counts down Dia04.timePause seconds and then
 * loads M2. Atrás goes to ExerciseFragment and Siguiente jumps to M2 at once. The title, description, GIF and
 * video all come from Dia04's 02 fields.
 */
public class P2 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Indicador de si la cuenta regresiva está en pausa
    private boolean isCanceled = false; // Indicador de si la cuenta regresiva está cancelada
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    String ejercicioGif, ejercicioName,ejercicio0Name, ejercicioDesc,ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        // Crear la vista a partir del diseño XML
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia04.ejercicio01;
        ejercicioName=  Dia04.ejercicio02;
        ejercicioDesc= Dia04.desc02;
        ejercicioGif=  Dia04.gif02;
        ejercicioVideo= Dia04.video02;

        TextView txtRepeats = rootView.findViewById(R.id.titulo);
        txtRepeats.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset is missing or unreadable, the GIF view stays blank and the rest of the
        // screen still works.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView imgEjer2 = rootView.findViewById(R.id.ejer2);
        imgEjer2.setImageResource(R.drawable.ic_ejercicios);
        imgEjer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjer2.getLayoutParams();
        // The height is in pixels. It is written into the existing params before the first layout,
        // so it takes effect without a requestLayout call.
        params.height = 100;

        LinearLayout layInfo = rootView.findViewById(R.id.info);
        // Local copies, so the anonymous listener can capture them.
        String finalNombre = ejercicioName;
        String finalDescripcion = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        layInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // Opening the detail screen pauses the countdown, and it does not resume
                        // by itself on return.
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", finalNombre);
                        intent.putExtra("desc", finalDescripcion);
                        intent.putExtra("gif", finalGif);
                        intent.putExtra("video", finalVideo);
                        startActivity(intent);
                    }
                });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is in seconds. Integer.parseInt throws NumberFormatException if
        // Dia04.timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long, e.g. 30 s gives 30,000 ms.
        long millisInFuture = duration * 1000;

        // Obtener una referencia al ImageView del botón Pausa
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Obtener una referencia al ImageView del botón Atrás
        ImageView atrasImageView = rootView.findViewById(R.id.left);
        atrasImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the running countdown stops on its
                // next tick instead of reaching its own loadFragment after this screen is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Back announces the exercise before this pause (Dia04.ejercicio01), matching
                    // the ExerciseFragment screen being loaded.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        // Obtener una referencia al ImageView del botón Siguiente
        ImageView siguienteImageView = rootView.findViewById(R.id.right);
        siguienteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        // Obtener una referencia al ImageView del botón Continuar
        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Acciones que se ejecutarán cuando se haga clic en el botón Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false; // Desactivar la pausa
                isCanceled = false; // Desactivar la cancelación
                // This resumes from timeRemaining, not the full duration. A new timer is needed;
                // the earlier one is cancelled above. Its finish goes straight to M2,
                // without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never stops the timer directly. The timer cancels itself on the
                        // first tick (requested every 100 ms) after isPaused or isCanceled is set,
                        // so timeRemaining keeps the last value shown.
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 9,950 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the full pause still left. With duration
                            // 10 s and 7,000 ms remaining, 7000 / (10 * 10) = 70. A duration of 0
                            // makes this integer division throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Si estamos en pausa o si se canceló la cuenta regresiva, se detiene el tiempo restante
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si estamos en pausa o si se canceló la cuenta regresiva, se detiene el tiempo restante
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name happen only on this natural finish. Each is
                // gated by its own preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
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
        // Leaving the foreground stops the countdown. onStart restarts only the GIF, so the timer
        // stays stopped until Continuar is pressed.
        isPaused = true;
    }


    /**
     * This replaces whatever is in content_main without adding to the back stack, so system Back
     * does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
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
