/*
 * Presents one timed exercise of a day's routine built from the Dia07 fields under index 12,
 * counts down Dia07.timeSerie seconds, and then switches to the fragment created by new P13().
 * Stopping is indirect: handlers and lifecycle callbacks set the shared isPaused or isCanceled
 * flags, and the active timer cancels itself when it next ticks, leaving its last value in
 * timeRemaining. Continue starts a replacement timer from that value. When the countdown ends a
 * whistle may sound, and both that path and the right button can speak the next exercise's name
 * before replacing the content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.p.P13;

public class M12 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Not assigned until onCreateView, after the listeners exist but before the first timer is
     * started; clicks are dispatched only after onCreateView returns, so each use finds it set.
     */
    private TTSManager ttsManager =null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared pause flag: the pause, left, info and right buttons and onPause raise it, the timer
     * checks it on each tick, and continue resets it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that ran while unpaused; it becomes the length of
     * the timer that continue starts.
     */
    private long timeRemaining = 0;
    /**
     * The timer started last, kept so that continue can cancel it first and two countdowns do not
     * run side by side.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio12;
        desc = Dia07.desc12;
        gif = Dia07.gif12;
        video = Dia07.video12;
        ejercicioNext = Dia07.ejercicio13;

        //titulo ejercicio
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the gif-named asset into memory and hands the bytes to the GIF view; a failing
            // read raises IOException, which is ignored, and the screen shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        String titu = ejercicio;
        String info = desc;
        String gifa = gif;
        String vid = video;

        ImageView equipment1 = view.findViewById(R.id.ejer12);
        equipment1.setImageResource(R.drawable.ic_tool_8);
        view.findViewById(R.id.ejer12).getLayoutParams().height = 100;
        view.findViewById(R.id.ejer12).getLayoutParams().height = 100;

        LinearLayout infoClass = view.findViewById(R.id.info);
        infoClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", info);
                intent.putExtra("gif", gifa);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ImageView seigen = (ImageView)view.findViewById(R.id.continuar);
        // timeSerie has to be a whole number of seconds, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia07.timeSerie);
        seigen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen is resumed; presses while counting are ignored.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not ticked since the pause. The new
                // timer then counts from timeRemaining, e.g. 20500 ms for a 30-second exercise
                // paused with 20.5 s left.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Inicia el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha detenido el temporizador
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar el tiempo restante en segundos

                        // Calcular el progreso del contador
                        int progress = (int) ((millisUntilFinished) / (duration*10));
                        progressBar.setProgress(progress);

                        // Almacenar el tiempo restante
                        timeRemaining = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                // Usa las preferencias
                if (sharedPref.getBoolean("voz",true)) {//para voces
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Pausa and left do the same thing: halt the GIF, speak the pause prompt if "voz" is
        // enabled (default true), and set isPaused so the timer ends itself at its next tick.
        ImageView menos = (ImageView)view.findViewById(R.id.pausa);
        menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {//para voces
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView mas = (ImageView)view.findViewById(R.id.left);
        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {//para voces
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });

        ImageView next = (ImageView)view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags ends the old timer at its next tick and stops its onFinish
                // from calling onCountdownFinish, so the next fragment is loaded once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {//para voces
                    String nextExer_N = getResources().getString(R.string.pausa);
                    String nextExer = nextExer_N + ejercicioNext;
                    ttsManager.initQueue(nextExer);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks toward the opposite side as progress approaches 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millis = duration*1000;

        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha detenido el temporizador
                if (isPaused || isCanceled) {
                    // Leaving before the timeRemaining update preserves the value from the
                    // previous tick, which continue later resumes from.
                    cancel(); // Detener el temporizador
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar el tiempo restante en segundos

                // Calcular el progreso del contador
                int progress = (int) ((millisUntilFinished) / (duration*10));
                // Progress is the share of time left on a 0 to 100 scale. With duration 20 the
                // timer starts at 20000 ms, and 5000 ms left gives 5000 / 200 = 25 while the text
                // shows 5.
                progressBar.setProgress(progress);

                // Almacenar el tiempo restante
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        activeTimer = countDownTimer.start();
        return view;
    }

        /**
         * Restarts just the GIF when visible again; a countdown halted by onPause remains stopped
         * until continue is pressed.
         */
        @Override
        public void onStart() {
            super.onStart();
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
            // Actualizar la bandera para pausar el temporizador
            isPaused = true;
        }

    /**
     * Invoked only from a timer's onFinish while neither flag is set. The bar is reset to 0, since
     * the last tick may stop above it. If "pito" is on (default true) the whistle plays, and if
     * "voz" is on the pausa string followed by the next exercise's name is spoken. Finally the
     * fragment from new P13() replaces this one.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // El contador ha finalizado
        // Usa las preferencias para activar sonido u otro recurso, en este caso sonido para pito.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
            if (sharedPref.getBoolean("voz", true)) {//para voces
                String nextExer_N = getResources().getString(R.string.pausa);
                String nextExer = nextExer_N + ejercicioNext;
                ttsManager.initQueue(nextExer);
            }
            loadFragment(new P13());
        }

        /**
         * Puts the given fragment into the activity's content_main container. commit schedules the
         * swap instead of performing it right away, and getActivity() must be non-null, so the
         * fragment must still be attached.
         */
        public void loadFragment(Fragment fragment) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper made in onCreateView; this also runs after loadFragment has
        // swapped this fragment out.
        ttsManager.shutDown();
    }

    }
