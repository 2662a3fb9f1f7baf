/*
 * Shows the rest countdown before the exercise whose data sits in Dia20's *12 fields. It reads
 * that exercise's name, description, GIF and video from static fields of Dia20, plays the GIF, and
 * counts Dia20.timePause seconds down on a rotated progress bar and a seconds label. The isPaused
 * and isCanceled flags are shared by the buttons, the lifecycle methods and both timers: once
 * either flag is set, a running timer cancels itself on its next tick and its onFinish does
 * nothing. When the countdown ends it may whistle and speak the exercise name, depending on
 * preferences, and then replaces content_main with M12. The arrows jump straight to M11 or M12,
 * and continuar restarts counting from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M12;

public class P12 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last running tick. Continuar starts its new timer from this
     * value, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds, parsed from Dia20.timePause. It also scales the progress value in
     * both onTick methods.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and arrow buttons and by onPause. A running timer checks it on every
     * tick and cancels itself, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also replace the fragment. Together with isPaused it
     * stops a timer that is still counting from loading another fragment in onFinish.
     */
    private boolean isCanceled = false;


    private SharedPreferences sharedPref;


    private GifImageView gifImageView;
    /**
     * Name of the previous exercise (Dia20.ejercicio11), spoken when the left arrow goes back to
     * M11.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio11;
        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif = Dia20.gif12;
        ejercicioVideo = Dia20.video12;


        TextView planTxt = rootView.findViewById(R.id.titulo);

        planTxt.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // The GIF path names a file in the app's assets. Its bytes are read whole and handed
            // to the view before the animation starts.
            byte[] imageData = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(imageData);gifImageView.startAnimation();
        } catch (IOException ex) {
            // Si el GIF no se puede leer, la vista queda vacía
        }
        // Highlights the ejer12 icon with a red SRC_IN tint and sets its layout height to 100
        // pixels.
        ImageView ejercicio = rootView.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // These final copies let the anonymous listener below use the values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout infoBtn = rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // Opening the detail screen pauses the countdown so it does not run out
                        // behind the activity. Continuar resumes it.
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo",titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        TextView textPausa = rootView.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        // Obtener las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la cantidad de segundos del temporizador desde Dia20
        duration = Integer.parseInt(Dia20.timePause);

        // Inicializar el ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end, so it shrinks in that
        // direction as progress drops.
        progressBar.setRotation(180);

        // Inicializar el TextView
        textView = rootView.findViewById(R.id.timer);

        // A new TTS manager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of 15 gives 15000 ms.
        long millisInFuture = duration*1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gifImageView.stopAnimation();
                        // Only the flag is set here. The timer notices it on its next 100 ms tick
                        // and cancels, leaving timeRemaining at the last value shown.
                        isPaused = true;

                        if(sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                    }
                }
        );

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting both flags stops this fragment's timer and makes its onFinish
                        // return, so it cannot load a second fragment after M11 has replaced this
                        // one.
                        isPaused = true;
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }
                        M11 nextFragment = new M11();
                        loadFragment(nextFragment);

                    }
                }
        );

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the rest. The same pair of flags halts the timer before M12 is
                        // loaded, and the upcoming exercise's name is spoken.
                        isPaused = true;
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        M12 nextFragment = new M12();
                        loadFragment(nextFragment);

                    }
                }
        );

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignored while counting runs, so a second timer is never started
                        // alongside a live one.
                        if (!isPaused) return;
                        // The old timer is also cancelled directly, in case it has not yet reached
                        // a tick that sees the flag.
                        if (countDownTimer != null) countDownTimer.cancel();
                        if(sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }

                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Crear un nuevo temporizador con el tiempo restante
                        // A new timer is built because a cancelled one is not restarted. This one
                        // runs from the saved remaining time, not from the full duration.
                        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Si se ha pausado o cancelado, detener el temporizador
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Aquí actualizamos el TextView y el ProgressBar

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Gives the remaining share as a percentage: with duration 20
                                    // the divisor is 200, so 15000 ms left gives 75.
                                    int progreso = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progreso);
                                    timeRemaining = millisUntilFinished;
                                }
                            }
                            @Override
                            public void onFinish() {
                                // A pause or arrow press that came after the last tick makes the
                                // finish do nothing.
                                if (isPaused || isCanceled) return;
                                M12 nextFragment = new M12();
                                loadFragment(nextFragment);

                            }
                        };
                        // countDownTimer now points at this timer, so a later continuar cancels it
                        // rather than the first one.
                        countDownTimer = timer.start();
                    }
                });


// Crear el temporizador
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si se ha pausado o cancelado, detener el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Aquí actualizamos el TextView y el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same scale as on resume: with duration 10 and 4300 ms left, the
                    // divisor is 100 and the progress is 43.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    // Saved on each tick so that a pause can resume from where counting stopped.
                    timeRemaining = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause, info or arrow press must not move on to M12.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name each depend on a preference that is treated as
                // on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Progress is zeroed because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                M12 nextFragment = new M12();
                loadFragment(nextFragment);
            }
        };

        // Iniciar el temporizador
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each start, although after onPause the countdown stays stopped until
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
        // Leaving the screen pauses the countdown, and returning does not resume it by itself.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It needs the fragment to be
     * attached, since it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragmento de content_main con el nuevo
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView. Every listener that speaks uses it, so
        // it is released only when the view goes.
        ttsManager.shutDown();
    }
}
