/*
 * Runs the timed rest screen shown before the third exercise of the WaEnt02 routine. It takes the
 * exercise's name, description, GIF asset and video from static fields of WaEnt02, shows the title
 * and the animated GIF, and counts down WaEnt02.timePause seconds on a timer label and a progress
 * bar. The click handlers stop a running timer only by setting the shared isPaused and isCanceled
 * flags. Each tick checks those flags and cancels itself, and onFinish checks them again before
 * doing anything. If the countdown ends without interruption, the screen may whistle and speak the
 * exercise name, depending on the "pito" and "voz" preferences, and then replaces itself with M3
 * through loadFragment. The left arrow jumps to M2, the right arrow jumps to M3, and continuar
 * resumes from the last stored remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.w.M2;

public class P2  extends Fragment {


    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private int duration;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false, isCanceled = false;


    public P2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = WaEnt02.ejercicio01;
        ejercicioName = WaEnt02.ejercicio02;
        ejercicioDesc = WaEnt02.desc02;
        ejercicioGif = WaEnt02.gif02;
        ejercicioVideo = WaEnt02.video02;

        TextView txtEjercicio = v.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);


        try {

            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ImageView ejerciciosIcon = v.findViewById(R.id.ejer2);
        ejerciciosIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosIcon.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ejerciciosIcon.getLayoutParams().height=100;

        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v2= ejercicioVideo;

        LinearLayout info=v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        int time = Integer.parseInt(WaEnt02.timePause);
        duration = time;

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeCountInMilliSeconds = duration * 1000;


        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                // revisar sondos


                boolean Voz = sharedPref.getBoolean("voz", true);

                if (Voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);

                if (Voz) {


                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment( new M1());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean Voz = sharedPref.getBoolean("voz", true);

                if (Voz) {


                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //revisar sonido
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            textView.setText("" + millisUntilFinished / 1000);

                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                         }
                    }


                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M2());
                    }

                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();

                } else {

                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                //reemplazar fragmento de ejercicio o pausa

                //revisar si pito esta activado para hacer sonar
                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito){

                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());

            }
        }.start();

        return v;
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
        // Liberar recursos
        gifImageView.stopAnimation();
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
