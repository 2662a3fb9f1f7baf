/*
 * Times exercise 5 of Dia22 on one screen. onCreateView fills the title and GIF from static Dia22
 * fields, then starts a countdown that updates a seconds label and a progress bar. Pause, left,
 * info and onPause only set isPaused. The timer cancels itself on its next tick and leaves
 * timeRemaining behind for continue to restart from. A countdown that ends unpaused, or a press of
 * the right button, plays the optional whistle and spoken cues and replaces this fragment with P6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p.P6;

/**
 * Exercise 5 of Dia22: counts down Dia22.timeSerie seconds, then hands over to P6
 * (pause before exercise 6).
 */
public class M5 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * isPaused and isCanceled are read on every timer tick and in onFinish. Either one being set
     * makes the running timer cancel itself and keeps onFinish from moving to the next screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;


    /**
     * Milliseconds left as of the last unpaused tick. Continue starts a fresh timer from this
     * value, which stays 0 until a tick records it.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting its
     * replacement.
     */
    private CountDownTimer activeTimer;


    private SharedPreferences sharedPref;

    public M5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static Dia22 fields, so they must already hold this day's
        // values when the view is created.
        ejercicio = Dia22.ejercicio05;
        desc = Dia22.desc05;
        gif = Dia22.gif05;
        video = Dia22.video05;
        ejercicioNext = Dia22.ejercicio06;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The whole GIF asset is read into memory before animating. If it cannot be opened, the
        // empty catch leaves the view blank and setup continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;


        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening details pauses the countdown first, so after returning from DetailActCls
                // the timer stays halted until continue is pressed.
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


        // Both cue lookups below default to true, so spoken ("voz") and whistle ("pito") cues are
        // on when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia22.timeSerie holds the exercise length in whole seconds as text, e.g. "30" gives 30.
        // Integer.parseInt throws NumberFormatException for non-numeric text.
        duration = Integer.parseInt(Dia22.timeSerie);


        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused. The old timer is cancelled so it cannot tick
                // alongside the new one.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                int progress = (int) ((millisUntilFinished / (duration * 10)));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;


                        } else {


                            // This is how pausing takes effect: the flags only mark the state, and
                            // the timer stops itself on its first tick after one is set.
                            cancel();

                        }

                    }
                    @Override
                    public void onFinish() {
                            if (isPaused || isCanceled) return;

                            onCountdownFinish();

                    }


                };
                activeTimer = countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {

                    // ttsManager is assigned further down in onCreateView, but clicks cannot
                    // arrive before the view is returned, so it is set by then.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            }
        });


        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


                isPaused = true;
            }
        });


        // On this screen the left button acts exactly like pause and does not navigate.
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


                isPaused = true;
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set before navigating, so the old timer cancels on its next tick
                // and its onFinish returns instead of loading P6 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P6());


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {


                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration: with duration 30, 15000
                    // ms left gives 15000 / 300 = 50.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {


                    cancel();
                }


            }

            @Override
            public void onFinish() {
                // A paused or skipped timer must not finish the exercise, or P6 could load over a
                // pause or a second time after a skip.
                if (isPaused || isCanceled) return;
                onCountdownFinish();

            }
        };
        activeTimer = countDownTimer.start();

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
        // Leaving the foreground pauses the countdown. The timer stops on its next tick, and the
        // user must press continue to resume.
        isPaused = true;
    }


    /**
     * Resets the bar and plays the whistle and the spoken cue with the next exercise's title if
     * the preferences allow, then replaces this screen with P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P6());


    }

    /**
     * Swaps the host activity's R.id.content_main container to the given fragment. It calls
     * getActivity, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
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
