/*
 * Shows a timed countdown for the exercise that FlexEnt02 lists as ejercicio04, with its name, its
 * looping GIF and a shrinking progress bar, then replaces itself with M4 when the count runs out.
 * onCreateView reads the exercise data from static fields of FlexEnt02, wires the buttons and
 * starts the first timer. Pause, the info panel, the arrows and onPause only set the shared
 * isPaused and isCanceled flags, which each timer checks on its next tick. The continue button
 * starts a fresh timer from timeRemaining, the value the last tick saved. The back and forward
 * arrows load M3 or M4 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M4;

public class P4 extends Fragment {

    /**
     * Default shared preferences; only the "voz" (speech) and "pito" (whistle) booleans are read,
     * and both count as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from FlexEnt02.timePause; the local of the same
     * name in onCreateView holds milliseconds instead.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause; while it is true, any running timer cancels
     * itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which also replace this fragment, so a timer callback arriving after
     * that cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar starts its new timer from this value,
     * so a resume picks up where the count stopped.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * Also spoken by the back arrow as it returns to the previous exercise.
     */
    String ejercicio0Name; // Nombre del Ejercicio 3
    String ejercicioName; // Nombre del Ejercicio 4
    String ejercicioDesc; // Descripción del Ejercicio 4
    String ejercicioGif; // GIF del Ejercicio 4
    String ejercicioVideo; // VÍDEO del Ejercicio 4

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicio 4
        ejercicio0Name = FlexEnt02.ejercicio03;
        ejercicioName = FlexEnt02.ejercicio04;
        ejercicioDesc = FlexEnt02.desc04;
        ejercicioGif = FlexEnt02.gif04;
        ejercicioVideo = FlexEnt02.video04;

        // Imprimir El Nombre Del Ejercicio.
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        // Parte II: Imprimir el gif del ejercicio.
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF at the assets path in ejercicioGif is read into memory before being handed to
        // the view; if it can't be opened, the screen carries on without an animation.
        try {
            byte[] buffer;
            buffer = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(buffer);
            gifImageView.startAnimation();
        }
        catch (IOException e) {
            // Manejo de excepción para la función IOUtils de la librería Apache Commons.
        }

        // Imprimir El Logo Del Ejercicio.
        ImageView eImg;
        eImg = view.findViewById(R.id.ejer4);
        eImg.setImageResource(R.drawable.ic_ejercicios);
        eImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels on the layout params before the inflated view is attached, so it
        // takes effect at the first layout.
        eImg.getLayoutParams().height = 100;

        final String title = ejercicioName; // Título para cuando le des click al icono de mostrar info.
        final String desc = ejercicioDesc; // Descripción para cuando le des click al icono de mostrar info.
        final String gifName = ejercicioGif; // GIF para cuando le des click al icono de mostrar info.
        final String videoName = ejercicioVideo; // VÍDEO para cuando le des click al icono de mostrar info.

        LinearLayout info = view.findViewById(R.id.info); // start the activity
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen marks the count paused; the timer stops on its next
                // tick and only continuar restarts it.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class); // Usar DetailActCls.class.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView mensaje = view.findViewById(R.id.textPausa);
        mensaje.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer, which
        // stops the view from being created; "10" gives 10 seconds.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose progress falls as time runs out, drains toward the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // A new TTSManager is made for each view and shut down in onDestroyView, so it lives as
        // long as this view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int seconds = duration;
        // Shadows the field with the same seconds in milliseconds, e.g. 10 s gives 10000 ms, the
        // length of the first timer.
        final long duration = seconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels, and its onFinish does nothing,
                // before M3 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, ejercicio03, as the screen goes back.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment;
                fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward stops this countdown the same way and announces exercise 4
                // before M4 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume is ignored unless something paused the count, so repeated taps cannot
                // start timers side by side.
                if (!isPaused) return;
                // Cancels the stored timer as well, since a paused timer only cancels itself when
                // its next tick arrives.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                CountDownTimer cnt;
                // Restarts from the saved milliseconds: paused at 6300 ms, the new timer runs 6300
                // ms and the display resumes at 6.
                cnt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (seconds * 10)) ;
                            progressBar.setProgress(progressPercentage);
                            // Keeps the saved value current, so a later pause resumes from this
                            // point again.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume loads M4 without the
                        // whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M4();
                        loadFragment(fragment);
                    }
                };
                // The started timer replaces the stored one, so the next resume cancels this one.
                countDownTimer = cnt.start();
            }
        });
        CountDownTimer cnt;
        // Ticks every 100 ms. Every tick checks the flags because pause, the arrows and onPause
        // only set flags and never cancel this timer.
        cnt = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full countdown: with seconds = 10 the divisor is 100, so
                    // 6300 ms gives 63 and the bar falls toward 0.
                    int progressPercentage = (int) (millisUntilFinished / (seconds * 10)) ;
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or an arrow tap just before the end suppresses the whistle, the voice
                // and the move to M4.
                if (isPaused || isCanceled) return;
                // Whistle and voice each follow their own preference, and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                //Hacer lo que debe suceder cuando el temporizador haya terminado.
                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }
        };
        // The first timer starts as soon as the view is built, before onStart runs.
        countDownTimer = cnt.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continuar.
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
        // Leaving the screen, for example to DetailActCls, pauses the count through the flag, so
        // returning needs a tap on continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is dereferenced; it replaces
        // whatever content_main holds with the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous, so the replacement happens on a later pass of the main thread.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }

}
