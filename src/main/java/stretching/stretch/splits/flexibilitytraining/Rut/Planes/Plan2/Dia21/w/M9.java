package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p.P10;

/**
 * Exercise 9 of the day. It shows Dia21's entry 09, counts down Dia21.timeSerie seconds,
 * then hands over to P10.
 */
public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused makes the running timer cancel itself on its next tick. isCanceled is set only when
     * skipping ahead and is reset on resume.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Holds the last millisUntilFinished seen by a live timer, and resume restarts from this
     * value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Tiempo restante del CountDownTimer
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Reception information ****************************
        ejercicio = Dia21.ejercicio09;
        desc = Dia21.desc09;
        gif = Dia21.gif09;
        video = Dia21.video09;
        ejercicioNext = Dia21.ejercicio10;



        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);//Icono del inicio.
        // Height is in raw pixels, not dp, so the icon's size varies with screen density.
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();// Tamaño del icono del inicio.
        layoutParams.height = 100;
        layoutParams = ejer9.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The fragment is marked paused before leaving, so its timer stops and must be
                // resumed with the continue button on return.
                Intent intent = new Intent(getContext(), DetailActCls.class);// Va a la Activity "DetailActCls"
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds. Text that does not parse throws here, and 0
        // makes the progress division below fail.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is started on every press after a pause. The earlier one stops only
                // once it sees a pause flag on one of its 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with a 30 s duration, 30000 / 300 = 100 at the start
                            // and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the CountDownTimer if the fragment is paused or canceled
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) { // Si se ha activado la casilla en los ajustes.
                    String sn_voice = getResources().getString(R.string.sn_weiter);// Cogemos un String del XML strings.
                    ttsManager.initQueue(sn_voice);// Lo enviamos para que lo pronuncie la voz.
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) { // Si se ha activado la casilla en los ajustes.
                    String sn_voice = getResources().getString(R.string.sn_pause);// Cogemos un String del XML strings.
                    ttsManager.initQueue(sn_voice);// Lo enviamos para que lo pronuncie la voz.
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) { // Si se ha activado la casilla en los ajustes.
                    String sn_voice = getResources().getString(R.string.sn_pause);// Cogemos un String del XML strings.
                    ttsManager.initQueue(sn_voice);// Lo enviamos para que lo pronuncie la voz.
                }
                isPaused = true;

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before switching, so the timer still running calls cancel()
                // on its next tick instead of updating this replaced fragment's views.
                isCanceled = true; // Cancelar el CountDownTimer

                if(sharedPref.getBoolean("voz", true)) { // Si se ha activado la casilla en los ajustes.
                    String sn_voice = getResources().getString(R.string.pausa);// Cogemos un String del XML strings.
                    sn_voice = sn_voice + ejercicioNext;
                    ttsManager.initQueue(sn_voice);// Lo enviamos para que lo pronuncie la voz.
                }
                Fragment frag;
                frag = new P10();
                loadFragment(frag);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the click handlers are attached but before any click can run, so the
        // handlers never see it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration = duration * 1000;
        countDownTimer = new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the value, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the CountDownTimer if the fragment is paused or canceled
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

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
        // Leaving the screen stops the countdown. onStart restarts the animation but not the
        // timer.
        isPaused = true; // Set the flag to true when the fragment is paused
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // "pito" and "voz" default to true, so the whistle and voice stay on until the user turns
        // them off.
        if (sharedPref.getBoolean("pito", true)) { // If this checkbox is checked in the settings.
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) { // Si se ha activado la casilla en los ajustes.
            String sn_voice = getResources().getString(R.string.pausa);// Cogemos un String del XML strings.
            sn_voice = sn_voice + ejercicioNext;
            ttsManager.initQueue(sn_voice);// Lo enviamos para que lo pronuncie la voz.
        }
        Fragment frag;
        frag = new P10();
        loadFragment(frag);
    }

    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's manager, so P10 replaces this fragment in the same container.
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
