/*
 * Shows the rest screen that comes before Dia09's second exercise, with its title, looping GIF, a
 * red marker and a countdown of Dia09.timePause seconds. onCreateView builds the view, wires the
 * buttons and starts the first timer. The timer callbacks, button listeners and lifecycle methods
 * share the isPaused, isCanceled and timeRemaining fields. Pausing only sets a flag, and the timer
 * cancels itself on its next tick. Continue starts a fresh timer from timeRemaining. When the
 * countdown ends or right is tapped, loadFragment swaps in M2, and left swaps in M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Whole seconds parsed from Dia09.timePause. It also sets the progress divisor, so it must be
     * positive: at zero, duration*10 is 0 and the division in onTick throws ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Both timers read these flags on every tick and cancel themselves when either is set. Only
     * the left and right buttons set isCanceled to true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished written by a live tick, so continue resumes from where the
     * countdown stopped, for example 7300 ms rather than the full duration.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer most recently started, so continue can cancel it before it starts another.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this one, spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once here, from static fields, at view creation.
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        // poner título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // img
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into a byte array. If it throws IOException, the empty catch
            // leaves the screen working with no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // icono
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px, not 100 dp.
        ejer2.getLayoutParams().height = 100;

        // info ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoEjercicio = (LinearLayout) view.findViewById(R.id.info);

        // Stops the GIF and raises isPaused, so the countdown cancels itself within one 100 ms
        // tick. It then opens DetailActCls with the four extras. On return, the user must tap
        // continue to resume.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // pausa
        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration
        duration = Integer.parseInt(Dia09.timePause);

        // empieza progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so that the falling progress value drains the bar from the other
        // side.
        progressBar.setRotation(180);

        // inicia countdowntimer
        textView = (TextView) view.findViewById(R.id.timer);

        // create tts manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // time de duración
        long milliseconds = duration * 1000;

        // abajo lista botones
        // pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Only raises the flag. The running timer notices it on its next tick, cancels, and leaves
        // timeRemaining at its last value.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // VOZ shared preference
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the running timer and makes any onFinish that is
                // already queued return at once.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the previous exercise screen, M1, after speaking its name.
                loadFragment(new M1());
            }
        });

        // siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the countdown and opens this exercise's screen, M2.
                loadFragment(new M2());
            }
        });

        // continuar
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns unless the user paused first, which stops a second timer from running
                // alongside one that is still live.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // VOZ shared preference
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with a new timer over the remaining time. Unlike the first timer, its
                // onFinish goes straight to M2 with no whistle and no spoken name.
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a 0 to 100 percentage. With duration
                            // 20, 15000 ms left gives 15000 / 200 = 75.
                            int i  = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };
                countDownTimer = cdt.start();

            }
        });

        // The first countdown, started at once over the full duration.
        CountDownTimer cdt = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i  = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Stops a timer that was paused or cancelled just before it finished from moving
                // to the next screen.
                if (isPaused || isCanceled) return;
                // PITO shared preference
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // VOZ shared preference
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // reset progress bar a 0
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer = cdt.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If isPaused is set, the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the foreground pauses the countdown, so it does not run on in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Relies on getActivity(), so this only works while the fragment is attached. The
        // transaction replaces whatever fills content_main.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, f);
        t.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, since a new one is made each time the
        // view is built.
        ttsManager.shutDown();
    }

}
