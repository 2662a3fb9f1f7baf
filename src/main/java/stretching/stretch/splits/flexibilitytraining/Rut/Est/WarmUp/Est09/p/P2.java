/*
 * Runs the countdown pause shown before the exercise held in WaEnt09's ejercicio02, desc02, gif02
 * and video02 fields, with its name, a looping GIF, a seconds label and a progress bar.
 * onCreateView reads that data, wires the buttons and starts a CountDownTimer whose ticks update
 * the label, the bar and timeRemaining. The pause, detail, left and right buttons and onPause all
 * set isPaused, and the running timer then cancels itself. The resume button starts a fresh timer
 * from timeRemaining. When the countdown ends, or on left or right, loadFragment puts M1 or M2
 * into the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.WaEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.fragments.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;


    /**
     * Filled from WaEnt09 in onCreateView: ejercicio0Name is the name spoken when going back with
     * the left button, and the others describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Continue cancels the stored timer before it starts a new one. Each tick checks isPaused and
     * isCanceled and cancels its own timer, so a flag change takes effect one tick later.
     */
    private boolean isPaused = false;
    private int duration;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; resume builds its new timer
     * from this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt09.ejercicio01;
        ejercicioName = WaEnt09.ejercicio02;
        ejercicioDesc = WaEnt09.desc02;
        ejercicioGif = WaEnt09.gif02;
        ejercicioVideo = WaEnt09.video02;

        TextView EjercicioNameSet = view.findViewById(R.id.titulo);
        EjercicioNameSet.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is swallowed and the view shows no
        // GIF, but the rest of the setup still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //ejer logo
        ImageView ejerImageView = view.findViewById(R.id.ejer2);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImageView.getLayoutParams();
        // Sets the height in pixels on the existing params object; the width stays as the layout
        // defines it.
        params.height = 100;

        // Final local copies let the anonymous click listener capture the values as they were when
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Detail Act
        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick, so after returning from the detail screen
                // it stays paused until the resume button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Me preparo! pausa!
        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        //timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds a whole number of seconds as a string; Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        duration = Integer.parseInt(WaEnt09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Starting length of the first timer, for example a timePause of 15 gives 15000 ms.
        long durationMillis = duration * 1000;

        // Add click listener to pause button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, while
                // timeRemaining keeps its last value for resume.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //Ejercicios Navegacion
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is also set so that onFinish of the running timer returns instead of
                // loading M2 on top of M1.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns unless a pause happened, so a second timer can't start alongside a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the stored timeRemaining in 100 ms ticks. The tick body matches
                // the first timer, so the label, the bar and timeRemaining carry on from where
                // they stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration * 10 is one percent of the full countdown in milliseconds,
                            // so this gives the percent left: with duration 10, 7500 ms left gives
                            // 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out goes straight to M2, without the
                        // whistle or the spoken name that the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }

                }.start();
            }
        });


        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 2999 ms shows as 2.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a timer that reaches its end after a pause or navigation from loading M2.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is visible again; the countdown itself is not
        // resumed here.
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
        // Leaving the screen, including opening the detail activity, pauses the countdown; only
        // the resume button restarts it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached; replace removes this fragment from content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
