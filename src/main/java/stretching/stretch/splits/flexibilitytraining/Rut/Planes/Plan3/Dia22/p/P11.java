/*
 * Runs the 22nd day's rest countdown before exercise 11: it shows that exercise's title, GIF and
 * info link, then counts down Dia22.timePause seconds on a text label and a progress bar. When the
 * count ends, it whistles and speaks the name if the "pito" and "voz" settings allow, then
 * replaces itself with M11. The timers never stop on their own; pause, info, navigation and
 * onPause set isPaused or isCanceled, and each tick checks them. Resuming starts a new timer from
 * the last saved timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M11;

public class P11 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (exercise 10), which the left button
     * speaks before going back to M10.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private int  duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * These flags are the only way to stop the running timer. Each tick reads them, and each
     * onFinish returns early if either is set, so a pending navigation is dropped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick. It stays 0 if a pause comes before the first tick, so Continuar
     * would then start a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia22.ejercicio10;
        ejercicioName = Dia22.ejercicio11;
        ejercicioDesc = Dia22.desc11;
        ejercicioGif = Dia22.gif11;
        ejercicioVideo = Dia22.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened, the IOException is swallowed and the GIF view stays
        // empty; the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Tints the ejer11 icon red and sets its height to 100 px.
        ImageView ejer = rootView.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100; //  altura en píxeles
        // Set up the click listener for linearLayout
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also freezes the countdown. onStart later restarts the
                // animation, but the timer stays stopped until Continuar is pressed.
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
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Throws NumberFormatException if timePause is not an integer. A value of 0 would make the
        // tick's duration * 10 divisor zero.
        duration = Integer.parseInt(Dia22.timePause);
        // countdown & progressbar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains in the opposite direction as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView; every spoken cue below goes through this one
        // instance.
        ttsManager.init(getContext());
        // Duración en milisegundos (convertir de segundos a milisegundos)
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing sets only isPaused, so Continuar can later resume from timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused keeps a late onFinish from also loading
                // M11 after this switch to M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to M11, speaking the exercise name
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });
        // Resumes with a fresh timer from timeRemaining. The paused one is cancelled first, in
        // case it has not cancelled itself on a tick yet.
        ImageView cancel = rootView.findViewById(R.id.continuar);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while the countdown is running, so a second timer is never
                // started alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Calcular el tiempo restante en milisegundos
                // Continuar el new CountDownTimer con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timerMillis) {
                        if (!isPaused && !isCanceled) {
                            // Convertir milisegundos a segundos para mostrar en el TextView
                            long seconds = timerMillis / 1000;
                            textView.setText(String.valueOf(seconds));
                            //progressbar
                            int progress = (int) ((timerMillis) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current so another pause and resume continues from this tick's
                            // value.
                            timeRemaining = timerMillis; // Guardar el tiempo restante cada vez que el temporizador se actualiza
                        } else {
                            cancel(); // Si se pausa, se cancela el temporizador actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer's finish goes to M11 without the whistle or the
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });
        // Crear un new CountDownTimer con durationInMillis y 100 ms de intervalo
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The progress below is the percentage of the full pause still left, timerMillis *
                // 100 / (duration * 1000) written as timerMillis / (duration * 10). With duration
                // 30 and 15000 ms left, 15000 / 300 = 50.
                if (!isPaused && !isCanceled) {
                    // Convertir milisegundos a segundos para mostrar en el TextView
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    //progressbar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante cada vez que el temporizador se actualiza
                } else {
                    cancel(); // Si se pausa, se cancela el temporizador actual
                }
            }

            @Override
            public void onFinish() {
                // A pause, info tap or arrow press before the end blocks both the cues and the
                // move to M11.
                if (isPaused || isCanceled) return;
                // Both settings default to true when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to 0 because the last tick can come before zero and leave the bar partly
                // filled.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Runs on first display and on return from DetailActCls. Only the animation restarts here;
        // the countdown waits for Continuar.
        super.onStart();
        // Reanudar la animación al volver de DetailActCls
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación al salir del fragmento
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación al salir del fragmento
        gifImageView.stopAnimation();
        // Backgrounding the app pauses the countdown the same way the pause button does, without
        // the spoken cue.
        isPaused = true; // Establecer el indicador de pausa
    }
    /**
     * Used by the arrows and by both onFinish handlers. It swaps the whole content_main container,
     * which also ends this fragment's view and its TTS through onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // A plain commit is asynchronous, so the replacement happens after the current click or
        // timer callback returns.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView. A cue queued just before navigation may be
        // cut short here.
        ttsManager.shutDown();
    }
}
