/*
 * Runs the first exercise of the routine as a timed step. It shows the exercise name and GIF from
 * WaEnt06 and counts down timeSerie seconds with a 100 ms timer that drives a progress bar and a
 * seconds label. When the countdown ends, it hands the content_main container to P2. The pause,
 * left, continue and right buttons share the isPaused, isCanceled and timeRemaining fields with
 * the timer callbacks; this is how pausing stops a timer and continue restarts it from the saved
 * time. Spoken cues and a whistle depend on the voz and pito default preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.p.P2;

public class M1 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue starts a new timer from this
     * value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so that continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is fixed to the first exercise, and ejercicioNext holds the second name
        // for the spoken cue before P2.
        ejercicio = WaEnt06.ejercicio01;
        desc = WaEnt06.desc01;
        gif = WaEnt06.gif01;
        video = WaEnt06.video01;
        ejercicioNext = WaEnt06.ejercicio02;

        //Ejercicio

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtén una referencia al GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

// Abre el archivo GIF y obtén la referencia al InputStream
        InputStream inputStream = null;
        try {
            // A missing or unreadable GIF asset is ignored and leaves the view empty; the
            // countdown still starts.
            inputStream = this.getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies so that the info click listener can put them into the intent.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = rootView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        int newWidth1 = 100;
        int newHeight1 = 100;
        ViewGroup.LayoutParams params1 = ejer1.getLayoutParams();
        params1.height = newHeight1;
        params1.height = newWidth1;

        //Info

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating an intent with the exercise details

                gifImageView.stopAnimation();
                // Marks the timer paused before DetailActCls opens, so the running countdown
                // cancels itself on its next tick.
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", title);
                mIntent.putExtra("desc", description);
                mIntent.putExtra("gif", gifName);
                mIntent.putExtra("video", videoName);
                startActivity(mIntent);
            }
        });



        //Cronometro
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, since parseInt throws NumberFormatException
        // otherwise. This value is both the countdown length in seconds and part of the progress
        // divisor.
        duration = Integer.parseInt(WaEnt06.timeSerie);

        //Dar Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless a pause happened, so tapping it mid-countdown
                // cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Clears both flags and starts a new timer from timeRemaining. The old timer is
                // cancelled just above.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts only the saved remaining time, and progress keeps the
                // full-length scale: with timeSerie 30 and 12000 ms left, the bar restarts at
                // 12000 / 300 = 40.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!(isPaused || isCanceled)) {
                            // actualiza los valores de tiempo y la barra de progreso con el tiempo restante
                            textView.setText(String.valueOf(l / 1000));
                            int progressValue = (int) (l / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = l;
                        } else {
                            cancel(); // cancela el contador si se ha cancelado o se ha pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }

                }.start();
                // Spoken cues play unless the voz preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });


        //Cronometro

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only sets the flag. The timer notices it at its next tick, at most about
                // 100 ms later, cancels itself and keeps timeRemaining from the last unpaused
                // tick.
                gifImageView.stopAnimation(); // pausar la animación
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // actualizar el estado de pausa.
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves exactly like pause: it stops the GIF, speaks the pause cue and sets
                // isPaused.
                gifImageView.stopAnimation(); // pausar la animación
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // actualizar el estado de pausa.
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags means neither onTick nor onFinish of the running timer can
                // advance the screen again after this handler loads P2 itself.
                isPaused = true; // actualizar el estado de pausa.
                isCanceled = true; // actualizar el estado de tiempo cancelado.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P2());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

//Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the CountDownTimer with the specified duration

        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long l) {
                if (!(isPaused || isCanceled)) {
                    // actualiza los valores de tiempo y la barra de progreso con el tiempo restante
                    textView.setText(String.valueOf(l / 1000));
                    // Progress is the percent of time left, because l / (duration * 10) equals l *
                    // 100 / (duration * 1000): at 15000 ms of 30000 it is 50. The label truncates
                    // to whole seconds, so 29950 ms shows 29.
                    int progressValue = (int) (l / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = l;
                } else {
                    cancel(); // cancela el contador si se ha cancelado o se ha pausado
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped step must not advance, so only a countdown that ran out
                // unpaused reaches onCountdownFinish.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;

    }

    //gif restart on screen on
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, though the countdown stays
        // paused until continue is tapped.
        gifImageView.startAnimation();
    }

    //gif stops when the fragment is stopped
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // stop the GIF animation if it is running
        // Whenever the fragment leaves the foreground the countdown is paused too, so resuming
        // needs the continue button.
        isPaused = true; // set a flag to indicate that the GIF is paused
    }


    /**
     * Steps in order: reset progress, whistle unless pito is stored false, speak the pause cue
     * plus the next exercise name unless voz is stored false, then replace this fragment with P2.
     */
    private void onCountdownFinish() {
        // Code to execute when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so the replacement goes into the same
        // content_main container that ActivityFrags fills. No back stack entry is added.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager set up in onCreateView, tying its lifetime to this fragment's
        // view.
        ttsManager.shutDown();
    }
}
