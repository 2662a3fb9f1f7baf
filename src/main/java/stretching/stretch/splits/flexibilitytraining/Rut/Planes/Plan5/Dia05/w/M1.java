package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p.P2;

/**
 * First exercise of the day. Runs a countdown of Dia05.timeSerie seconds, then swaps itself for P2
 * in content_main. Pause is a flag that the timer checks on each tick.
 */
public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String desc, gif, video, ejercicio, ejercicioNext;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;  // Flag to check the state of the countdown
    private boolean isCanceled = false; // Flag to check if the timer has been properly canceled
    private long timeRemaining = 0;  // To save the remaining time before pausing the countdown
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Titulo Clases

        ejercicio = Dia05.ejercicio01;
        desc = Dia05.desc01;
        gif = Dia05.gif01;
        video = Dia05.video01;
        // Spoken after the pause text when this exercise ends or is skipped.
        ejercicioNext = Dia05.ejercicio02;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        //Extras for DetailActCls

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        // Setting isPaused stops the countdown on its next tick. After returning from the detail
        // screen, the user must press Continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pause gif while details open
                gifImageView.stopAnimation();
                //Pause countdown timer
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        //Load preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Set duration
        duration = Integer.parseInt(Dia05.timeSerie);


        //Continue Button
        ImageView next = (ImageView) rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //Start gif on continue button
                gifImageView.startAnimation();
                //Unpause and clear cancel state
                isPaused = false;
                isCanceled = false;
                //Resume countdown from the point it was paused

                // A new timer is needed; the paused one is cancelled above. It starts from the
                // last time a tick saved, so up to one 100 ms tick is counted again.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        //Check if the timer is paused and only count down if the timer is not paused and the timer was not canceled
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, rounded down: 2999 ms left shows 2, and the last tick
                            // shows 0.
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            // Maps the remaining time to 0–100. With duration 30 the divisor is
                            // 300, so 15000 ms left gives 50 and 30000 ms gives 100. duration must
                            // be non-zero or this division throws.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //Save the remaining time
                            timeRemaining = millisUntilFinished;

                        } else {
                            //Cancel the time in case it is being run in the background
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                //Announce by voice if enabled in preferences
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        //Pause Button
        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //Pause Gif
                gifImageView.stopAnimation();
                //Announce by voice if enabled in preferences
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                //Pause Countdown
                isPaused = true;

            }
        });


        //Left
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //Pause Gif
                gifImageView.stopAnimation();
                //Announce by voice if enabled in preferences
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                //Pause Countdown
                isPaused = true;

            }
        });


        //Right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled also makes the running timer cancel on its next tick instead of
                // reaching onFinish. That way P2 is loaded only once, from here.
                isCanceled = true;

                //Announce by voice if enabled in preferences
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                //Start Countdown fragment
                loadFragment(new P2());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the falling progress drains toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        //Text To Speech Init
        ttsManager = new TTSManager();
        // Must be ready before the timer below starts, because onCountdownFinish speaks through
        // ttsManager.
        ttsManager.init(getContext());

        //Countdown
        int speedProgressMills = duration * 1000;

        // duration is in seconds from Dia05.timeSerie, which must parse as an integer or parseInt
        // throws NumberFormatException. Ticks every 100 ms.
        countDownTimer = new CountDownTimer(speedProgressMills, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                //Check if the timer is paused and only count down if the timer is not paused and the timer was not canceled
                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    //Cancel the time in case it is being run in the background
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.

                start();

        return rootView;
    }


    //Lifecycle
    @Override
    public void onStart() {
        super.onStart();
        //Start gif when action is started
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Stop gif when action is on stop
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        //Stop gif when action is on pause
        gifImageView.stopAnimation();
        // The timer cancels itself on its next tick while the screen is hidden. onStart restarts
        // only the GIF, so the countdown resumes only through Continue.
        isPaused = true;

    }

    /**
     * Shared by the first timer and any timer resumed through Continue. The whistle and the voice
     * each default to on unless the preference is stored as false.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        //Play whistle
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        //Text to speech
        if (sharedPref.getBoolean("voz", true) == true) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        //Start Countdown fragment
        loadFragment(new P2());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while this fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
