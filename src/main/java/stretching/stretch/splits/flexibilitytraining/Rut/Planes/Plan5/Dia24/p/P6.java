/*
 * Runs the rest countdown shown before the exercise stored as Dia24.ejercicio06, displaying its
 * name and looping GIF while a timer counts down Dia24.timePause seconds. A CountDownTimer ticking
 * every 100 ms shows the whole seconds left and a progress value, and saves the remaining
 * milliseconds in timeRemaining. The pause, back, forward and info buttons and onPause set
 * isPaused or isCanceled, which make the next tick cancel the timer. Continue starts a new timer
 * from timeRemaining, so resuming is a cancel-and-restart. An unflagged finish, like the forward
 * button, replaces content_main with M6; back loads M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M6;

public class P6 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Previous exercise's name, spoken when back returns to M5; ejercicioName is spoken on forward
     * and when the first countdown ends.
     */
    String ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, also the divisor that scales remaining milliseconds into the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Read by every tick: once true, the running timer cancels itself on its next tick. Only the
     * continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by back and forward so that neither tick nor onFinish acts after this screen has been
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick, so up to 100 ms behind the real stop; it
     * stays 0 until a tick has run, and it is the length continue restarts with.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia24.ejercicio05;
        ejercicioName = Dia24.ejercicio06;
        ejercicioDesc = Dia24.desc06;
        ejercicioGif = Dia24.gif06;
        ejercicioVideo = Dia24.video06;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        byte[] bytes = null;
        try {
            // The GIF is read fully into memory from the assets path; if it can't be read the
            // exception is dropped and the screen is built without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's slot in the layout's row of indicators by tinting it and setting
        // its height to 100 pixels.
        ImageView image2 = rootView.findViewById(R.id.ejer6);
        image2.setImageResource(R.drawable.ic_ejercicios);
        image2.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image2.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown on its next tick; onStart restarts
                // only the GIF, so the user must press continue to resume the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView title2 = rootView.findViewById(R.id.textPausa);
        title2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia24.timePause must be an integer string; parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia24.timePause); //leemos el tiempo desde la configuracion

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as the value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // One speech engine per view, released in onDestroyView.
        ttsManager = new TTSManager(); //voz
        ttsManager.init(getContext());
        // For example 30 seconds gives 30000 ms for the first timer.
        int milisegundos = duration * 1000;

        ImageView p = rootView.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = rootView.findViewById(R.id.left); //ir al ejercicio anterior
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags lets the running timer cancel itself instead of later
                // replacing the fragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right); //ir al siguiente ejercicio
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView c = rootView.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless the countdown was paused.
                if (!isPaused) return;
                // Stops the previous timer so two timers never update the same views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Flags are cleared before start so the new timer's first tick is not treated as a
                // cancel.
                isPaused = false;
                isCanceled = false;


                // Runs only the remaining time; when it ends it moves to M6 without the whistle or
                // spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    //duracion y la cuenta del hilo cada 100 milisegundos es decir 1000 es 1 segundo y 100 m/seg
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 100 at the start and 0 at the end: with duration 30, 15000
                            // / 300 = 50.
                            int proRestante = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(proRestante);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is created.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            //duracion y la cuenta del hilo cada 100 milisegundos es decir 1000 es 1 segundo y 100 m/seg
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2900 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int proRestante = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(proRestante);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or canceled countdown must not advance; back or forward has already
                // replaced the screen, or continue owns the timing.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken next-exercise name each depend on their own
                // preference, both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation stopped in onStop; the countdown stays as it was.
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
        // Leaving the screen freezes the countdown on its next tick until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the hosting activity; commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); //paso al siguiente fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView so the speech engine doesn't outlive this view.
        ttsManager.shutDown();
    }
}
