/*
 * Runs the rest countdown shown before the exercise held in WaEnt05's "03"-less "02" fields. It
 * reads that exercise's title, GIF and detail strings from WaEnt05, highlights its indicator, and
 * counts down WaEnt05.timePause seconds on a TextView and a ProgressBar. The flags isPaused and
 * isCanceled are shared by all click handlers and timer callbacks: a tick that finds either set
 * cancels its own timer, and timeRemaining keeps the last unpaused value so continuar can build a
 * new timer from there. If the first countdown ends unpaused, it may whistle and speak the
 * exercise name, then replaces itself with M2. The left and right buttons jump to M1 or M2 at
 * once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.WaEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w.M2;

/**
 * Every field is assigned in onCreateView before any listener or timer can read it. The two flags,
 * timeRemaining and activeTimer carry the countdown's state between the click handlers and the
 * timer callbacks.
 */
public class P2 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by ticks that run while neither flag is set. It stays 0 until such a tick runs,
     * so a resume pressed before then would start a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the countdown started last, so continuar can cancel it before building its
     * replacement.
     */
    private CountDownTimer activeTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Filled from WaEnt05.ejercicio01 and spoken only by the left button before it loads M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five strings are read from WaEnt05's static fields each time the view is built, so
        // they reflect whatever those fields hold at that moment.
        ejercicio0Name = WaEnt05.ejercicio01;
        ejercicioName = WaEnt05.ejercicio02;
        ejercicioDesc = WaEnt05.desc02;
        ejercicioGif = WaEnt05.gif02;
        ejercicioVideo = WaEnt05.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory. If the asset can't be opened or read, the
            // IOException is swallowed and the screen is still set up, just without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo
        ), android.graphics.PorterDuff.Mode.SRC_IN);

        // Resalta el indicador del ejercicio actual
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        // Final copies so the anonymous info listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused, so the running countdown cancels itself on its
                // next tick while the detail screen is shown. Nothing resumes it on return, since
                // onStart only restarts the GIF.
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
        TextView prep = rootView.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);
        // Preferencias de voz y silbato
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configura el contador (tiempo de la pausa)
        duration = Integer.parseInt(WaEnt05.timePause) ;

        // Inicializa la barra de progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn flips the bar, so its fill drains toward the opposite end from the
        // default.
        progressBar.setRotation(180);

        //inicializa TextView que muestra la cuenta regresiva
        textView = rootView.findViewById(R.id.timer);

        // Inicializa TTSManager
        ttsManager = new TTSManager();
        // The speech engine opened here is released in onDestroyView.
        ttsManager.init(getContext());

        // duration came from Integer.parseInt(WaEnt05.timePause), which throws
        // NumberFormatException for non-numeric text. For example, "10" gives 10 000 ms for the
        // first timer.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and sets the flag. The timer runs until its next tick
                // sees isPaused and cancels, which leaves timeRemaining at the last unpaused
                // value.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the active timer cancel on its next tick and makes any
                // onFinish return early, so it can't also load M2 after this jump to M1.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag handling as the left button, but it announces this screen's exercise
                // and loads M2 without waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it during a running countdown can't start a
                // second timer.
                if (!isPaused) return;
                // Cancels the paused timer in case its next tick hasn't done so yet, so only the
                // new one keeps running.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last value stored by onTick, which can be up to 100 ms above
                // the true remainder. Each press after a pause builds a new timer.

                // Reanuda la cuenta regresiva con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {

                            // Calcula el tiempo restante en segundos
                            long secondsRemaining = millisRemaining / 1000;
                            // Integer division truncates, so 9 999 ms shows 9 and the final second
                            // shows 0.
                            textView.setText(String.valueOf(secondsRemaining));

                            // Calcula el progreso según el tiempo restante y la duración total
                            int progress = (int) (millisRemaining / (duration * 10));
                            // Progress still divides by the full duration. With duration 10, a
                            // resume at 4 000 ms continues the bar from 40, not from 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, this one only loads M2: no
                        // whistle, no spoken name and no reset of the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        // Cuenta regresiva de la pausa
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisRemaining) {
                // A paused or canceled tick cancels this timer instead of updating the screen, so
                // the number and bar freeze on their last values.
                if (!isPaused && !isCanceled) {

                    // Calcula el tiempo restante en segundos
                    long secondsRemaining = millisRemaining / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calcula el progreso según el tiempo restante y la duración total
                    int progress = (int) (millisRemaining / (duration * 10));
                    // With duration 10, millisRemaining / (duration * 10) turns 10 000 ms into 100
                    // and 5 000 ms into 50, i.e. the percentage of the pause still left.
                    progressBar.setProgress(progress);
                    timeRemaining = millisRemaining;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early if paused or canceled, so a pause or skip that lands after the
                // last tick doesn't also navigate.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true, so whistle and speech stay on until false
                // is stored.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                // Restablece la barra de progreso a 0 al finalizar
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        // Starts as soon as the view is created. activeTimer keeps it so a later resume can cancel
        // it.
        activeTimer = countDownTimer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause set isPaused, the countdown stays stopped until
        // continuar is pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, but
        // without the spoken prompt.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main with the given fragment and commits, after
        // which this fragment's view is destroyed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView. Each new view of this fragment
        // creates its own.
        ttsManager.shutDown();
    }
}
