/*
 * Handles one timed exercise screen: onCreateView takes the slot-13 fields of Dia13, starts a
 * countdown of timeSerie seconds and connects the info, pause, left, continue and right controls.
 * isPaused and isCanceled are shared between the handlers and the timer, which checks them on each
 * tick and cancels itself once either is set. timeRemaining stores the last seen milliseconds,
 * letting continue start a replacement timer from there. At the end of the count, or on right, the
 * screen may announce the slot-14 name and replaces itself in content_main with P14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p.P14;

/**
 * Exercise 13 of Dia13: counts down Dia13.timeSerie seconds, then hands over to P14
 * (pause before exercise 14).
 */
public class M13 extends Fragment {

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
     * Raised by pause, left, info, right and onPause and lowered only by continue; the timer stops
     * on its next tick after it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only by right, so that the old timer's onFinish returns rather than loading P14
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, passed by continue as the new timer's length; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio=Dia13.ejercicio13;
        desc=Dia13.desc13;
        gif=Dia13.gif13;
        video=Dia13.video13;
        ejercicioNext=Dia13.ejercicio14;

        TextView textTitulo=view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // Loads the entire gif asset into memory and animates it; an IOException is caught,
            // and the screen is built anyway.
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

        ImageView equip1=view.findViewById(R.id.ejer13);
        equip1.setImageResource(R.drawable.ic_tool_8);
        equip1.getLayoutParams().height=100;
        equip1.getLayoutParams().height=100;

        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Viewing details pauses like the pause button but stays silent; continue is the
                 // only way to resume.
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
        // Throws NumberFormatException unless timeSerie is an integer string, and it has to be
        // non-zero because ticks divide by duration*10.
        duration= Integer.parseInt(Dia13.timeSerie);


        ImageView continuar=view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so continue never stacks a second timer on a running
                // one.
                if (!isPaused) return;
                // Cancels the old timer directly, because the flags are cleared next and its next
                // tick would otherwise carry on.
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
                            // Share of the full length still left: duration 40 with 10000 ms left
                            // gives 10000 / 400 = 25; at 40000 ms it is 100.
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
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });
        ImageView pausa=view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean vozChecked = sharedPref.getBoolean("voz", true);
                if (vozChecked) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                    // Only the flag is set; the timer cancels itself on the following tick, and
                    // timeRemaining holds the previous tick for continue.
                    isPaused=true;

            }
        });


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
                // Both flags go up before switching, so the running timer stops ticking and its
                // onFinish does not load P14 a second time.
                isPaused=true;
                isCanceled=true;

                boolean vozChecked = sharedPref.getBoolean("voz", true);
                if (vozChecked) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                loadFragment(new P14());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar's fill recedes from the other end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // The bar, timer text and TTSManager must be ready before the first timer starts, since
        // its callbacks use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long ms=duration*1000;
        CountDownTimer timer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
                // Stops a paused or skipped screen from advancing to P14 on its own.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        countDownTimer = timer.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation; isPaused is left set, so the countdown resumes only through
        // continue.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause(){
        super.onPause();

        gifImageView.stopAnimation();
        // Going to the background, for example when details open, pauses the count as well.
        isPaused=true;

    }
    /**
     * Clears the bar, whistles if pito is on (default true), announces pausa plus the next name if
     * voz is on, then opens P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle( getContext());
        }

        boolean vozRest = sharedPref.getBoolean("voz", true);
        if (vozRest) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P14());
    }
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment; replace swaps this fragment out of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
