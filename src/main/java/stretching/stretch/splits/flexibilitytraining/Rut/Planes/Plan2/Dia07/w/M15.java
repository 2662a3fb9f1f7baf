/*
 * Shows the last timed exercise from the static Dia07 data, counts it down, then closes the
 * workout instead of loading another fragment. onCreateView fills in the title, GIF and info link,
 * reads the shared preferences, creates the TTS helper and starts the first timer. The listeners
 * and lifecycle callbacks interact only through isPaused, isCanceled and timeRemaining. A pause
 * only sets a flag; the next tick cancels its own timer, and timeRemaining keeps the last ticked
 * value for continuar. Both the natural end and the right button lead to finishWorkout.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;

/**
 * Exercise 15 of Dia07. It runs a countdown of Dia07.timeSerie seconds with optional voice and
 * whistle, then ends the workout when the time runs out or right is pressed.
 */
public class M15 extends Fragment {

    //info
    String ejercicio;
    /**
     * These values are read from Dia07 in onCreateView and passed unchanged to DetailActCls as
     * extras by the info link.
     */
    String desc;
    String gif;
    String video;




    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Dia07.timeSerie with Integer.parseInt; a non-integer string throws
     * NumberFormatException and aborts onCreateView.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, left, info and onPause; the running timer cancels itself at its next tick when
     * it sees the flag, and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by right and cleared by continuar; it stops ticks and onFinish in the same way as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the starting point for continuar; it stays 0 if
     * a pause comes before the first tick, so continuar would then start a 0 ms timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //set info data
        ejercicio = Dia07.ejercicio15;
        desc = Dia07.desc15;
        gif = Dia07.gif15;
        video = Dia07.video15;

        //set title
        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // Obtener referencia al GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset is read whole into memory; an IOException leaves the view empty, and onStart
        // still calls startAnimation on it.
        try {
            // Cargar el GIF desde la carpeta de assets
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si el GIF no se pudo cargar, se ignora
        }
        //datos INTENT
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //set imagen nivel
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        // Sets the icon on this exercise's own id, ejer15, in the layout shared by the exercise
        // fragments.
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Establecer el alto en píxeles
        int alturaPixeles = 100; // Puedes ajustar este valor según tus necesidades
        // The height is in raw pixels rather than dp, so the icon's size on screen varies with
        // density.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = alturaPixeles;
        imageView.getLayoutParams().height = alturaPixeles;

        //INTENT Info
        LinearLayout linearLayoutInfo = (LinearLayout) view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The timer cancels itself at its next tick while DetailActCls is open; it resumes
                // only through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // get data time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // set TIME
        duration = Integer.parseInt(Dia07.timeSerie);

        //continuar

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while running, so no second timer is started over a live one.
                if (!isPaused) return;
                // This cancel must come before the flags are cleared, or an old timer that has not
                // ticked since the pause would keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear nuevo temporizador con el tiempo restante




                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the exercise left: with duration 45 the divisor is 450,
                            // so 45000 ms gives 100, 22500 gives 50 and 449 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();


                //voice
                if (sharedPref.getBoolean("voz",true)){
                    //set voz
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is always created in onCreateView before any click can reach
                    // this.
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        //pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    //set voz
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only a flag is set; the timer cancels itself at its next tick, and timeRemaining
                // keeps the last value before the pause.
                isPaused = true;
            }
        });

        //left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Behaves the same as pausa.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    //set voz
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the running timer, so its onFinish cannot end the workout a
                // second time after this one.
                isPaused = true;
                isCanceled = true;
                // Ends the workout at once with nothing spoken, whatever time is left.
                finishWorkout();
            }
        });


        //CLOCK
        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so the falling progress value empties it from
        // the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //voice
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView, so each view owns one TTSManager.
        ttsManager.init(getContext());

        //timer
        long millisInFuture = duration * 1000;
        // duration * 1000 is computed as an int and widened to long, so 45 seconds gives 45000 ms;
        // at 100 ms ticks the label shows seconds rounded down, so 44950 ms reads 44.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping from inside the tick is why the pausing controls only set a flag.
                    cancel(); // Cancelar el temporizador
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends while paused or after right does not end the workout.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Nothing in this class clears isPaused on resume, so returning leaves the exercise
        // paused.
        super.onPause();

        // Detener la animación del GIF
        gifImageView.stopAnimation();

        // Marcar como pausado
        isPaused = true;
    }
    /**
     * Sets the bar to 0, plays the whistle unless "pito" is off, then ends the
     * workout.
     */
    private void onCountdownFinish() {
        // The last tick may leave a small value, for example 1 at 449 ms with duration 45, so the
        // bar is cleared here.
        progressBar.setProgress(0);

        // Reproducir sonido de silbato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Nothing is spoken at this end; only the whistle, when enabled, marks it.
        finishWorkout();
    }


    /**
     * Ends the workout the way the exit button of ActivityFrags does: closes the workout and
     * opens Dia07 again.
     */
    public void finishWorkout() {
        // finish only schedules the activity's end, so the fragment is still attached for the
        // startActivity call that follows.
        getActivity().finish();
        // Opens Dia07 as a new activity; the same class supplies the static exercise data read in
        // onCreateView.
        startActivity(new Intent(getContext(), Dia07.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }


}
