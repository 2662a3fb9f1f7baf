/*
 * Runs the rest countdown shown before the exercise held in Dia14's ejercicio04, desc04, gif04 and
 * video04 fields, then replaces itself with M4 in content_main. onCreateView fills in the title
 * and GIF, reads the rest length from Dia14.timePause and starts a timer that ticks every 100 ms,
 * updating the seconds text, the progress bar and timeRemaining. Pause, the info panel and onPause
 * only set isPaused, and the running timer cancels itself on its next tick. Continue starts a
 * fresh timer from timeRemaining. The arrows also set isCanceled and jump to M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M4;

public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. Both timers check
     * it on every tick and again before acting in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they replace this fragment. Continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the starting point for continue.
     * It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;

    String ejercicio0Name;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the left arrow goes back to M3.
        ejercicio0Name = Dia14.ejercicio03;

        ejercicioName = Dia14.ejercicio04;
        ejercicioDesc = Dia14.desc04;
        ejercicioGif = Dia14.gif04;
        ejercicioVideo = Dia14.video04;

        // Final copies captured by the info click listener, which passes them to DetailActCls as
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;



        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try
        {
            // Opens the GIF by the asset path in Dia14.gif04. If opening or reading throws
            // IOException, the catch leaves the view empty and the rest of setup still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
            }
        final ImageView iv = view.findViewById(R.id.ejer4);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels. It is set before the first layout pass, so that pass
        // uses it.
        iv.getLayoutParams().height = 100;

        LinearLayout play = view.findViewById(R.id.info);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while DetailActCls is open. Coming back
                // restarts only the GIF in onStart, so the user must press continue to resume the
                // count.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textExer = view.findViewById(R.id.textPausa);
        textExer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(
                getContext());

        // Rest length in whole seconds. Integer.parseInt throws NumberFormatException if timePause
        // is not an integer string.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length of the first countdown in milliseconds. For example, timePause "10" gives 10000.
        long cuenta = duration * 1000;
        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It cancels itself on the next tick that sees
                // the flag, about 100 ms later, and timeRemaining keeps its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the old timer cancels on its next tick and its onFinish
                // returns early, so it cannot load M4 on top of M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }


                loadFragment(new M3());


            }


        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Skips what is left of the rest. The flags stop the old timer, so it does not
                // load a second M4 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M4());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while a countdown is running, so repeated presses cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // Each press after a pause starts a new timer from the last saved timeRemaining.
                // Unlike the first countdown, its onFinish moves to M4 with no whistle and no
                // voice.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Progress still divides by the full duration rather than the resumed
                            // length, so the bar carries on from where it stopped. With duration
                            // 10 and 4300 ms left it shows 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M4());

                    }
                };
                countDownTimer = timer.start();
            }
        });
        CountDownTimer timer = new CountDownTimer(cuenta, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Continue cancels this timer through countDownTimer. Pausing, skipping and leaving
                // only set flags, and the next tick cancels the timer so that onFinish never runs
                // and never loads M4 a second time.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates. 7999 ms shows 7, so the label reads 0 during the
                    // last second.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Maps the time left onto 100 down to 0. With duration 10, each unit is 100
                    // ms, so 7500 ms left gives 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A timer that reaches its end without a tick having seen the flags still plays
                // nothing, says nothing and does not navigate.
                if (isPaused || isCanceled) return;


                // Whistle and voice each follow their own preference. Both count as on when the
                // key has never been saved.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }
                // The last tick can leave the bar above zero, so it is emptied before the switch.
                progressBar.setProgress(0);


                loadFragment(new M4());
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown frozen by onPause stays frozen until continue
        // is pressed.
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
        // Makes the timer cancel at its next tick and makes any later onFinish return early, so no
        // transaction starts while the fragment is paused.
        isPaused = true;

    }

    /**
     * Swaps the content_main container to the given fragment. It is called by both arrows and by
     * both timers' onFinish.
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
        // Releases the TTSManager made in onCreateView. Every new view builds a fresh one, so each
        // shutdown pairs with one init.
        ttsManager.shutDown();
    }

}
