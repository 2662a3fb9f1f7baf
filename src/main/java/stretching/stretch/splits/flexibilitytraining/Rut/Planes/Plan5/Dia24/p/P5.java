/*
 * Runs the rest screen that introduces the exercise stored in Dia24's ejercicio05, desc05, gif05
 * and video05 fields, and moves on to M5 when the pause ends. onCreateView builds the view, starts
 * the GIF and starts one countdown of Dia24.timePause seconds. When that countdown finishes
 * unpaused, it can play a whistle and speak the exercise name, then swap in M5. Buttons set the
 * shared isPaused and isCanceled flags, which every tick and finish callback checks. Continue is
 * the only place that clears them, starting a new timer from the saved timeRemaining. Left goes
 * back to M4, right skips ahead to M5.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M5;

public class P5 extends Fragment {

    /**
     * Empty public constructor required for framework re-creation of the fragment.
     */
    public P5() {
    }

    /**
     * ejercicio0Name is the preceding exercise's name, spoken by the left button; the rest belong
     * to the exercise being introduced.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Seconds of rest; the progress formula divides by ten times this value.
     */
    private int duration;
    private android.content.SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Initialized per view in onCreateView and released in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this flag; when it is true the timer cancels itself, so stopping lags by
     * at most one tick.
     */
    private boolean isPaused = false;
    /**
     * Left and right set it, and continue clears it; onFinish returns early while it is true.
     */
    private boolean isCanceled = false; // Variable para rastrear si la cuenta regresiva ha sido cancelada
    /**
     * Last unpaused millisUntilFinished value, used as the restart length by continue; it is 0
     * until the first unpaused tick.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the live timer so continue can cancel it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio04;
        ejercicioName = Dia24.ejercicio05;
        ejercicioDesc = Dia24.desc05;
        ejercicioGif = Dia24.gif05;
        ejercicioVideo = Dia24.video05;

        TextView tituloEjer = rootview.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = rootview.findViewById(R.id.gifImageView);
        // Loads the GIF bytes from assets; a failed open or read is swallowed and the screen works
        // without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView image = (ImageView) rootview.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height in pixels for the red ejer5 marker.
        image.getLayoutParams().height = 100;

        // The info listener sends these captured strings to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoEjer = rootview.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both GIF and countdown; returning does not
                // resume them.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootview.findViewById(R.id.progressBar);
        // Flipped so progress shrinks from the other end.
        progressBar.setRotation(180f);
        textView = rootview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, 45 becomes 45000.
        long cuentaRegresiva = duration * 1000;

        final ImageView btnPause = rootview.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer stops itself at its next tick.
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
                // The flags are set first, so a timer finishing later cannot load M5 over M4.
                isPaused = true; // Marca la cuenta regresiva como pausada
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                final Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });

        final ImageView btnRight = rootview.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early, announcing the introduced exercise and loading M5.
                isPaused = true; // Marca la cuenta regresiva como pausada
                isCanceled = true; // Marca la cuenta regresiva como cancelada

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                final Fragment fragment = new M5();
                loadFragment(fragment);

            }
        });

        final ImageView btnContinuar = rootview.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents duplicate timers.
                if (!isPaused) return;
                // Stops any timer still alive before replacing it.
                if (countDownTimer != null) countDownTimer.cancel();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continues from the stored remainder; this timer's onFinish loads M5 without the
                // whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 and 9000 ms left, 9000 / 450 = 20, so the scale
                            // runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela la cuenta regresiva si está pausada
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skipped or paused screens must not navigate here.
                        if (isPaused || isCanceled) return;
                        final Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // Starts immediately when the view is created.
        countDownTimer = new CountDownTimer(cuentaRegresiva, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated; for example, 9999 ms displays 9.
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
                // Returning early keeps a skipped screen from loading M5 on top of the fragment
                // that left or right loaded.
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
                final Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();


        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown still needs continue.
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
        // Backgrounding or covering the fragment stops the countdown until continue is pressed.
        isPaused = true;
    }


    /**
     * Swaps the host activity's content_main container to the given fragment; needs an attached
     * fragment for getActivity().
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
        // Frees the speech engine tied to this view.
        ttsManager.shutDown();
    }


}
