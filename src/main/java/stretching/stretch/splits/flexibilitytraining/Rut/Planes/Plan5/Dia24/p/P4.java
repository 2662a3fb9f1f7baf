/*
 * Shows a timed rest screen that previews the upcoming exercise from Dia24's ejercicio04, desc04,
 * gif04 and video04 fields, then replaces itself with the M4 fragment. onCreateView loads the GIF,
 * wires the buttons and starts a countdown of Dia24.timePause seconds. When the countdown ends it
 * can whistle and speak the exercise name before loading M4. The flags isPaused and isCanceled are
 * shared by every timer callback. Pause, info, left, right and onPause set them, and a running
 * timer cancels itself on its next tick. Only the continue button clears them, restarting a timer
 * from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M4;

public class P4 extends Fragment {

    /**
     * Fragment subclasses need an empty public constructor so the framework can re-instantiate
     * them.
     */
    public P4() {
    }

    /**
     * ejercicio0Name names the previous exercise and is spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, also the base of the progress divisor.
     */
    private int duration;
    private android.content.SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Created in onCreateView and shut down in onDestroyView, so its lifetime matches the view's.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every tick, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons; it also stops onFinish from loading a second fragment
     * after navigation.
     */
    private boolean isCanceled = false; // Variable para rastrear si la cuenta regresiva ha sido cancelada
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 if the screen is paused
     * before any such tick, and continuing then starts a zero-length countdown.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the current timer before starting a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif = Dia24.gif04;
        ejercicioVideo = Dia24.video04;

        TextView tituloEjer = rootview.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = rootview.findViewById(R.id.gifImageView);
        // Reads the whole asset into memory for the GIF view; an IOException is ignored, leaving
        // the view without animation while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView image = (ImageView) rootview.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this fixes the red ejer4 indicator at 100 px high.
        image.getLayoutParams().height = 100;

        // Local copies of the exercise strings that the info listener sends as DetailActCls
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoEjer = rootview.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and countdown while the detail screen is open; the user resumes
                // with continue.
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

        TextView preparado = (TextView) rootview.findViewById(R.id.textPausa);
        preparado.setText(R.string.preparate);

        // Supplies the "voz" (speech) and "pito" (whistle) switches, each read with default true
        // when used.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootview.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side.
        progressBar.setRotation(180f);
        textView = rootview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long cuentaRegresiva = duration * 1000;

        final ImageView btnPause = rootview.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; the tick handler sees isPaused and cancels
                // itself.
                gifImageView.stopAnimation();
                isPaused = true; // Marca la cuenta regresiva como pausada

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView btnLeft = rootview.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loadFragment, so the running timer's onFinish cannot
                // load a fragment after M3.
                isPaused = true; // Marca la cuenta regresiva como pausada
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                final Fragment fragment = new M3();
                loadFragment(fragment);

            }
        });

        final ImageView btnRight = rootview.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause, announces the upcoming exercise and jumps to M4.
                isPaused = true; // Marca la cuenta regresiva como pausada
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                final Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });

        final ImageView btnContinuar = rootview.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so pressing it while the timer runs never starts a
                // second timer.
                if (!isPaused) return;
                // Cancels a timer that has not yet stopped itself, so only one instance writes
                // timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same 100 tick interval; its onFinish only
                // loads M4, without the whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 15000 ms left, 15000 / 300 = 50, so the full
                            // pause maps to 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela la cuenta regresiva si está pausada
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped screen must not navigate; left and right have
                        // already loaded their own fragment.
                        if (isPaused || isCanceled) return;
                        final Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built, with no user action.
        countDownTimer = new CountDownTimer(cuentaRegresiva, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29500 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela la cuenta regresiva si está pausada
                }
            }

            @Override
            public void onFinish() {
                // Without this guard, a timer finishing after a skip would load M4 over the
                // fragment that left or right loaded.
                if (isPaused || isCanceled) return;
                Boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cuando la cuenta regresiva llega a cero
                progressBar.setProgress(0);
                final Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();


        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts; the countdown is not resumed here.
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
        // Any pause of the fragment stops the countdown at its next tick, and it stays stopped
        // until continue is pressed.
        isPaused = true;
    }


    /**
     * Replaces the content of the host activity's content_main container; getActivity() supplies
     * the manager, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }


}
