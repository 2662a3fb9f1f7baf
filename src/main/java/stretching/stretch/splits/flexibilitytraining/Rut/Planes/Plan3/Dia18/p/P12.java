/*
 * Shows the rest screen before exercise 12 of day 18. It reads the exercise's name, description,
 * GIF and video from static fields of Dia18 and plays the GIF from assets. It counts down
 * Dia18.timePause seconds on a text view and a reversed progress bar. The pause and info buttons
 * and onPause only set isPaused; the running timer sees the flag on its next 100 ms tick and
 * cancels itself, leaving the last remaining time in timeRemaining for continue to resume from. An
 * unpaused countdown end or the right button replaces this fragment with M12; the left button
 * loads M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M12;

public class P12 extends Fragment {



    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Rest length in whole seconds. It must be positive, because every tick divides by
     * duration*10.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise (Dia18.ejercicio11) and is spoken only when left
     * returns to M11. The other four fields describe exercise 12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Both timers read these two flags. Setting either one makes the next tick cancel the timer
     * and stops onFinish from navigating.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the most recently created timer, so continue can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia18.ejercicio11;
        ejercicioName = Dia18.ejercicio12;
        ejercicioDesc = Dia18.desc12;
        ejercicioGif = Dia18.gif12;
        ejercicioVideo = Dia18.video12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // The asset path is Dia18.gif12 as given. On IOException the view gets no GIF and
            // setup carries on.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        final ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height of 100 is in pixels.
        params.height = 100;


        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String gifName=ejercicioGif;
        final String videoName=ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. Coming back restarts only
                // the GIF (onStart), so the user must tap continue to resume the timer.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);

            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        this.duration = Integer.parseInt(Dia18.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, it shrinks from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The multiply is done in int and then widened to long; for example, 30 s gives 30000 ms.
        final long t= duration*1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so no timer's onFinish can also load a
                // fragment after this jump.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);}

                loadFragment(new M11());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Skips the rest of the countdown and goes straight to exercise 12, announcing
                    // it.
                    ttsManager.initQueue(ejercicioName);}

                loadFragment(new M12());
            }
        });

        ImageView seguir = (ImageView) view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // Cancels the held timer in case its tick has not yet seen the pause flag.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining at the same 100 ms interval. Its onFinish loads M12
                // without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int  progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Ticks after a pause or cancel stop this timer. This is how pausing
                            // works; only continue cancels the stored timer directly.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });



        // The first countdown starts as soon as the view is built.
        countDownTimer = new CountDownTimer(t, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Whole seconds are truncated, so 12900 ms shows 12.
                    textView.setText("" + millisUntilFinished / 1000);
                    // This is the percentage of the rest left: millis/(duration*10) equals
                    // millis*100/(duration*1000). For example, 12000 ms of a 30 s rest gives
                    // 12000/300 = 40.
                    int  progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or canceled countdown must not move on; once it ends this way, only the
                // buttons can leave the screen.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name each follow their own preference, and both
                // default to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());}

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();



        return view;

    }





    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF, but isPaused stays as it was, so a paused countdown remains stopped.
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
        // The running timer cancels itself on its next tick once this is set.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. It replaces the content of content_main without adding a
        // back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
