package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.session;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p.P2;

public class M1 extends Fragment {
    // boolean
    private boolean isPaused = false;
    private boolean isCanceled = false;
    // int
    private int duration;
    // Long
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    //views
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    // TextToSpeech
    private TTSManager ttsManager = null;
    //Strings
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    // SharedPreferences
    private SharedPreferences sharedPref;
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<      ON CREATE VIEW      >>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio01;
        desc = Dia14.desc01;
        gif = Dia14.gif01;
        video = Dia14.video01;

        ejercicioNext = Dia14.ejercicio02;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        //gIF

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored) {
        }

        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifPath = gif;
        final String videoPath = video;

        //imgEj
        ImageView ej1 = view.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);
        ej1.getLayoutParams().height = 100;
        ej1.getLayoutParams().height = 100;

        //info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia14.timeSerie);
        //BOTONES
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restart the countdown with the saved time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pause the countdown
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        //CRONO

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationTime = duration * 1000;
        countDownTimer = new CountDownTimer(durationTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<      ON START      >>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
   }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<    ON STOP       >>>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<    ON PAUSE       >>>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<     ON COUNTDOWN FINISH      >>>>>>>>>>>>>>>>>>>>>>>>>>>>
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }
    //<<<<<<< LOAD FRAGMENT  >>>>>>>>>>
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
