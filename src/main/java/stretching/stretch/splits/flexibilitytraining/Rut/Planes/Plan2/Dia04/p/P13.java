/*
 * Shows a timed rest screen before the exercise whose name, description, gif and video come from
 * the Dia04 fields numbered 13, then moves on to M13 when the countdown ends. A CountDownTimer
 * ticking every 100 ms refreshes the seconds label and progress bar and records the time left in
 * timeRemaining. The pause, info, back and forward controls only raise the isPaused and isCanceled
 * flags, and a running timer cancels itself at its next tick once either is raised. The continue
 * button starts a new timer from timeRemaining, and M12 or M13 is shown through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer callback; while true, ticks cancel their timer and onFinish returns
     * early.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and forward controls so a timer still running cannot load another screen
     * from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, used as the starting point when continue
     * is pressed.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, held so continue can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, spoken when the back control is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Inflates the rest layout, fills it from Dia04 and starts the first countdown right away;
     * each call makes its own TTSManager, shut down in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04.ejercicio12;
        ejercicioName= Dia04.ejercicio13;
        ejercicioDesc= Dia04.desc13;
        ejercicioGif= Dia04.gif13;
        ejercicioVideo= Dia04.video13;

        //seteamos el titulo
        TextView info = (TextView) view.findViewById(R.id.titulo);
        info.setText(ejercicioName);

        //Seteamos el gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If the gif asset cannot be read, the exception is swallowed below and the countdown
            // carries on without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Shows this step's icon in red at a height of 100 pixels.
        ImageView ico = (ImageView) view.findViewById(R.id.ejer13);
        ico.setImageResource(R.drawable.ic_ejercicios);
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ico.getLayoutParams().height = 100;


        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        // Viewing the details pauses the countdown; after returning it stays paused until continue
        // is pressed.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);//Optional parameters
                myIntent.putExtra("desc", desc);//Optional parameters
                myIntent.putExtra("gif", gif);//Optional parameters
                myIntent.putExtra("video", video);//Optional parameters
                startActivity(myIntent);
            }
        });
        //seteamos el texto preparate
        TextView preparate = (TextView) view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //definimos acciones para el progressbar
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest time in seconds; a non-numeric timePause throws NumberFormatException, and 20
        // would give totalProgressTime 20000 ms.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the other side as the progress value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final int totalProgressTime = duration * 1000;

        //Acciones de los controles
        //Boton Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts are on unless the "voz" preference is false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        //Controles de navegacion
        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before navigating so the running timer stops at its next tick
                // rather than loading M13 from onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });
        //Boton continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, which keeps repeated taps from
                // starting extra timers.
                if (!isPaused) return;
                // Cancels the earlier timer in case it has not yet hit a tick that stops it.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Runs only for the time saved at the last tick, not the whole rest time.
                CountDownTimer timer1 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest time left: with duration 20 and 5000 ms
                            // remaining, 5000 / 200 gives 25; duration must not be zero, as it
                            // sets the divisor.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M13 at the end, without the whistle
                        // or voice of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                countDownTimer = timer1.start();
            }
        });
        // Initial countdown over the full rest time, started as the view is built.
        CountDownTimer timer = new CountDownTimer(totalProgressTime, 100) {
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
                if (isPaused || isCanceled) return;
                // The whistle sounds unless the "pito" preference is false, and the next exercise
                // name is then spoken.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown remains paused until continue is pressed.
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
        // Pauses the countdown when the screen is left; the timer cancels itself on its next tick.
        isPaused = true;

    }
    /**
     * Replaces whatever is in content_main with the given fragment; getActivity is null once the
     * fragment is detached, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView.
        ttsManager.shutDown();
    }
}
