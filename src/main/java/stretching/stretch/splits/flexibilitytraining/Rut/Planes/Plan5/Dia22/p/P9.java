package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M9;

/**
 * Rest countdown shown before exercise 09 of Dia22. It displays that exercise's name and gif, then
 * replaces itself with M9 when time is up. The arrows jump straight to M8 or M9.
 */
public class P9 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TextView textView;
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicioDesc, ejercicio0Name;
    // Additional flag for pause state
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is spoken only when stepping back to M8.
        ejercicio0Name = Dia22.ejercicio08;
        ejercicioName = Dia22.ejercicio09;
        ejercicioDesc = Dia22.desc09;
        ejercicioGif = Dia22.gif09;
        ejercicioVideo = Dia22.video09;


        // These final copies are captured by the info listener and passed as DetailActCls extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // A failed asset read is swallowed. The gif stays blank while the countdown runs anyway.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imgEjer = root.findViewById(R.id.ejer9);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp. It is applied before attachment, so no relayout request is needed.
        imgEjer.getLayoutParams().height = 100;


        LinearLayout descripcion = root.findViewById(R.id.info);
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausa el temporizador
                isPaused = true;
                // Navegar a otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textpausa = root.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse to a positive integer. Non-numeric text throws
        // NumberFormatException, and zero makes the progress division throw.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as time falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives 15000 ms.
        final long duration_mills = duration * 1000; // Duración en milisegundos

        ImageView img_pausa = root.findViewById(R.id.pausa);
        img_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here. The timer cancels itself on its next tick, leaving
                // timeRemaining at the last tick's value.
                gifImageView.stopAnimation();
                // Pausa el temporizador
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView img_left = root.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than touching the replaced screen.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the previous exercise and returns to M8.
                loadFragment(new M8());
            }
        });

        ImageView img_right = root.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView img_continuar = root.findViewById(R.id.continuar);
        img_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Reanuda el temporizador
                isPaused = false;
                isCanceled = false;

                // Before any tick has stored a value, timeRemaining is 0. This timer then finishes
                // immediately and opens M9.
                long timeRemaining1 = timeRemaining; // Usa el tiempo restante como nuevo tiempo de inicio

                // A new timer is created per resume from the saved remainder. The old one stopped
                // itself once it saw the flags.
                countDownTimer = new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole pause. For example, with duration 15 and 6000
                            // ms left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para poder reanudar
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador se cancela o se pausa, termina el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // After a resume, finishing only navigates. The whistle, voice and bar
                        // reset are skipped.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The initial countdown begins when the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(duration_mills, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante para poder reanudar
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador se cancela o se pausa, termina el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to on when unset.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the fragment is swapped.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the gif regardless of whether the countdown is paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Handle pause when the fragment is no longer in the foreground
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag stays set after returning. The countdown waits for continuar before running
        // again.
        isPaused = true;
    }

    /**
     * This requires an attached activity. The swap replaces this fragment, and the commit runs
     * asynchronously.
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
