/*
 * Runs the timed rest screen that leads into M6: it counts down Dia24.timePause seconds while
 * showing the next exercise's name, its looping gif and a red marker. A CountDownTimer ticks every
 * 100 ms to update the seconds label and progress bar and to record timeRemaining. The pause,
 * info, back and forward controls never cancel the timer themselves. They raise isPaused or
 * isCanceled, and the next tick cancels the timer when it sees them. Continue builds a fresh timer
 * from timeRemaining. When the first timer runs out, the fragment whistles and speaks as the
 * "pito" and "voz" preferences allow, then replaces itself with M6. Back leads to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause; each tick reads it and cancels the running
     * timer, so a pause takes effect within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward, always together with isPaused; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value, which stays 0 until a first tick has stored one.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the preceding exercise, spoken when going back; the other four
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia24.ejercicio05;
        ejercicioName = Dia24.ejercicio06;
        ejercicioDesc = Dia24.desc06;
        ejercicioGif = Dia24.gif06;
        ejercicioVideo = Dia24.video06;

        // asignación del nombre al ejericio
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Configuración del gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the gif asset can't be read, the IOException is dropped and the screen is built
        // without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Ejercicio en Número para color rojo
        ImageView iv = (ImageView) view.findViewById(R.id.ejer6);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so the highlighted marker becomes 100 px tall.
        iv.getLayoutParams().height = (100);

        // Final locals captured by the info listener, holding the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, so after returning the user must
                // press continue to resume it.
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

        //nombre de pausa
        TextView tv = (TextView) view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        // Definición de variables para tiempo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia24.timePause is a plain integer,
        // so it must hold whole seconds.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Inicializar texto a voz
        ttsManager = new TTSManager();
        // Created once per view and released in onDestroyView.
        ttsManager.init(getContext());

        // Total run time in milliseconds; a timePause of "30" gives 30000.
        long millisInFutureAdjusted = this.duration * 1000;

        // Botón de pausa
        ImageView img = (ImageView) view.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag stops the timer: the next tick sees it and cancels, while
                // timeRemaining keeps the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Botón de atrás
        ImageView atra = (ImageView) view.findViewById(R.id.left);
        atra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the swap so the running timer cancels itself and
                // its onFinish returns early instead of loading M6 over M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        // Botón de adelante
        ImageView adel = (ImageView) view.findViewById(R.id.right);
        adel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        //Botón de continuar
        ImageView fin = (ImageView) view.findViewById(R.id.continuar);
        fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless a pause happened, so a second timer is never
                // started while the first is still counting.
                if (!isPaused) return;
                // The old instance is cancelled before the flags are cleared below; otherwise it
                // could tick again with both flags false and run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Unlike the first timer, this one clears no progress and plays no whistle or
                // voice when it ends; it only moves on to M6.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration as the scale, so the bar resumes where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Aquí ejecuto el temporizador del fragmento de Pausa
        countDownTimer = new CountDownTimer(millisInFutureAdjusted, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Whole seconds left, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 yields a 0 to 100 value: with duration 30, 30000/300
                    // = 100 at the start and 15000/300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that ends after a pause or navigation does nothing, so only an
                // uninterrupted countdown whistles and advances.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, but not the countdown, which
        // stays paused from onPause until continue is pressed.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the flag.
        isPaused = true;
    }

    // metodo para cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this only works while the fragment is
        // attached; commit schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }

}
