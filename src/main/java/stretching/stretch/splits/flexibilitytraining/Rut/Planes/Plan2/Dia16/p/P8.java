/*
 * Shows the rest countdown before the eighth exercise of this day's routine, with that exercise's
 * title and looping gif, and moves on to M8 when the time runs out. One CountDownTimer ticking
 * every 100 ms updates the seconds label and the progress bar, and it records the time left in
 * timeRemaining. The pause, info and arrow buttons and onPause only set the isPaused and
 * isCanceled flags. The running timer sees these flags and cancels itself on its next tick, and
 * the continue button later builds a new timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M8;

/**
 * Each instance creates its own TTSManager in onCreateView and shuts it down in onDestroyView;
 * voice prompts follow the "voz" preference and the end whistle follows "pito", both true by
 * default.
 */
public class P8 extends Fragment {

    private TTSManager ttsManager =null;
    /**
     * Set by pause, info, either arrow and onPause; while true, a tick cancels the timer instead
     * of updating the screen, and onFinish does nothing.
     */
    private boolean isPaused = false ;
    /**
     * Set only by the arrow buttons, which leave the screen; continue clears it again.
     */
    private boolean isCanceled = false ;
    /**
     * Last millisUntilFinished seen by a running tick, so a resumed timer starts where the stopped
     * one left off; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0 ;  // Variable para almacenar el tiempo restante en el contador
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;
    private SharedPreferences sharedPref;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceStance){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this rest, spoken when the left arrow goes back to M7.
        ejercicio0Name = Dia16.ejercicio07;
        ejercicioName =Dia16.ejercicio08;
        ejercicioDesc = Dia16.desc08;
        ejercicioGif = Dia16.gif08;
        ejercicioVideo = Dia16.video08;

        TextView txPlan1 = view.findViewById(R.id.titulo);
        txPlan1.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; if it cannot be opened, the IOException is
            // swallowed and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException e){}
        
        ImageView imgSelect = view.findViewById(R.id.ejer8);
        imgSelect.setImageResource(R.drawable.ic_ejercicios);

        imgSelect.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks this step in the row of exercise icons by tinting it red and setting its height to
        // 100 pixels.
        imgSelect.getLayoutParams().height=100;

        // Final copies let the anonymous listener use the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail screen also pauses the countdown, so the user comes back to a stopped
        // timer and must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class );

                // ponemos los datos en el Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);


            }
        });


        TextView preparate = view.findViewById(R.id.textPausa);

        //recuperando la string del array string.xml
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause
        // is not an integer string.
        duration = Integer.parseInt(Dia16.timePause); //tiempo de descanso

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite side as its value falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms, counted down in 100 ms steps.
        final long startTime = 1000 * duration; //tiempo restante para finalizar Tiempo en milisegundos
        final long countDownInterval = 100;   // 0.1 sec

        ImageView Pause = view.findViewById(R.id.pausa);

        // Pause does not cancel the timer itself; the following tick sees isPaused and cancels it,
        // leaving timeRemaining at that tick's last value.
        Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView okLeft = view.findViewById(R.id.left);
        // Both arrows set isCanceled as well as isPaused, so neither onTick nor onFinish can load
        // another fragment after this replacement.
        okLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCanceled = true;
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView okRight = view.findViewById(R.id.right);
        // Skips what is left of the rest and goes straight to M8, announcing that exercise.
        okRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isCanceled = true;
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

               loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, which keeps two timers from updating the
                // screen together.
                if (!isPaused) return;
                // The old timer has usually cancelled itself on a tick already; cancelling here
                // also covers one still waiting for that tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from the last recorded time, e.g. a pause at 12400 ms resumes a 12400 ms
                // countdown; this timer's onFinish loads M8 without the whistle or the spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress scale as the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown, started while the view is still being created, so the rest begins at
        // once without any button press.
        countDownTimer = new CountDownTimer(startTime, countDownInterval){

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 the divisor is 300, so a tick at 30000 ms gives 100, one at
                    // 15000 ms gives 50, and the values fall toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));  // Dividir entre el tiempo total en milisegundos
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                } else {
                    cancel();  // Cancelar el temporizador si isPaused o isCanceled es verdadero
                }

             }

            @Override
            public void onFinish() {
                // A paused or abandoned countdown must not advance to the next exercise.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, but the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    //para mandar el Fragment al Main

    public void loadFragment(Fragment fragment) {

        // Must run while the fragment is attached, since getActivity() supplies the fragment
        // manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replaces whatever sits in content_main, so this fragment's view is torn down and
        // onDestroyView shuts the speech engine down.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is created if the view is
        // rebuilt.
        ttsManager.shutDown();
    }

}
