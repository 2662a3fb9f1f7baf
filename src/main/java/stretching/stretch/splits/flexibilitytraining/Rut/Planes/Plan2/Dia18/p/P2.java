/*
 * Runs a timed rest countdown before the Dia18 entry held in its *02 fields, showing that entry's
 * title and GIF, a link to its detail screen, and buttons to pause, resume, or jump to M1 or M2.
 * onCreateView starts a CountDownTimer that ticks every 100 ms and writes whole seconds, a 0 to
 * 100 progress value and the remaining milliseconds into timeRemaining. Pausing never cancels the
 * timer directly: handlers and onPause set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick. Resuming starts a new timer from timeRemaining, and a timer that
 * expires unpaused replaces this fragment with M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M2;

public class P2 extends Fragment {

    //Variable para almacenar información o propiedades en un archivo XML interno
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Dia18.timePause; it is also the divisor in the progress
     * formula, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    // Variables para almacenar el estado de pausa o cancelación y el tiempo restante
    private boolean isPaused = false;
    /**
     * Set only by the left and right navigation handlers and cleared only by the resume handler;
     * like isPaused, it makes the running timer cancel itself and blocks its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick and stays 0 until the first
     * tick. The resume handler restarts from it, so up to one 100 ms interval is counted again.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that is running now; the resume handler cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia18.ejercicio01 is only spoken by the left button on its way back to M1; every other
        // field read here describes the entry shown on this screen.
        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);//ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the IOException is dropped and the view has no
            // animation, but the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));// Cargar el archivo .gif desde la carpeta assets
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer2 (siguiente ejercicio)
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the inflated layout params before the first layout pass,
        // so it takes effect without a further layout request.
        ejer2.getLayoutParams().height = 100;

        //link ejer2
        final String titu = ejercicioName;
        // These final locals let the anonymous listener capture the entry's values as they were
        // when the view was built.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view2) {
                                        // Setting isPaused before the detail activity opens makes
                                        // the countdown cancel itself, so it can't expire and swap
                                        // fragments in the background. The user must press
                                        // continue to resume it.
                                        gifImageView.stopAnimation();
                                        isPaused = true;

                                        Intent intentAct = new Intent(getContext(), DetailActCls.class);
                                        intentAct.putExtra("titulo", titu);
                                        intentAct.putExtra("desc", des);
                                        intentAct.putExtra("gif", g);
                                        intentAct.putExtra("video", v);
                                        startActivity(intentAct);

                                    }
                                }
        );


        //text pausa
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        //Declarar el objeto sharedPref de tipo SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia18.timePause isn't a plain integer
        // string, and the view is then never built.
        duration = Integer.parseInt(Dia18.timePause);//declarar duration aqui

        // Rotating the bar 180 degrees makes its shrinking value drain from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        //Invertir sentido
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la pausa del temporizador
        long millisInFuture;

        // The product is computed in int and then widened; a duration of 10 gives 10000 ms.
        millisInFuture = (long) (duration * 1000); // Multiplicar por 1000 para convertir de segundos a milisegundos

        //*****Pause*******
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pausa
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" key defaults to true, so announcements play unless the preference has
                // been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView irA0 = view.findViewById(R.id.left);
        irA0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el temporizador
                isPaused = true;

                // Cancela el temporizador
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Both flags are set first so the running timer stops on its next tick and a
                    // late onFinish can't load a second fragment over M1.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView irA4 = view.findViewById(R.id.right);
        irA4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el temporizador
                isPaused = true;

                // Cancela el temporizador
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // This takes the same route to M2 as an expiring first timer, with the
                    // announcement but without the whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler does nothing unless a pause happened, so extra presses can't start
                // extra timers.
                if (!isPaused) return;
                // The cancel matters when continue comes before the old timer has ticked since the
                // pause. That timer never saw the flag and would keep counting beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanuda el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same tick logic as the first timer, but its onFinish only checks the
                // flags and loads M2. It plays no whistle, makes no announcement and does not
                // reset the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador
                            this.cancel();

                        } else {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // duration is unchanged, so the resumed bar continues from where it
                            // stopped.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a pause or navigation that came after the last tick but before
                        // expiry.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M2());
                    }
                }.start();
            }

        });

        // Starts as soon as the view is built. The text uses integer division, so 9950 ms left
        // shows 9.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si está en pausa o cancelado
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador
                    this.cancel();

                } else {
                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Maps the remaining time onto 0 to 100. With duration 10, 7500 ms left gives
                    // 7500 / 100 = 75, and the full 10000 ms gives 100.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                //Silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" key also defaults to true. The whistle plays, then the entry
                    // shown here is announced.
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Actualizar el progreso de la barra de progreso
                progressBar.setProgress(0);
                // Clears the bar, because the last tick can leave a small value such as 1 for 100
                // ms.
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused earlier stays stopped until continue is
        // pressed.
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
        // Leaving the foreground sets isPaused, so the timer cancels itself at its next tick and
        // waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills R.id.content_main without adding a back-stack entry.
        // getActivity() must be non-null, so the fragment has to still be attached when a click or
        // timer callback calls this.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a recreated view builds a fresh one.
        ttsManager.shutDown();
    }

}
