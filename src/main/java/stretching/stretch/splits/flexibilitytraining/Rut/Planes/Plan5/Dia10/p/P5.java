/*
 * Runs the rest countdown before the exercise described by Dia10's 05 fields, showing its title
 * and an animated GIF read from assets. One timer ticks every 100 ms, refreshing the seconds label
 * and a rotated progress bar; at zero it whistles, announces the exercise and replaces itself with
 * M5. Pause, detail, navigation and lifecycle code stop that timer only by setting isPaused or
 * isCanceled, which the next tick checks before cancelling. The continue button then builds a new
 * timer from timeRemaining, the milliseconds saved by the last unpaused tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M5;

public class P5 extends Fragment {
    /**
     * Seconds of rest from Dia10.timePause; also the divisor behind the percentage shown on the
     * progress bar.
     */
    private int duration;
    private TextView textView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Checked on every tick and in every onFinish; any true value stops the countdown and blocks
     * automatic navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays 0 until a tick runs unpaused; after that it is the last tick's millisecond value.
     */
    private long timeRemaining = 0; // Usaremos esta variable para guardar el tiempo restante cuando el temporizador está pausado.
    /**
     * Whichever timer is live, so continue can cancel it before creating the next.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


	/**
	 * The fragment manager uses this when rebuilding the screen, so all setup waits for
	 * onCreateView.
	 */
	public P5() {
		// Required empty public constructor
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is only announced by the left button, which returns to M4; the remaining
        // fields describe the exercise that follows this rest.
        ejercicio0Name = Dia10.ejercicio04;
        ejercicioName = Dia10.ejercicio05;
        ejercicioDesc = Dia10.desc05;
        ejercicioGif = Dia10.gif05;
        ejercicioVideo = Dia10.video05;

        TextView txtEjerTitulo = rootView.findViewById(R.id.titulo);
        txtEjerTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // The whole asset is copied into a byte array for the GIF view; when opening fails,
            // the exception is dropped and the screen keeps working without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this screen's step icon red and gives it a height of 100 px via its current
        // params, ahead of the first layout pass.
        ImageView ejercicio5 = rootView.findViewById(R.id.ejer5);
        ejercicio5.setImageResource(R.drawable.ic_ejercicios);
        ejercicio5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        final int newHeight = 100; // Nueva altura en píxeles
        // Obtén el LayoutParams del ImageView
        ViewGroup.LayoutParams params = ejercicio5.getLayoutParams();
        // Establece la nueva altura
        params.height = newHeight;

        // The listener below captures these local values for the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown while the detail screen is open; the
                // continue button resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the fill shrinks toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
         // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int, then widened; "15" seconds becomes 15000 ms.
        long timeInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes; the timer cancels itself on its next tick, leaving
                // timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up first so no timer still pending can run onFinish and load a
                // fragment over this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());

            }
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is already running, so repeated taps create no
                // duplicate timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newTime = timeRemaining; // Usa el tiempo restante como el nuevo tiempo inicial

                // Resumes from the saved milliseconds; this timer's onFinish goes directly to M5
                // without the whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(newTime, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Integer division drops the fraction, so 4999 ms reads 4.
                            textView.setText(String.valueOf(l / 1000));
                            // Share of the rest remaining as a percent: duration 15 and l = 7500
                            // give 7500 / 150 = 50; about 100 at the start.
                            int progreso = (int) (l / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = l; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Inicia el temporizador la primera vez después de configurar los listeners
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progreso = (int) (l / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = l; // Actualiza el tiempo restante mientras el temporizador se ejecuta
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // After a pause or cancel this timer never moves on; only a timer started by
                // continue can load M5.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        };
        // Keeping the started timer lets the continue button cancel it.
        countDownTimer = timer.start();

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
        // Going to the background pauses the countdown via the flag; onStart revives only the GIF,
        // not the timer.
        isPaused = true;
    }


    /**
     * Puts the given fragment into content_main in place of this one; it needs an attached
     * activity for its fragment manager.
     */
    public void loadFragment(Fragment selected) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,selected);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine made in onCreateView; a new view creates a new one.
        ttsManager.shutDown();
    }

}
