/*
 * A running exercise timer that reads exercise 01 from Dia13 statics, shows its title and asset
 * GIF, and counts timeSerie seconds in 100 ms ticks onto a text view and progress bar. The two
 * flags isPaused and isCanceled are checked on every tick and in onFinish. The pause buttons and
 * onPause set isPaused, so the live timer cancels itself on its next tick. Resume starts a new
 * timer from timeRemaining. Finishing the count or pressing the right button swaps in P2 through
 * the activity's fragment manager, with an optional whistle and spoken cue gated by the "pito" and
 * "voz" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p.P2;

/**
 * First exercise of Dia13. It shows exercise 01 and counts down timeSerie seconds, then hands over
 * to P2 and announces exercise 02.
 */
public class ExerciseFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio,gif;
    String desc;
    String video;
    String ejercicioNext;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by the resume button. Any
     * running timer cancels itself on its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, and cleared by resume. It keeps a cancelled timer's onFinish
     * from also loading P2.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick, so resume restarts from there. For example,
     * pausing at 12,340 ms left restarts a timer of 12,340 ms.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, so resume can cancel it before starting a fresh one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio=Dia13.ejercicio01;
        desc=Dia13.desc01;
        gif=Dia13.gif01;
        video=Dia13.video01;
        ejercicioNext=Dia13.ejercicio02;

        TextView textTitulo=view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        final String titleText=ejercicio;
        final String descText=desc;
        final String gifName=gif;
        final String videoName=video;

        ImageView equip1=view.findViewById(R.id.ejer1);
        equip1.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the equipment icon is 100 px tall whatever the screen
        // density.
        equip1.getLayoutParams().height=100;
        equip1.getLayoutParams().height=100;

        LinearLayout info=view.findViewById(R.id.info);
        // Opening the details stops the GIF and sets isPaused, so the countdown halts while the
        // detail screen is up. The user then has to press resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 gifImageView.stopAnimation();
                 isPaused=true;
                 Intent intent = new Intent(getContext(), DetailActCls.class);
                 intent.putExtra("titulo", titleText);
                 intent.putExtra("desc",descText);
                 intent.putExtra("gif",gifName);
                 intent.putExtra("video",videoName);
                 startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration= Integer.parseInt(Dia13.timeSerie);


        // Resume
        ImageView continuar=view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume does nothing unless paused, so a second timer can't be stacked on a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled ){
                            this.cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 turns the remaining milliseconds into a percentage of
                            // the whole. With duration 30, 15000/300 gives 50 and 30000/300 gives
                            // 100.
                            int progress =(int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }


                };

                countDownTimer = timer.start();
                boolean vozChecked = sharedPref.getBoolean("voz", true);
                if (vozChecked) {
                    // ttsManager is set further down in onCreateView, before any click can reach
                    // this listener.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });
        //Pause
        ImageView pausa=view.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer notices it on its next 100 ms tick and cancels
        // itself there.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean vozChecked = sharedPref.getBoolean("voz", true);
                if (vozChecked) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                    isPaused=true;

            }
        });


        // The left button does exactly what pause does.
        ImageView leftPlay=view.findViewById(R.id.left);
        leftPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean vozChecked = sharedPref.getBoolean("voz", true);
                if (vozChecked) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                    isPaused=true;

            }
        });

        ImageView rightPlay=view.findViewById(R.id.right);
        rightPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the current timer's ticks and blocks its onFinish, so
                // P2 is loaded only once, from here.
                isPaused=true;
                isCanceled=true;

                boolean vozChecked = sharedPref.getBoolean("voz", true);
                if (vozChecked) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
        // Set up progress bar and timer text view
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as progress falls from 100 toward 0 it drains from
        // the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened, so 30 seconds becomes 30000 ms.
        long ms=duration*1000;
        // Set up countdown timer
        CountDownTimer timer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                        // Update progress bar and timer text view
                if(isPaused || isCanceled ){
                    this.cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress =(int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        // start() returns the timer itself. That reference is what resume later cancels.
        countDownTimer = timer.start();


        return view;
    }
    @Override
    public void onStart() {
        // The GIF restarts when the fragment becomes visible again, but the countdown stays paused
        // until resume.
        super.onStart();
        // start animation here
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // stop animation here
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause(){
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen, for the detail activity for example, pauses the countdown as well as
        // the GIF.
        isPaused=true;

    }
    /**
     * Called only from a timer's onFinish when neither flag is set. It zeroes the bar, optionally
     * whistles, announces the next exercise by concatenating the pausa string with ejercicioNext,
     * then loads P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle( getContext());
        }

        boolean vozRest = sharedPref.getBoolean("voz", true);
        if (vozRest) {
            String pauseInit=getResources().getString(R.string.pausa);
            ttsManager.initQueue(pauseInit+ejercicioNext);
        }
        loadFragment(new P2());
    }
    /**
     * Goes through the host activity's support fragment manager to replace content_main, the same
     * container ActivityFrags fills.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTSManager created in onCreateView is released here, so a recreated view gets a
        // fresh one.
        ttsManager.shutDown();
    }
}
