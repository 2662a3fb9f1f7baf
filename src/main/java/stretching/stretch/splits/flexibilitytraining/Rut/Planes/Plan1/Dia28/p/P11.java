/*
 * Drives the countdown before the next exercise, using Dia28's "11" fields for the title, GIF and
 * details and Dia28's "10" name as the previous exercise. When the countdown ends it swaps itself
 * for M11. Two flags, isPaused and isCanceled, are shared between the buttons, the lifecycle
 * callbacks and the timer callbacks. Stopping works by raising a flag, and the timer notices it on
 * its next tick and cancels itself. Resuming reads timeRemaining, which only the running ticks
 * update, and builds a new timer from it. Voice prompts and the whistle are gated by shared
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M11;

public class P11 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken before going back. The
     * rest belong to the exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in seconds. It is used for the first timer's length and as the divisor when
     * scaling progress.
     */
    private int duration;
    /**
     * Both flags are read by every onTick and onFinish below. Either one being true cancels the
     * active timer at its next tick and turns its finish into a no-op.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last time left seen by a running tick. Until the first tick it is 0, and a resume from
     * that point starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The data is read from Dia28's static fields only once, so they must be filled in before
        // this view is inflated.
        ejercicio0Name = Dia28.ejercicio10;
        ejercicioName = Dia28.ejercicio11;
        ejercicioDesc = Dia28.desc11;
        ejercicioGif = Dia28.gif11;
        ejercicioVideo = Dia28.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // **************** Gif **************
        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // On an IOException the GIF simply stays empty, and the rest of onCreateView carries
            // on.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Icon Ejercicio
        ImageView ejercicioImg = view.findViewById(R.id.ejer11);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is first laid out.
        ejercicioImg.getLayoutParams().height = 100;


        // Informacion
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running while the detail activity is open.
                // onPause also sets the flag, so the countdown needs continue afterwards.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // **************** texto Pausa ventana **************
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //**************** Inicio Coundown Timer **********
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt rejects anything other than a whole number, which would end view
        // creation with an exception.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, with 20 seconds this gives 20000 ms.
        long durationInMillis = duration * 1000;

        // Botón pausar
        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset "voz" preference is treated as true, and the same default applies to
                // every prompt here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Botón igquierda
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops the old timer on its next tick and stops its finish
                // step from also loading M11 after M10 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        // Botón derecha
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        // Botón para continuar la cuenta regresiva con el tiempo restante
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ignores presses while the countdown is running, so repeated taps cannot
                // stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer continues from timeRemaining. Its finish goes straight to M11
                // without the whistle or the spoken name used by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The time left is scaled to hundredths of the pause. For example,
                            // with duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();

            }
        });


        // Creamos un nuevo CountdownTimer y lo ponemos en acción
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                // This catches a pause or navigation that came after the final tick, so no
                // transition happens twice.
                if (isPaused || isCanceled) return;

                // "pito" defaults to true. The whistle plays before the next exercise's name is
                // spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // The bar is cleared explicitly, since the last tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on every visible start, though the countdown itself waits for
        // continue.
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
        // Any trip away from the screen halts the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        FragmentTransaction transiction = getActivity().getSupportFragmentManager().beginTransaction();        //  FRAGMENT MANAGER PARA MOSTRAR
        // Swaps the fragment shown in content_main of the hosting activity.
        transiction.replace(R.id.content_main, fragment);
        // The transaction is committed without a back-stack entry, so Back skips this screen. The
        // swap happens when the manager runs it, not at this line.
        transiction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the speech engine that was created in onCreateView for this view.
        ttsManager.shutDown();
    }

}
