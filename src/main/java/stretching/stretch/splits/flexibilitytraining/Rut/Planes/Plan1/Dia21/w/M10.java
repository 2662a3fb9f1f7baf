/*
 * Runs the timed screen for exercise 10 of a day's routine, reading its name, description, GIF and
 * video from Dia21's static fields. onCreateView shows the GIF and starts a countdown of
 * Dia21.timeSerie seconds that refreshes a circular bar and a seconds label every 100 ms. The
 * buttons and timer callbacks share isPaused and isCanceled: a raised flag makes the live timer
 * cancel itself on its next tick, and continue replaces it with a timer over the saved
 * timeRemaining. When time runs out or the right button is tapped, the fragment optionally
 * whistles and speaks the next exercise, then replaces itself with P11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, left, info and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the right button, so a timer still running after a skip stops drawing and its
     * onFinish returns early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;



    /**
     * Exercise data filled from Dia21 in onCreateView; ejercicioNext is appended to the pause
     * phrase in announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio10;
        desc = Dia21.desc10;
        gif = Dia21.gif10;
        video = Dia21.video10;
        ejercicioNext = Dia21.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF from the app's assets; a failed read is ignored, leaving the view
            // without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final copies for the info click listener, fixed at the values read when the view was
        // created.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        // LayoutParams heights are in pixels, so the step icon gets a fixed 100 px height.
        params.height = 100;
        params = ejer10.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Viewing details pauses the exercise, and it stays paused after returning until continue
        // is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifPath);
                i.putExtra("video", videoPath);


                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // the result must be positive because the tick code divides by duration * 10.
        duration = Integer.parseInt(Dia21.timeSerie);

        // Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused exercise can be resumed, so extra taps never start extra timers.
                if (!isPaused) return;
                // The previous timer may not have ticked since the pause, so it is cancelled
                // before the field is overwritten.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Runs for the remaining time only, while progress keeps dividing by the full
                // duration. With duration 30 and 9,000 ms left, the bar resumes at 9000 / 300 =
                // 30.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A paused or skipped timer cancels itself without touching the views, so
                        // timeRemaining keeps the last running value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration still left, from 100 to 0. With
                            // duration 30, 15,000 ms left gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that finishes after a pause or skip from loading the next
                        // fragment.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference counts as on when unset.
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        // Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the flag only; the timer reacts on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // Botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        // Same effect as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // Botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Método para manejar el evento de clic del botón derecho
                isPaused = true;
                // With both flags raised, the live timer stops and its onFinish returns early, so
                // P11 is loaded only here.
                isCanceled = true;

                boolean vozActivada = sharedPref.getBoolean("voz", true);
                if (vozActivada) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P11());

            }
        });

        // Iniciar la cuenta atrás


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Rotar la ProgressBar 180 grados (medio ciclo)
        textView = view.findViewById(R.id.timer);

        // Created after the listeners but before the first timer; the listeners use it only when
        // clicked. onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full duration in milliseconds, for example 30 seconds gives 30,000.
        long millisInFuture = duration * 1000;

        // The first countdown; its callbacks match those built by continue.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF when the fragment becomes visible; the countdown waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Gif
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();

        //Gif
        gifImageView.stopAnimation();
        // Leaving the screen pauses the exercise, so continue is needed after returning.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if "pito" is on, announces the next exercise if "voz" is on, and
     * loads P11. Both preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean toneActivado = sharedPref.getBoolean("pito", true);
        if (toneActivado) {
            SoundPool.playWhistle(getContext());
        }

        boolean vozActivada = sharedPref.getBoolean("voz", true);
        if (vozActivada) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }


        loadFragment(new P11());
    }


    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // replace es el método para reemplazar el fragmento anterior
        fragmentTransaction.commit(); // No llames a este método después de que se ha guardado el estado de la actividad
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }

}
