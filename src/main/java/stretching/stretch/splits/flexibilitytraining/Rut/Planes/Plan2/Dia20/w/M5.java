/*
 * Runs one timed exercise screen. onCreateView reads slot 05 of Dia20's static exercise data and
 * the name in slot 06, shows the title and gif, and starts a countdown of Dia20.timeSerie seconds
 * feeding a timer TextView and a ProgressBar. The isPaused and isCanceled flags link the buttons,
 * onPause and both timer callbacks; no button stops a timer directly, and a set flag makes it
 * cancel itself on the next tick. At the end of the countdown, or on the right button, the next
 * exercise is optionally spoken and the fragment is replaced by a new P6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p.P6;

public class M5 extends Fragment{

    private SharedPreferences sharedPref;
    private int duration;
    String gif;
    private GifImageView gifImageView;
    String ejercicio;
    String video;
    String ejercicioNext;
    String desc;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Blocks the countdown while true. Pause, left, info, right and onPause set it, and only
     * continue clears it. A running timer that sees it cancels itself, and onFinish then returns
     * early.
     */
    private boolean isPaused = false;
    /**
     * Only the right button sets it, so a timer still alive after skipping cannot also reach
     * onCountdownFinish; continue sets it back to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by the last unpaused tick, used by continue as the new timer's
     * length. It is 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; continue cancels it before assigning the replacement, so two
     * timers do not tick at once.
     */
    private CountDownTimer countDownTimer;


        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise shown here comes from slot 05; slot 06 is used only to announce the next
        // one.
        ejercicio = Dia20.ejercicio05;
        desc = Dia20.desc05;
        gif = Dia20.gif05;
        video = Dia20.video05;
        ejercicioNext = Dia20.ejercicio06;

            //---------------Asignar nombre del ejrcicio actual al TextView---------------
        TextView itemText = (TextView) rootView.findViewById(R.id.titulo);
        itemText.setText(ejercicio);

            //---------------Cargar gif del ejercicio---------------
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
            try {
                // Opens the asset named by gif. An IOException from opening or reading is
                // swallowed, so the screen still appears with no animation.
                inputStream = getContext().getAssets().open(gif);
                byte[] bytes = IOUtils.toByteArray(inputStream);
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            // Final locals for the info listener, fixing the values that were read when the view
            // was created.
            final String copyEjercicio = ejercicio;
            final String copyDesc = desc;
            final String copyGif = gif;
            final String copyVideo = video;

            //---------------Colocar imagen del objeto que se usará---------------
            ImageView ejeImage = (ImageView) rootView.findViewById(R.id.ejer5);
            // Shows the ic_tool_8 drawable in the ejer5 slot of the shared layout.
            ejeImage.setImageResource(R.drawable.ic_tool_8);
            int h = 100;
            int w = 100;
            ViewGroup.LayoutParams layoutParams = ejeImage.getLayoutParams();
            layoutParams.height = h;
            layoutParams.height = w;

            LinearLayout constraintLayout = (LinearLayout) rootView.findViewById(R.id.info);
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //---------------Pausar gif---------------
                    gifImageView.stopAnimation();
                    //---------------Pausar las demás propiedades---------------
                    isPaused = true;

                    //---------------Cargar activity con información extra---------------
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", copyEjercicio);
                    intent.putExtra("desc", copyDesc);
                    intent.putExtra("gif", copyGif);
                    intent.putExtra("video", copyVideo);
                    startActivity(intent);
                }
            });

            //---------------Leer las preferencias---------------
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            //---------------Convertir el tiempo de cada ejecicio---------------
            duration = Integer.parseInt(Dia20.timeSerie);

            //---------------Botón continuar---------------
            ImageView buttonContinue = (ImageView) rootView.findViewById(R.id.continuar);
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing while the countdown is running, so it is not restarted from an
                    // older stored tick.
                    if (!isPaused) return;
                    // The paused timer may still exist because pausing only makes it stop on its
                    // next tick; cancelling it here keeps the old and new timers from both
                    // running.
                    if (countDownTimer != null) countDownTimer.cancel();

                    //---------------Continuar gif---------------
                    gifImageView.startAnimation();

                    //---------------Continuar las demás propiedades---------------
                    isPaused = false;

                    //---------------Resumir el CountdownTimer desde el tiempo
                    //restante---------------
                    isCanceled = false; // Reset the flag
                    // The new timer runs for timeRemaining at 100 ms ticks, so pausing with 8000
                    // ms left resumes an 8000 ms countdown. The progress formula still uses the
                    // full duration, so the bar resumes where it stopped.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // An unpaused tick shows whole seconds and sets progress to
                            // millisUntilFinished / (duration * 10), the remaining time in
                            // hundredths of the full length. With duration 20 and 8000 ms left,
                            // the bar gets 8000 / 200 = 40 and the text shows 8.
                            if (!isPaused && !isCanceled) {
                                // Actualizar el TextView con el tiempo restante
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Calcular el progreso basado en el tiempo restante
                                int progress = (int)((millisUntilFinished / (duration * 10)));

                                // Actualizar el ProgressBar con el nuevo progreso
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                // The flags set by pause or the right button take effect here,
                                // where the timer cancels itself.
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // A timer that runs out while paused or cancelled does not advance the
                            // workout.
                            if (isPaused || isCanceled) return;
                            onCountdownFinish();
                        }
                    }.start();
                    // Voice is on unless the voz preference is false; an absent key counts as
                    // true.
                    if(sharedPref.getBoolean("voz", true))
                    {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
                }
            });

            //---------------Botón pausar---------------
            ImageView buttonPause = (ImageView) rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //---------------Pausar gif---------------
                gifImageView.stopAnimation();
                //---------------Pausar voz---------------
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The countdown halts on its next tick, and timeRemaining keeps the last running
                // value for continue.
                isPaused = true;
            }
        });

            //---------------Botón ir atrás---------------
            ImageView buttonLeft = (ImageView) rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //---------------Pausar gif---------------
                gifImageView.stopAnimation();
                //---------------Pausar voz---------------
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The left button does exactly what pause does: stop the gif, optionally speak,
                // and set isPaused.
                isPaused = true;
            }
        });

            //---------------Botón ir adelante---------------
            ImageView buttonRight = (ImageView) rootView.findViewById(R.id.right);
                buttonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //---------------Cancelar el temporizador---------------
                        isPaused = true;
                        // Both flags are set before the swap, so the old timer cancels itself and
                        // its onFinish cannot load a second P6.
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true))
                        {
                            // Speaks the pausa string immediately followed by the next exercise's
                            // name.
                            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                        }
                        loadFragment(new P6());
                    }
                });

            //---------------Crear el ProgressBar---------------
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            // The value drops as time runs down, and the 180 degree rotation makes the bar empty
            // toward the opposite side.
            progressBar.setRotation(180f);

            //---------------Crear el TextView---------------
            textView = (TextView) rootView.findViewById(R.id.timer);

            //---------------Inicializar el TTSManager para el ejercicio---------------
            ttsManager = new TTSManager();
            // Created after the listeners are attached but before any click can use it; every
            // handler that speaks depends on this instance, and onDestroyView shuts it down.
            ttsManager.init(getContext());

            //---------------Configurar el CountdownTimer---------------
            final long countdownTime = duration * 1000; // Duración del temporizador en milisegundos
            // The first countdown lasts duration * 1000 ms, so a timeSerie of "20" gives 20000 ms,
            // at 100 ms ticks. progressBar and textView are already assigned because onTick writes
            // to them.
            countDownTimer = new CountDownTimer(countdownTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualizar el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso basado en el tiempo restante
                        int progress = (int)((millisUntilFinished / (duration * 10)));

                        // Actualizar el ProgressBar con el nuevo progreso
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    onCountdownFinish();
                }
            }.start();

            return rootView;
        }

    //---------------Continuar con el gif al abrir la actividad---------------
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif each time the fragment becomes visible; the countdown still
        // follows the flags alone.
        gifImageView.startAnimation();
    }

    //---------------Pausar el gif al detener la actividad---------------
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el gif y el CountdownTimer
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart does not clear isPaused, so after
        // returning it waits for continue.
        isPaused = true;
    }

    /**
     * Normal end of the exercise: empties the bar, whistles unless pito is false, speaks the next
     * exercise unless voz is false, and then loads a new P6.
     */
    private void onCountdownFinish() {
        // Reiniciar el ProgressBar
        progressBar.setProgress(0);

        //---------------Leer las preferencias y emitir sonido si es necesario---------------
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fills the activity's content_main container with the given fragment.
     * getActivity() must return an activity, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView; a later onCreateView makes a new
        // one.
        ttsManager.shutDown();
    }

}
