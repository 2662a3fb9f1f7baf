/*
 * Runs a timed rest screen for the exercise whose name, description, GIF and video come from
 * Dia02's ...06 fields. onCreateView loads the GIF, wires the buttons and starts a countdown of
 * Dia02.timePause seconds. When the countdown ends it may play a whistle and speak the exercise
 * name, then replaces itself with M6. Pausing, the info button and onPause set isPaused, which
 * makes the running timer cancel itself on its next tick. continuar starts a new timer from the
 * last remaining time, and the arrows jump to M5 or M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M6;

public class P6 extends Fragment {

    
    /**
     * Pause length in seconds, parsed from Dia02.timePause. It sets the countdown length (times
     * 1000), and times 10 it is the progress divisor, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar; 
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this flag and cancels its own timer when it is set, and continuar only
     * acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still running cannot load another fragment after the user
     * has navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continuar starts its replacement timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before starting a new one and two
     * timers do not both update the views.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
         // The ...05 name is spoken only when the left arrow is tapped.
         ejercicio0Name = Dia02.ejercicio05;
         ejercicioName = Dia02.ejercicio06;
         ejercicioDesc = Dia02.desc06;
         ejercicioGif = Dia02.gif06;
         ejercicioVideo = Dia02.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened, the IOException is ignored: the GIF view stays empty
        // while the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 marker red and sets its height to 100 pixels.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Final copies read by the info listener and sent to DetailActCls as the titulo, desc, gif
        // and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it resumes only through
                // continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView note = view.findViewById(R.id.textPausa);
        note.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "30" gives duration 30 and millisTime 30000.
        long millisTime=1000 * duration;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech plays unless the voz preference is stored as false; every spoken cue
                // makes the same check.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap, so the running timer cancels on its next
                // tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the timer is running does nothing, so a double tap cannot start a
                // second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full duration. Unlike the first
                // timer, its onFinish plays no whistle or speech and goes straight to M6.
                CountDownTimer countDownTimerRemaining= new CountDownTimer(timeRemaining,100) {

                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 30 gives a divisor of 300, so 30000 ms left maps
                            // to 100, 15000 to 50, and 299 or less to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
                activeTimer = countDownTimerRemaining;
            }
        });

        // The first countdown starts as soon as the view is built, with 100 ms passed as the tick
        // interval.
        CountDownTimer countDownTimer = new CountDownTimer(millisTime,100 ) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                } else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless pito is false. Then the exercise name is spoken and the
                // bar is cleared before the switch to M6.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        activeTimer = countDownTimer;


        return view;
    }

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
        // Leaving the screen pauses the countdown through the tick check. onStart restarts only
        // the GIF, so the timer waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity; the fragment must still be
     * attached because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each rebuilt view creates and
        // initialises a new one.
        ttsManager.shutDown();
    }

}
