/*
 * Runs the get-ready pause before Dia06's second exercise. onCreateView reads that exercise's
 * name, description, GIF asset and video from Dia06's static fields, fills the pause layout and
 * starts a countdown of Dia06.timePause seconds. The isPaused and isCanceled flags are shared by
 * every click listener, the lifecycle callbacks and each timer, and the timers check them on every
 * tick and at finish. timeRemaining carries the last ticked time so the continue button can start
 * a new timer from it. Every way out goes through loadFragment: finishing or the right arrow leads
 * to M2, and the left arrow leads to ExerciseFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.fragments.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.w.M2;

/**
 * Get-ready countdown shown before the second exercise of Dia06. It counts down Dia06.timePause
 * seconds and then replaces itself with M2. The left arrow goes back to ExerciseFragment; the right arrow skips
 * straight to M2.
 */
public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. Only the continue button
     * clears it, and that button does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows so that, once they have replaced this fragment, a timer still running
     * cannot load M2 again from its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last unpaused tick and becomes the length of the
     * resumed timer. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, used both for the timer length and as the base of the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this pause, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 01 entry is the exercise before this pause, and the 02 entries are the one it
        // prepares for.
        ejercicio0Name = Dia06.ejercicio01;
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed, the GIF stays blank
        // and the rest of the screen still works.
        try {
            byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        // Only the ejer2 marker is tinted red and resized, which marks this pause as leading to
        // the second step.
        ImageView ejer= (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These final copies let the anonymous listener capture the values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. Because onPause also sets isPaused, the
        // timer stays stopped after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a decimal integer string.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the bar is drawn from the opposite end as the progress value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int and then widened to long; for example, 15 seconds gives
        // 15000 ms.
        long total = duration * 1000;
        //duration = seconds


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here. The flag makes the running timer cancel itself
                // on its next tick, leaving timeRemaining at the last saved value.
                isPaused = true;

                // play voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });


        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loadFragment, so the running timer cancels on its next
                // tick and its onFinish returns early instead of loading M2 over ExerciseFragment.
                isPaused = true;
                isCanceled = true;

                // play voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);

                }
                //fragment
                Fragment pausa = new ExerciseFragment();
                loadFragment(pausa);

            }
        });


        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // play voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);

                }

                //fragment
                Fragment pausa = new M2();
                loadFragment(pausa);

            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses while the countdown is running are ignored, so a second press cannot
                // start a second timer.
                if (!isPaused) return;
                // Stops the old timer, which may not have reached a tick since the pause and so
                // may not have cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                // play voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // resume the countdown from the remaining time
                // A fresh timer resumes from the last saved timeRemaining. Unlike the first timer,
                // its onFinish neither whistles nor speaks before loading M2.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4900 ms shows "4".
                            textView.setText("" + millisUntilFinished / 1000);

                            // calculate the percentage
                            int progress = (int) ((millisUntilFinished) / (duration * 10));

                            //update the progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //fragment
                        Fragment pausa = new M2();
                        loadFragment(pausa);
                    }
                }.start();

            }
        });


        countDownTimer = new CountDownTimer(total, 100) {

            // Each tick either cancels the timer once a flag is set, or shows whole seconds, sets
            // progress to millisUntilFinished / (duration * 10) and saves timeRemaining. With
            // duration 10, 5000 ms left gives 5000 / 100 = 50, the percent still remaining.
            public void onTick(long millisUntilFinished) {
                if (isPaused ||  isCanceled ){
                    cancel();
                } else {


                    textView.setText("" + millisUntilFinished / 1000);

                    // calculate the percentage
                    int progress = (int) ((millisUntilFinished) / (duration * 10));

                    //update the progress bar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // The guard covers a flag set after the last tick. Otherwise the whistle plays if
            // "pito" is on, the next exercise name is spoken if "voz" is on (both default to on),
            // and M2 is loaded.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // sound
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }
                // play voice
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);

                }


                // progress to 0
                progressBar.setProgress(0);


                //fragment
                Fragment pausa = new M2();
                loadFragment(pausa);
            }



        }.start();


        return view;


    }

    @Override
    public void onStart(){
        super.onStart();

        // onStart runs after onCreateView, so this restarts the GIF every time the screen returns
        // after onStop halted it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();

        gifImageView.stopAnimation();
        // The running timer sees this flag on its next tick and cancels itself, so leaving the
        // screen freezes the countdown until continue is pressed.
        isPaused = true;
    }



    /**
     * Needs getActivity() to be non-null, so call it only while the fragment is attached. The
     * replacement is scheduled by commit rather than done at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }


}
