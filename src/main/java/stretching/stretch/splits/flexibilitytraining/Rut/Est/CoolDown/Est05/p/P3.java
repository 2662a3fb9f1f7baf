/*
 * Counts down a pause before the fourth CoolEnt05 exercise and then moves to the next screen.
 * onCreateView takes exercise 03's name, description, GIF and video from CoolEnt05 (with 02 as the
 * previous name), shows the GIF and starts a timer of timePause seconds. Buttons and timers
 * coordinate through isPaused, isCanceled and timeRemaining: flags make a running timer cancel
 * itself, and continuar starts a new one from the saved remainder. A timer that ends unflagged
 * replaces content_main with M3 through loadFragment; left and right switch to M2 or M3
 * immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.CoolEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est05.w.M3;

public class P3 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * True after pause, the info panel, left, right or onPause; only continuar resets it. Timers
     * test it at each tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Left and right raise it so a timer that outlives the replace neither touches the views nor
     * triggers a second navigation.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the last unflagged tick. Continuar's timer starts from
     * it, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the latest timer so continuar can cancel it before creating the next.
     */
    private CountDownTimer contadorActivo;
    /**
     * Pause length in seconds from CoolEnt05.timePause, also used to scale progress to a
     * percentage.
     */
    private int duration;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    public P3() {
        // Constructor vacío requerido
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name (exercise 02) is spoken only by the left button. Every other field here
        // belongs to exercise 03.
        ejercicio0Name = CoolEnt05.ejercicio02;
        ejercicioName = CoolEnt05.ejercicio03;
        ejercicioDesc = CoolEnt05.desc03;
        ejercicioGif = CoolEnt05.gif03;
        ejercicioVideo = CoolEnt05.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // When the GIF cannot be opened or read, the IOException is dropped and the screen
        // continues with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejeImage = rootView.findViewById(R.id.ejer3);
        ejeImage.setImageResource(R.drawable.ic_ejercicios);
        ejeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Heights in LayoutParams are pixels, so this pins the icon at 100 px on any density.
        int desiredHeight = 50 * 2;
        ejeImage.getLayoutParams().height = desiredHeight;

        // Captured by the listener below; the extras carry the exercise data read during creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoEjer3 = rootView.findViewById(R.id.info);
        infoEjer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick. The flag stays raised after DetailActCls
                // closes, so continuar is needed to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // Both preference keys used here, "voz" and "pito", count as enabled until stored as
        // false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on non-numeric text. A value of 0 would make the
        // later division by duration * 10 divide by zero.
        duration = Integer.parseInt(CoolEnt05.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by half a turn, the bar empties from the opposite end as time runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts to milliseconds; 30 seconds becomes 30000.
        final long duracion = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // voz pausa
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks only; the countdown halts on its own once its next tick reads
                    // isPaused.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the replace so the running timer's onFinish returns
                // instead of loading M3 over M2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 03 by name as the screen switches to M3.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());

            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Cancels the previous timer so pressing continuar mid-countdown never leaves two
                // timers running.
                if (contadorActivo != null) {
                    contadorActivo.cancel();
                }
                // Restarts from timeRemaining. For example, 7800 ms left in a 30 s pause shows 7
                // and progress 7800 / 300 = 26. When it runs out it goes to M3 with no whistle or
                // announcement.
                CountDownTimer contador = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by truncation, so 2999 ms displays 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                contadorActivo = contador;
                contador.start();
            }
        });

        CountDownTimer contador = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pausing does not stop the timer from outside. It cancels itself on its next tick, at
                // most 100 ms later, and timeRemaining keeps the last value seen before that.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage remaining, since millis / (seconds * 10) = millis * 100 /
                    // (seconds * 1000). For a 20 s pause with 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared to 0 so it shows empty whatever the final tick set.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        contadorActivo = contador;
        contador.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused is untouched, so a stopped countdown resumes only
        // through continuar.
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
        // Leaving the foreground, for instance when DetailActCls opens, raises isPaused so the
        // running timer cancels itself.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is null otherwise. commit() queues
        // the replace rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }


}
