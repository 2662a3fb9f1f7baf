/*
 * Runs the rest countdown shown before the second Dia24 exercise. It titles the screen with that
 * exercise, plays its GIF from the assets, and counts down Dia24.timePause seconds on a text view
 * and a progress bar. The click handlers and timers share the isPaused and isCanceled flags:
 * handlers set them, and the running timer checks them on its next 100 ms tick and cancels itself.
 * Continuing builds a new timer from timeRemaining, the last value a live tick stored. A finished
 * countdown or the right arrow loads M2 in place of this fragment, and the left arrow goes back to
 * M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia24.timePause; it also scales the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;


    /**
     * Name of the previous exercise, spoken when the left arrow returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private boolean isPaused = false;  // Variable para rastrear si el CountDownTimer está pausado
    /**
     * Set by the arrow buttons so that neither ticks nor onFinish act after navigation; only the
     * continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first such tick runs,
     * and it is where a continued timer starts.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running; the continue button replaces it instead of resuming it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Slot 01 is the previous exercise and slot 02 the one this rest leads into.
        ejercicio0Name = Dia24.ejercicio01;
        ejercicioName = Dia24.ejercicio02;
        ejercicioDesc = Dia24.desc02;
        ejercicioGif = Dia24.gif02;
        ejercicioVideo = Dia24.video02;

        final TextView intro = root.findViewById(R.id.titulo);
        intro.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        // If the asset cannot be opened or read, the IOException is swallowed, the GIF view stays
        // empty and setup carries on.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        // Asignar el color deseado al ImageView
        int colorDeseado = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer2.setColorFilter(colorDeseado, PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels; 100 is written into the existing params object.
        ViewGroup.LayoutParams parametros = ejer2.getLayoutParams();
        parametros.height = 100;

        final String titu = ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;
        // Obtén una referencia al LinearLayout utilizando findViewById
        LinearLayout linearLayout = root.findViewById(R.id.info);

        // Añade un OnClickListener al LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with this exercise's title, description, GIF and video.
                // Setting isPaused stops the countdown at its next tick, and only the continue
                // button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;  // Pausar el temporizador antes de abrir el detalle
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);


            }
        });



        TextView textpausa = root.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its fill shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30 000 ms.
        long totalTimeInMillis = duration * 1000; // duración en milisegundos


        // ImageView Pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on unless it was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // ImageView Left
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;  // Pausar el temporizador
                // isCanceled also makes onFinish return early, so the old timer cannot load M2
                // after the user has already navigated away.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
                            }
        });
        // ImageView Right
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;  // Pausar el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead speaks the upcoming exercise and goes straight to M2 without the
                // whistle.
                loadFragment(new M2());

            }
        });
        // ImageView Continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a second timer is never started alongside a running
                // one.
                if (!isPaused) return;
                // The old timer is cancelled explicitly in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;


                // Reinicia el temporizador
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {  // Verificar si el temporizador está pausado
                            cancel();  // Cancelar el temporizador si se ha pausado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same 0–100 scale as the first timer, measured against the full
                            // duration rather than the resumed span.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle or speech before
                    // loading M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // Configurar el temporizador
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {  // Verificar si el temporizador está pausado
                    cancel();  // Cancelar el temporizador si se ha pausado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage of rest left: millis / (seconds * 10) equals millis * 100 /
                    // (seconds * 1000). With 30 s and 15 000 ms left this gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Acts only if no pause or navigation happened. It plays the "pito" whistle and speaks
            // the exercise name, each when its preference (default true) allows, then empties the
            // bar and loads M2.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a pause this restarts only the GIF; the countdown waits for the continue button.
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
        // Leaving the screen sets isPaused, so the timer cancels at its next tick and the user
        // must press continue on return.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView creates each time the view is built.
        ttsManager.shutDown();
    }
}
