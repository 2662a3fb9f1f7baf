/*
 * Runs the rest countdown before the eleventh exercise of day 21 and then shows that exercise's
 * screen M11. onCreateView pulls the exercise data from static Dia21 fields, builds the views and
 * starts a 100 ms tick countdown. Every control acts on the countdown only by changing the shared
 * isPaused, isCanceled and timeRemaining fields. A flagged timer stops itself on its next tick,
 * and continue starts a replacement timer from the stored remaining time. Speech and the final
 * whistle follow the "voz" and "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M11;

public class P11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia21.timePause, also used as the scale for the progress
     * percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and the arrows; a timer that sees it on a tick cancels
     * itself, and its onFinish returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons and cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each unpaused tick; continue restarts from this value, so
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    /**
     * Name of exercise 10, announced when going back with the previous arrow.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Recoger datos del dia
        ejercicio0Name = Dia21.ejercicio10;
        // Name, description, gif asset path and video of the exercise after this rest, read once
        // from static Dia21 fields.
        ejercicioName = Dia21.ejercicio11;
        ejercicioDesc = Dia21.desc11;
        ejercicioGif = Dia21.gif11;
        ejercicioVideo = Dia21.video11;

        //Nombre ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // The gif asset is loaded fully into memory; an IOException is ignored, leaving the
            // view without animation.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        //Color ejercicio
        ImageView ejercicioActual = view.findViewById(R.id.ejer11);
        ejercicioActual.setImageResource(R.drawable.ic_ejercicios);
        // Colours the ejer11 marker red and sets its height to 100 px to show the current
        // exercise.
        ejercicioActual.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioActual.getLayoutParams();
        params.height = 100;

        //Descripción del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoEj = view.findViewById(R.id.info);
        infoEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Parar gif ejercicio
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and does not restart by
                // itself on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Mensaje de informacion
        TextView mensaje = view.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);

        //Recoger preferencias y tiempo de pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia21.timePause);

        //Inicializar Progress bar y rotarla 180
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the decreasing progress empty from the opposite end.
        progressBar.setRotation(180);

        //Inicializar Texto
        textView = view.findViewById(R.id.timer);

        //Inicializar Text to Speech
        ttsManager = new TTSManager();
        // A new speech manager per view, shut down in onDestroyView.
        ttsManager.init(getContext());

        // Rest converted to milliseconds, e.g. 30 seconds gives 30000.
        final long duracion = duration * 1000;


        //BOTON PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Parar gif ejercicio
                gifImageView.stopAnimation();
                // Pausing just sets the flag; the timer cancels itself within one 100 ms tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //EJERCICIO ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The flags stop the current timer and stop its onFinish from loading M11 after
                // M10 has taken over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment frag = new M10();
                loadFragment(frag);
            }
        });

        //EJERCICIO SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Names the upcoming exercise and jumps straight to M11, ending the rest
                    // early.
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment frag = new M11();
                loadFragment(frag);
            }
        });

        //BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which prevents two timers counting at once.
                if (!isPaused) return;
                // Cancels a timer that has not yet reached its next tick after a pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the stored remainder, e.g. 8400 ms left at the pause gives a new
                // 8400 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the rest still left: with duration 30, 15000 ms / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On reaching zero this timer loads M11 directly, without the whistle or
                        // speech of the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment frag = new M11();
                        loadFragment(frag);
                    }
                }.start();

            }
        });

        //Iniciar tiempo
        countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds rounded down, e.g. 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns for a paused or abandoned timer, so only an uninterrupted run triggers
                // the whistle, speech and screen change.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the final tick can leave a small value.
                progressBar.setProgress(0);
                Fragment frag = new M11();
                loadFragment(frag);
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the screen is left; onStart restarts only the gif, and
        // continue is needed to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into R.id.content_main without adding the transaction to the
        // back stack.
        FragmentManager fragmentManager2 = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
        fragmentTransaction2.replace(R.id.content_main, fragment);
        fragmentTransaction2.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
