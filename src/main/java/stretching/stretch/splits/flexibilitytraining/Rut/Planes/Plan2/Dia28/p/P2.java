/*
 * Runs the rest countdown shown before the third exercise of Dia28. It reads that exercise's name,
 * description, gif and video path from static fields of Dia28. onCreateView loads the gif from
 * assets, wires the buttons and starts a timer that ticks every 100 ms, updating the seconds
 * label, the progress bar and timeRemaining. The flags isPaused and isCanceled are shared by the
 * buttons, the lifecycle callbacks and every timer: a tick that sees either flag cancels its
 * timer, and onFinish returns early. Continue resumes from timeRemaining with a new timer, while
 * the arrows and normal completion put M2 or M3 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M2;

public class P2 extends Fragment {


    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        // Titulo del ejercicio
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        // Inicializa el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            Context context = getContext();
            InputStream inputStream = context.getAssets().open(ejercicioGif);
            byte[] imageByteArray = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(imageByteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Icono de ejercicios
        ImageView imgEjercicios = view.findViewById(R.id.ejer2);
        imgEjercicios.setImageResource(R.drawable.ic_ejercicios);
        imgEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imgEjercicios.getLayoutParams().height = 100;

        // Datos del ejercicio para el detalle
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linInfo = view.findViewById(R.id.info);
        linInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titulo);
                        intent.putExtra("desc", desc);
                        intent.putExtra("gif", gif);
                        intent.putExtra("video", video);
                        startActivity(intent);
                    }
                }
        );

        TextView txtPause = view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        // Settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo de descanso/pausa
        // Dia28.timePause must be a whole number of seconds, since parseInt throws on anything
        // else. For example, "10" gives a 10000 ms timer below.
        duration = Integer.parseInt(Dia28.timePause);

        // Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer
        long millis = duration * 1000;

        // OnclickListeners
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Boolean voz = sharedPref.getBoolean("voz", true);
                        if(voz) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                    }
                }
        );

        ImageView btnAnt = view.findViewById(R.id.left);
        btnAnt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true;
                        Boolean voz = sharedPref.getBoolean("voz", true);
                        if(voz) {
                            ttsManager.initQueue(ejercicio0Name);
                        }
                        loadFragment(new M1());
                    }
                }
        );

        ImageView btnSig = view.findViewById(R.id.right);
        btnSig.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true;
                        Boolean voz = sharedPref.getBoolean("voz", true);
                        if(voz) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        loadFragment(new M2());
                    }
                }
        );

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPaused) return;
                        if (countDownTimer != null) countDownTimer.cancel();
                        Boolean voz = sharedPref.getBoolean("voz", true);
                        if(voz) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Pausing takes effect here, so the countdown stops within one
                                // 100 ms tick of a flag being set.
                                if(isPaused || isCanceled) {
                                    this.cancel();

                                } else {
                                    // update text view with timer
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // Update progress bar
                                    int percentage = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(percentage);

                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (isPaused || isCanceled) return;
                                loadFragment(new M2());
                            }
                        };
                        countDownTimer = timer.start();
                    }
                }
        );

        CountDownTimer timer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    this.cancel();

                } else {
                    // update text view with timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                Boolean pito = sharedPref.getBoolean("pito", true);
                if(pito) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer = timer.start();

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
