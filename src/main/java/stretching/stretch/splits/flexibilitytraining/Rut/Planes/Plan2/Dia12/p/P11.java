/*
 * Runs the rest countdown shown before exercise eleven of day 12. It takes that exercise's data
 * from static Dia12 fields, animates its gif, and counts down Dia12.timePause seconds on a label
 * and a progress bar before replacing itself with M11. The info button, the pause button and
 * onPause only raise isPaused, and the timer stops itself on its next tick. Continue starts a
 * fresh timer from the stored timeRemaining. Back and skip raise both isPaused and isCanceled so
 * no timer can navigate after them, then load M10 or M11 directly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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

import androidx.core.content.ContextCompat;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick reads this flag and cancels the timer when it is set; onFinish also returns early
     * on it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and skip. It keeps an unfinished timer from loading another fragment
     * after the user has navigated.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an unpaused tick; continue uses it as the
     * new timer's length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioGif;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of exercise ten, announced when back returns to M10.
        ejercicio0Name= Dia12.ejercicio10;
        ejercicioName = Dia12.ejercicio11;
        ejercicioDesc = Dia12.desc11;
        ejercicioGif = Dia12.gif11;
        ejercicioVideo = Dia12.video11;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If opening or reading the gif asset fails, the error is ignored and the countdown runs
        // without an animation.
        try {
            byte[] data = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(data);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        // Marks exercise eleven in the layout's row of indicators by tinting ejer11 red and
        // setting its height to 100 pixels.
        android.widget.ImageView imageview = view.findViewById(R.id.ejer11);
        imageview.setImageResource(R.drawable.ic_ejercicios);
        imageview.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        imageview.getLayoutParams().height = 100;

        // Fixed copies of the exercise data for the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detiene la animación del gif
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail activity is shown;
                // continue resumes it.
                isPaused = true;
                // Crea un Intent para iniciar una nueva actividad
                Intent infoEjercicio = new Intent(getContext(), DetailActCls.class);

                // Agrega la información del ejercicio al Intent
                infoEjercicio.putExtra("titulo", titu);
                infoEjercicio.putExtra("desc", des);
                infoEjercicio.putExtra("gif", g);
                infoEjercicio.putExtra("video", v);

                // Inicia la nueva actividad
                startActivity(infoEjercicio);
            }
        });


        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. It must parse as an int, or NumberFormatException is thrown here.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation only mirrors how the bar is drawn; progress values still decrease toward zero.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        long timeRemainingInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                //Detiene la animacion del gif
                gifImageView.stopAnimation();
                // The timer keeps its own reference and stops on its next tick, which leaves
                // timeRemaining at the last value shown.
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first stops the running timer from updating views or
                // triggering its own navigation afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());


            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, which prevents two timers from
                // running at once.
                if (!isPaused) return;
                // Stops the old timer even if it has not ticked since the pause flag was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before start, otherwise the first tick of the new timer
                // would cancel it.
                isCanceled = false;
                // Start a new CountDownTimer with the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Converts milliseconds left into the share of rest left. For example,
                            // with duration 20 and l = 5000, the value is 5000 / 200 = 25, going
                            // from 100 to 0.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing goes straight to M11 with no whistle, no
                        // spoken name and no reset of the bar.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest time, started right away with 100 ms ticks.
        countDownTimer = new CountDownTimer(timeRemainingInMillis, 100) {

            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // Update the remaining time
                } else {
                    cancel(); // Cancelar el temporizador
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //play whistle
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                // Call the next exercise
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar so it does not keep the small value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the animation on becoming visible; the countdown stays stopped until continue
     * is pressed.
     */
    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Hiding the screen pauses the countdown, so M11 is not loaded while the user is away.
     */
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity with the given fragment. No back
     * stack entry is added, so system back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        // Crea un objeto FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // Crea una transacción de fragmentos
        FragmentTransaction ft = fm.beginTransaction();

        // Agrega el fragmento a trabajar
        ft.replace(R.id.content_main, fragment);

        // Realiza la transacción
        ft.commit();
    }

    /**
     * Releases the TTSManager created for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
