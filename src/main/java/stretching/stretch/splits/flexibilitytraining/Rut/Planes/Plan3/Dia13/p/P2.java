/*
 * Runs the rest countdown shown before the second exercise of this day's routine: the upcoming
 * exercise's name, its looping animation, a seconds counter and a draining progress bar.
 * onCreateView reads the texts and the pause length from static fields on Dia13, wires the buttons
 * and starts a CountDownTimer that ticks every 100 ms. The buttons, the lifecycle callbacks and
 * the timers share the isPaused and isCanceled flags. Once either flag is set, a running timer
 * cancels itself on its next tick and its finish handler does nothing. A natural finish or the
 * skip button swaps in M2 through loadFragment, and the back button swaps in ExerciseFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.workout.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M2;

/**
 * Ejercicio pausado
 */

public class P2 extends Fragment {

    /**
     * Filled from Dia13 in onCreateView. ejercicio0Name is the exercise before the pause and is
     * spoken only on going back. The others describe the exercise that follows and feed the title,
     * the animation and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Created anew in every onCreateView and shut down in onDestroyView, so each view owns its own
     * speech engine.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, back and skip buttons and by onPause. Only the continue button
     * clears it, and that button is also the only way a stopped countdown restarts.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons, which leave this screen. Together with isPaused it
     * keeps a late tick or finish from touching the views or navigating a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value rather than from the full length.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so the continue button can cancel it before starting
     * a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds; it sets the start length and scales the progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio01; //Obtener texto anterior
        ejercicioName = Dia13.ejercicio02; //Obtener próximo texto
        ejercicioDesc = Dia13.desc02;
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Cargar gif rápido
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // The asset named by Dia13.gif02 is read fully into memory and handed to the view as
            // bytes. If it cannot be opened or read, the exception is swallowed and the screen
            // stays without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //Cambiar icono ent la cabecera
        ImageView ejerImage = root.findViewById(R.id.ejer2);
        // Marks the second slot of the header icons in red. SRC_IN keeps only the icon's own shape
        // and colors it. The height is set in pixels on the layout parameters before the first
        // layout pass.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies captured by the info listener below; they hold the values read when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops on its next tick. After
        // returning, the user resumes with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //Texto pausa
        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // These preferences hold the "voz" and "pito" switches, and both count as on when unset.
        // The pause length that follows is parsed from a string, so a Dia13.timePause that is not
        // a whole number throws NumberFormatException here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Recuperar el dato de duración de la pausa
        duration = Integer.parseInt(Dia13.timePause); //en segundos

        //Inicializar ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its fill shrink toward the opposite end as progress
        // falls to zero.
        progressBar.setRotation(180);
        //Inicializar TextView
        textView = root.findViewById(R.id.timer);

        //Obtener instancia de ttsManager
        ttsManager = new TTSManager();
        // Started here so the prompts queued by the buttons and by the timer's finish can be
        // spoken.
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives a duration of 30 and a 30000 ms countdown.
        long startTime = duration * 1000;

        //Botón pausa (pausa cuenta regresiva)
        ImageView pausar = root.findViewById(R.id.pausa);
        // Pausing only sets the flag. The running timer sees it on its next tick and cancels
        // itself, leaving timeRemaining at its last value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausar gif
                gifImageView.stopAnimation();
                //indica que el temporizador está pausado
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Botón configuración regresar
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick before the fragment is
                // replaced. The voice names the previous exercise when going back to ExerciseFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        //Botón configuración seguir
        ImageView center = root.findViewById(R.id.right);
        // Works like the back button but moves forward to M2 and announces the upcoming exercise
        // instead of the previous one.
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        //Botón continuar
        ImageView start = root.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while the countdown runs, which keeps a second timer from
                // running beside the first.
                if (!isPaused) return;
                // The old timer may already have cancelled itself on a paused tick. Cancelling
                // again covers the case where no tick has run since the flag was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                //anima el gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining. Unlike the first timer, its finish swaps in M2
                // without the whistle, without the voice prompt and without zeroing the bar.
                countDownTimer = new CountDownTimer(timeRemaining , 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns milliseconds into a percentage of the
                            // full pause. With a duration of 30, 15000 ms left gives 15000/300 =
                            // 50, and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();

            }
        });


        //Iniciar pausa: empieza automáticamente; se detiene y se puede reanudar con los botones.
        countDownTimer = new CountDownTimer(startTime , 100) {
            // The first timer runs the whole pause. Its ticks update the counter, the bar and
            // timeRemaining the same way as the resumed timer's, and once either flag is set a
            // tick cancels the timer instead.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division rounds both values down. With 29950 ms left of a 30 s
                    // pause, the label shows 29 and the progress is 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            public void onFinish() {
                // A finish arriving after a pause or after leaving is ignored, so only an
                // uninterrupted countdown plays the whistle and moves on.
                if (isPaused || isCanceled) return;
                //play sonido pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last tick left on the bar before the view is replaced.
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();

        return root;
    }

    /**
     * When the screen returns, only the animation restarts; a countdown stopped by onPause stays
     * stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        //gif play
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //gif stop
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground, for example for the detail screen, sets isPaused so the countdown
     * stops itself instead of navigating while hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;
    }

    //cargar ejercicios corridos
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main of the host activity without adding a back-stack
        // entry. getActivity() must still return the host when a timer finish calls this.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView; a recreated view builds a fresh one.
        ttsManager.shutDown();
    }
}
