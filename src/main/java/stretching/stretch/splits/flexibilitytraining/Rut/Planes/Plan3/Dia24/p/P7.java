/*
 * Drives the countdown rest screen that comes before M7, showing the seventh exercise's name, its
 * gif and a red marker while Dia24.timePause seconds run down. A CountDownTimer fires every 100
 * ms, refreshing the seconds text and progress bar and saving timeRemaining. The pause, info, back
 * and forward controls only set the isPaused and isCanceled flags, and the following tick cancels
 * the timer on seeing them. Continue starts a new timer from timeRemaining. If the first timer
 * completes, the "pito" and "voz" preferences decide whether to whistle and speak before the
 * fragment swaps itself for M7. Back returns to M6.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this and cancels its timer when it is set, so pausing stops the count up
     * to one 100 ms tick later rather than immediately.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused only by back and forward; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest unpaused tick; continue restarts from it, and it
     * is 0 until the first tick writes one.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the exercise before this one, announced when going back; the rest
        // describe the upcoming exercise.
        ejercicio0Name = Dia24.ejercicio06;
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;

        // asignación del nombre al ejericio
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Configuración del gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // An unreadable gif asset raises an IOException that is ignored, leaving the view without
        // animation while setup carries on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Ejercicio en Número para color rojo
        ImageView iv = (ImageView) view.findViewById(R.id.ejer7);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Heights in layout params are pixels, making the highlighted marker 100 px high.
        iv.getLayoutParams().height = (100);

        // These finals are what the info listener captures, fixed at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Showing the detail activity pauses the count, so continue is needed to restart
                // it on return.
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
        // The value must parse as an integer number of seconds; otherwise Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar empty toward the opposite side as its value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Inicializar texto a voz
        ttsManager = new TTSManager();
        // One instance per view, shut down again in onDestroyView.
        ttsManager.init(getContext());

        // Run time in milliseconds, for example "30" seconds becomes 30000.
        long millisInFutureAdjusted = this.duration * 1000;

        // Botón de pausa
        ImageView img = (ImageView) view.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag is the whole stop: the next tick cancels the timer and
                // timeRemaining keeps its last value.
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
                // Raising both flags before the replacement makes the live timer cancel and its
                // onFinish return early, so it cannot also load M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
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
                loadFragment(new M7());
            }
        });

        //Botón de continuar
        ImageView fin = (ImageView) view.findViewById(R.id.continuar);
        fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which prevents starting a second timer while one is still
                // counting.
                if (!isPaused) return;
                // The previous timer is cancelled before the flags go false, so it cannot tick
                // again and run in parallel with the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // When this timer ends it just loads M7; unlike the first one, it neither zeroes
                // the bar nor whistles or speaks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration, so the bar continues from where the
                            // pause left it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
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
                    // Truncated whole seconds: 29950 ms displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 turns the remaining time into a 0 to 100 value: for duration 20,
                    // 20000/200 = 100 at the start and 5000/200 = 25 near the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // If the timer completes after a pause or a jump, nothing happens; only an
                // uninterrupted count whistles and moves on.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes whenever the fragment is shown again, but the countdown stays paused
        // from onPause until continue.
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
        // Going to the background or to the detail activity pauses the count via this flag.
        isPaused = true;
    }

    // metodo para cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // Valid only while attached, since getActivity() must return the host; commit queues the
        // replacement instead of applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView set up.
        ttsManager.shutDown();
    }
}
