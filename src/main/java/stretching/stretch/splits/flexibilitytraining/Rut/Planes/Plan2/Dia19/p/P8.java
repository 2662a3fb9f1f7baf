/*
 * Runs the rest countdown that comes before the Dia19 ejercicio08 entry, then replaces itself with
 * the M8 fragment. onCreateView reads the exercise strings and the pause length from static fields
 * on Dia19. It fills in the title, GIF and highlight icon, and starts a timer that updates a
 * seconds label and a progress bar on each tick. The click handlers, the lifecycle callbacks and
 * the timer share the isPaused and isCanceled flags, and the timer cancels itself on its next tick
 * once either flag is set. Continue starts a new timer from the saved timeRemaining, and the
 * arrows jump straight to M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M8;

public class P8 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia19.timePause; it is also the divisor that turns the
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds Dia19.ejercicio07 and is spoken only by the back arrow handler.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    // Variable para rastrear si el temporizador está en pausa
    private boolean isPaused = false;
    /**
     * Set by both arrow buttons so that the timer's onFinish does not load a fragment of its own
     * after the user has already navigated away.
     */
    private boolean isCanceled = false;

    // Variable para almacenar el tiempo restante del temporizador
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting a replacement.
     */
    private CountDownTimer activeTimer;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //-----------------ejercicios------------------

        ejercicio0Name = Dia19.ejercicio07;
        // Read once here, so later changes to these Dia19 fields do not reach a screen that is
        // already built.
        ejercicioName = Dia19.ejercicio08;
        ejercicioDesc = Dia19.desc08;
        ejercicioGif = Dia19.gif08;
        ejercicioVideo = Dia19.video08;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into a byte array before handing it to the view.
            byte[] gifData = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si no se encuentra el archivo, no se muestra el gif
        }

        ImageView ejImage = view.findViewById(R.id.ejer8);
        ejImage.setImageResource(R.drawable.ic_ejercicios);
        ejImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, and is set before the first layout pass.
        ejImage.getLayoutParams().height = 100;


        // Final copies so the anonymous listener captures the values that were read when the view
        // was built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout anular = view.findViewById(R.id.info);
        // Setting isPaused makes the countdown cancel itself on its next tick, so it stays stopped
        // after returning from the detail screen until continue is pressed.
        anular.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //-----------------------------pause-si----------------------------

        TextView PausaTexto = view.findViewById(R.id.textPausa);
        PausaTexto.setText(R.string.preparate);

        // Inicializar el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa
        duration = Integer.parseInt(Dia19.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new speech engine for each view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos
        long newCountDownMilli = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        // Pause only raises the flag; the running timer sees it on its next tick, cancels itself
        // and leaves the last value in timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Pausar el temporizador
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView atras = view.findViewById(R.id.left);

        // Setting isCanceled as well as isPaused keeps the old timer from also navigating after
        // this move to M7.
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);

        // Skips the rest of the pause: speaks the upcoming exercise name and goes straight to M8.
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so tapping continue while the countdown runs never starts
                // a second timer.
                if (!isPaused) return;
                // Clearing the flags below would let the old timer keep ticking, so it is
                // cancelled here to stop two timers writing to the same views.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // Resumes from the value stored by the last tick; if pause came before any tick,
                // timeRemaining is still 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Both operands are integers, so this is integer division: with
                            // duration 20 and 15000 ms left, 15000 / 200 = 75, the share of the
                            // full pause that is left, as a percentage.
                            float progress = millisUntilFinished / (duration * 10);

                            progressBar.setProgress((int)progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else {

                            cancel(); // Cancelar el temporizador si está en pausa
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M8 without the whistle or the
                        // spoken exercise name.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());
                    }
                };

                activeTimer = countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(newCountDownMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A tick that arrives during a pause or after navigation stops the timer instead
                // of updating the views, which freezes timeRemaining at the value last shown.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    float progress = millisUntilFinished / (duration * 10);

                    progressBar.setProgress((int)progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {

                    cancel(); // Cancelar el temporizador si está en pausa
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Both the whistle and the voice cue default to on when the preferences have never
                // been written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        };

        activeTimer = countDownTimer.start();

        return view;

    }

    /**
     * Restarts only the GIF; the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {

        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen raises isPaused, so the timer cancels on its next tick and a later finish
     * returns early without navigating.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Replaces whatever is in the activity's content_main container; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Shuts down the speech engine created in onCreateView, so each rebuilt view gets a fresh one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
