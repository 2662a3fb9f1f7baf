/*
 * Runs the rest countdown before the exercise that Dia13 keeps in ejercicio11, desc11, gif11 and
 * video11, shows that exercise's GIF, and switches to M11 when time runs out. onCreateView copies
 * the exercise data from Dia13's static fields, wires the buttons and starts a timer that ticks
 * every 100 ms, updating the seconds text and a progress bar. The timers and click handlers share
 * isPaused, isCanceled and timeRemaining. Buttons and onPause set the flags, the running timer
 * cancels itself on its next tick, and continuar starts a new timer from timeRemaining. Fragment
 * changes go through loadFragment, which swaps content in the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M11;

public class P11 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia13.timePause; it sizes the first timer and
     * scales the progress bar, so the string must parse as an int or onCreateView throws
     * NumberFormatException.
     */
    private int duration;

    // Variables
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons just before leaving, so no pending
     * onFinish loads a second fragment; continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, written by both timers; a pause taken at 8,700
     * ms makes continuar start an 8,700 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * The timer started last, kept so continuar can cancel it directly before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the exercise before this pause, spoken when the left button goes back to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio10 is read only for the back button; the other four values all describe the
        // upcoming exercise.
        ejercicio0Name = Dia13.ejercicio10;
        ejercicioName = Dia13.ejercicio11;
        ejercicioDesc = Dia13.desc11;
        ejercicioGif = Dia13.gif11;
        ejercicioVideo = Dia13.video11;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // Reads the whole asset into memory before handing the bytes to the view; if it cannot
            // be opened or read, the IOException is swallowed and no bytes are set, while the rest
            // of the screen is built as usual.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // BOTON
        ImageView ejercicio = view.findViewById(R.id.ejer11);
        // Marks this exercise's icon, ejer11, as the current one with a red tint and a height of
        // 100 pixels, set before the view is first laid out.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Local copies captured by the info listener and sent as the titulo, desc, gif and video
        // extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening the details also pauses the countdown, and onPause keeps it paused, so
                // on return the timer waits for continuar.
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titulo);
                detailActivity.putExtra("desc", desc);
                detailActivity.putExtra("gif", gif);
                detailActivity.putExtra("video", video);
                startActivity(detailActivity);
            }
        });

        // PLAN CONFIG
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls from 100 toward 0, shrinks from the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // One TTSManager per view, released in onDestroyView; every spoken line is gated on the
        // voz preference, which defaults to true.
        ttsManager.init(getContext());

        // PAUSA
        long mils = duration * 1000;

        // The first timer's length is duration * 1000, so duration 20 gives 20,000 ms, or about
        // 200 ticks. This button only stops the GIF and sets the flag; the timer stops itself on
        // its next tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself and its onFinish, if reached, returns without loading anything.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());

            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: it speaks the upcoming exercise's name, as onFinish
                // does, and goes straight to M11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());

            }
        });
        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only while paused, so presses while counting cannot start a second timer;
                // the stored timer is cancelled in case it has not ticked since the flag was set.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume the timer from where it left off
                // Each continuar press starts a new timer from the last recorded tick. If none ran
                // yet, timeRemaining is still 0.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) { // SI ES PAUSADO CANCEL
                            cancel();
                            return;
                        }

                        // Integer division truncates, so anything from 8,999 down to 8,000 ms
                        // shows 8, and the text reads 0 through the last second.
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // PROGRESSBAR
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Maps the remaining time onto 0 to 100 with the same scale as the first
                        // timer, so the bar continues where it stopped. For example, duration 20
                        // and 8,700 ms left give 8700 / 200 = 43. Duration must be non-zero for
                        // this division.
                        progressBar.setProgress(progress);

                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, a resumed countdown goes to M11
                        // without the whistle or the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        // SONIDO
        CountDownTimer timerSonido = new CountDownTimer(mils, 100) {
            public void onTick(long millisUntilFinished) {

                // Apart from continuar, which cancels the stored timer, these flags are the only
                // way to stop one. Any other button or onPause sets a flag, and the next tick,
                // within 100 ms, cancels. timeRemaining keeps the last tick for continuar.
                if(isPaused || isCanceled) { // SI ES PAUSADO CANCEL
                    cancel();
                    return;
                }

                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));

                // PROGRESSBAR
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Update the time remaining
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Reached only when the first countdown runs out unpaused. The whistle plays if
                // pito is on and the upcoming name is spoken if voz is on, both defaulting to
                // true, and then the bar is zeroed before the switch.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        // Counting begins as soon as the view is created, before onStart runs.
        countDownTimer = timerSonido.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the countdown stays stopped because onPause left isPaused set.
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
        // Any departure from the screen, including the details activity, pauses the countdown
        // through this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached. replace removes
        // this fragment, which leads to onDestroyView and the TTS shutdown.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, tying it to the view's lifetime.
        ttsManager.shutDown();
    }
}
