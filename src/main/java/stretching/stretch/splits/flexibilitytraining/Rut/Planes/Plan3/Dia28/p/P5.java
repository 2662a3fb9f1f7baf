/*
 * Runs a timed rest screen that shows exercise 05's title and GIF, counts down Dia28.timePause
 * seconds and then replaces itself with M5. onCreateView reads the exercise data from Dia28, wires
 * the buttons and starts the first countdown. The timer callbacks and click listeners share the
 * isPaused, isCanceled and timeRemaining fields, so a pause stops the running timer on its next
 * tick and continuar starts a new timer from the saved remainder. The left and right buttons
 * cancel the countdown and load M4 or M5 at once, while lifecycle callbacks stop the GIF and shut
 * down speech.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Dia28.timePause; also the base of the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView and shut down in onDestroyView, so it lives exactly as long as the
     * view.
     */
    private TTSManager ttsManager = null;
    /**
     * Previous exercise's name, spoken when the left button goes back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by the pause, info, left and right buttons and by onPause; every tick cancels its own
     * timer once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right navigation, so a timer still alive after navigation neither ticks
     * on nor loads M5 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently counting so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio04;
        ejercicioName = Dia28.ejercicio05;
        ejercicioDesc = Dia28.desc05;
        ejercicioGif = Dia28.gif05;
        ejercicioVideo = Dia28.video05;

        // Copies taken at view creation for the info click listener to send to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView tv_titulo = root.findViewById(R.id.titulo);
        tv_titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory before starting it; an IOException is swallowed,
        // leaving the view without frames while the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){}

        //adicionar icono
        ImageView icono =  root.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but paints all of it in colorRojo.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        //hacer el icono mas grande
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        // The params are changed in place before the view is attached, so the first layout uses a
        // height of 100 pixels without a setLayoutParams call.
        layoutParams.height = 100;


        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; the timer cancels itself on its next
        // tick and only continuar resumes it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when Dia28.timePause is not a plain
        // integer string.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened: 30 seconds gives 30000 ms.
        long initialDuration = duration * 1000;

        final ImageView iv_pausa = root.findViewById(R.id.pausa);

        iv_pausa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is queued only when preference "voz" is true, which is also the default
                // when unset.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView iv_left = root.findViewById(R.id.left);
        // Going back sets both flags so neither ticks nor onFinish of the running timer act after
        // M4 replaces this fragment.
        iv_left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView iv_right = root.findViewById(R.id.right);
        // Skipping ahead announces this exercise and loads M5 immediately, the same target the
        // countdown would reach.
        iv_right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }


                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView iv_continuar = root.findViewById(R.id.continuar);
        iv_continuar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Ignores presses while the countdown runs, so only a paused screen resumes.
                if (!isPaused) return;
                // Cancels the old timer first so two timers never update the views at once.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Iniciar la cuenta regresiva con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the full rest: with duration 30,
                            // 15000 / 300 = 50; integer division drops fractions.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M5 on finish, without the whistle
                        // or announcement of the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Iniciar la cuenta regresiva al cargar el fragmento
        countDownTimer = new CountDownTimer(initialDuration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Once paused or cancelled this timer stops for good; timeRemaining keeps
                        // the last unpaused value.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Only an uninterrupted countdown plays sounds and advances; a finish after
                    // pause or navigation does nothing.
                    if (isPaused || isCanceled) return;
                    // Whistle plays when preference "pito" is true or unset.
                    if(sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
                    if(sharedPref.getBoolean("voz",true)){
                        ttsManager.initQueue(ejercicioName);
                    }

                    // Clears the bar, since the last tick can leave it above zero.
                    progressBar.setProgress(0);

                    Fragment fragment = new M5();
                    loadFragment(fragment);
                }
            }.start();

        return root;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible but leaves isPaused as it was, so
        // a paused countdown stays paused.
        super.onStart();

        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF cuando el fragmento no está visible
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF y pausar la cuenta regresiva
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; resuming needs continuar.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the hosting activity, so it needs an
     * attached activity; commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
