/*
 * Shows a timed countdown for the exercise that FlexEnt02 lists as ejercicio05, with its name, its
 * looping GIF and a progress bar that shrinks as time passes, then replaces itself with M5 when
 * the count runs out. onCreateView pulls the exercise data from static FlexEnt02 fields, wires the
 * buttons and starts the first timer. Pausing, opening the info screen, the arrows and onPause
 * only set the isPaused and isCanceled fields, which every timer checks on each tick. Resuming
 * starts a new timer from timeRemaining, the value the last tick stored. The back arrow loads M4
 * and the forward arrow M5.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M5;

public class P5 extends Fragment {

    /**
     * Source of the "voz" and "pito" switches for speech and whistle; a missing key counts as
     * true.
     */
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from FlexEnt02.timePause; inside onCreateView a local with this name holds the
     * same span in milliseconds.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * While true, each timer cancels itself on its next tick and its onFinish returns early; only
     * continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows just before they replace this fragment, so no timer callback can
     * navigate a second time.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by each unpaused tick and used as the length of the timer that
     * continuar starts.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer last started, so continuar can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    /**
     * Spoken when the back arrow returns to exercise 4.
     */
    String ejercicio0Name; // Nombre del Ejercicio 4
    String ejercicioName; // Nombre del Ejercicio 5
    String ejercicioDesc; // Descripción del Ejercicio 5
    String ejercicioGif; // GIF del Ejercicio 5
    String ejercicioVideo; // VÍDEO del Ejercicio 5

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicio 5
        ejercicio0Name = FlexEnt02.ejercicio04;
        ejercicioName = FlexEnt02.ejercicio05;
        ejercicioDesc = FlexEnt02.desc05;
        ejercicioGif = FlexEnt02.gif05;
        ejercicioVideo = FlexEnt02.video05;

        // Imprimir El Nombre Del Ejercicio.
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        // Parte II: Imprimir el gif del ejercicio.
        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into a byte array for the view; on failure the screen simply
        // shows no animation and setup goes on.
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
        eImg = view.findViewById(R.id.ejer5);
        eImg.setImageResource(R.drawable.ic_ejercicios);
        eImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Pixel height applied to the params before the view is attached, so the first layout uses
        // it.
        eImg.getLayoutParams().height = 100;

        final String title = ejercicioName; // Título para cuando le des click al icono de mostar info.
        final String desc = ejercicioDesc; // Descripción para cuando le des click al icono de mostar info.
        final String gifName = ejercicioGif; // GIF para cuando le des click al icono de mostrar info.
        final String videoName = ejercicioVideo; // VÍDEO para cuando le des click al icono de mostrar info.

        LinearLayout info = view.findViewById(R.id.info); // start the activity
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts on its next tick once the detail screen is opened, and
                // resumes only through continuar.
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
        // Fails with NumberFormatException if timePause is not a plain integer; "15" yields a
        // 15-second countdown.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so that the falling progress value empties the bar from the other
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Speech engine tied to this view: created here and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int seconds = duration;
        // Same span in milliseconds, e.g. 15 s becomes 15000 ms, used for the first timer.
        final long duration = seconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause just raises the flag; the timer notices on its next tick, cancels itself
                // and keeps the last saved timeRemaining.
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
                // Both flags are raised so the current timer stops and its onFinish cannot also
                // navigate once M4 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 4 while stepping back to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the count in the same way and announces exercise 5 before
                // M5 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment;
                fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a prior pause the tap does nothing, so repeated taps cannot start
                // parallel countdowns.
                if (!isPaused) return;
                // The stored timer is cancelled directly, because a paused timer only cancels
                // itself at its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Flags are cleared first; otherwise the new timer's first tick would cancel it
                // straight away.
                isPaused = false;
                isCanceled = false;
                CountDownTimer cnt;
                // Continues from the saved value: stopped at 4200 ms, the new timer lasts 4200 ms
                // and the display restarts at 4.
                cnt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (seconds * 10)) ;
                            progressBar.setProgress(progressPercentage);
                            // Updated on every tick, so pausing again later resumes from the
                            // latest point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes straight to M5, without the whistle or the
                        // announcement the first timer makes.
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M5();
                        loadFragment(fragment);
                    }
                };
                // Stored so that the next resume cancels this timer before starting another.
                countDownTimer = cnt.start();
            }
        });
        CountDownTimer cnt;
        // Ticks every 100 ms; pause, the arrows and onPause never cancel it directly, so each tick
        // tests the flags and cancels when either is set.
        cnt = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds left: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the full span in percent: with seconds = 15 the divisor is 150, so
                    // 4200 ms gives 28.
                    int progressPercentage = (int) (millisUntilFinished / (seconds * 10)) ;
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow tap shortly before the end cancels the whistle, the voice and
                // the move to M5.
                if (isPaused || isCanceled) return;
                // Each sound follows its own preference, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                //Hacer lo que debe suceder cuando el temporizador haya terminado.
                Fragment fragment;
                fragment = new M5();
                loadFragment(fragment);
            }
        };
        // Counting begins as soon as the view is built, before the fragment is shown.
        countDownTimer = cnt.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes when the fragment is visible again; the countdown waits for
        // continuar.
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
        // Any exit from the foreground, such as opening DetailActCls, pauses the count, so coming
        // back needs a tap on continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this needs the fragment attached; it swaps the given
        // fragment into content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit is asynchronous, so the swap takes effect on a later pass of the main thread.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that onCreateView set up; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
