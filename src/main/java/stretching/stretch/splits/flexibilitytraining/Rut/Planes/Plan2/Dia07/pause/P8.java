/*
 * Runs the rest period before exercise 8 of day 7. It shows that exercise's name and looping GIF,
 * counts down the pause length read from Dia07.timePause, and then replaces itself with M8. The
 * countdown, the pause, continue, previous and next buttons, and the lifecycle callbacks share
 * state only through the isPaused and isCanceled flags and the timeRemaining field. A tick that
 * finds either flag set cancels its own timer, and continue builds a new timer from timeRemaining.
 * The TTS helper is created in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.pause;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both navigation buttons, and cleared only by continue. While
     * it is true, a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M7 or M8 by hand, so a timer that still reaches onFinish returns
     * without loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set, and the value continue
     * restarts from. It stays 0 if the pause comes before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds exercise 7, which is spoken when going back. The other fields describe
     * exercise 8, the one this pause leads into.
     */
    String ejercicio0Name, ejercicioName,
            ejercicioDesc, // descripciones
            ejercicioGif,
            ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio07;
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif img
        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // Reads the whole GIF asset named by gif08 into memory for the view. If it can't be
            // opened or read, the exception is swallowed, the view stays empty and the countdown
            // still runs.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Changes the height of the red-tinted ejer8 icon to 100 pixels through its existing
        // layout params.
        ejer8.getLayoutParams().height = 100;

        // Snapshots of the exercise details for the info handler, which passes them to
        // DetailActCls as the extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return the user must press
                // continue, because onStart restarts only the GIF.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds. parseInt throws NumberFormatException if timePause isn't
        // an integer string.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink toward the opposite end as the remaining time
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, e.g. a timePause of "15" gives 15000.
        long duracion = duration * 1000;

        //eventos
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer keeps running until its next tick sees the
                // flag and cancels itself.
                isPaused = true;

                // The "voz" preference, true by default, gates every spoken cue in this fragment.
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
                // Both flags are set before the fragment is replaced, so the still-running timer
                // stops on its next tick and its onFinish does nothing.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String dicho_siguiente = ejercicioName;
                    ttsManager.initQueue(dicho_siguiente);
                }

                // Skips ahead without waiting for the countdown, speaking exercise 8's name first.
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so repeated taps can't start
                // parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer starts from the saved remaining time; the earlier one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Unlike the first timer, this one's onFinish neither whistles nor speaks; it
                    // only loads M8.
                    public void onTick(long millisUntilFinished) {
                        //Display the remaining seconds to app interface
                        //1 second = 1000 milliseconds
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Set the value of progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same percentage formula as the first timer. duration stays the full
                            // pause length, so the bar continues from where it stopped.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else{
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

        // initialize a new CountDownTimer instance
        countDownTimer = new CountDownTimer(duracion, 100) {
            // Ticks every 100 ms. Continue cancels the stored timer, but pausing works only through
            // the flags checked here.
            public void onTick(long millisUntilFinished) {
                //Display the remaining seconds to app interface
                //1 second = 1000 milliseconds
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7300 ms shows as 7 and the last 999 ms show
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Set the value of progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // progress is the percent of the pause still left: with duration 20 (20000 ms
                    // in all) and 13450 ms left, 13450 / 200 = 67.
                    progressBar.setProgress(progress);
                    // Recorded only on live ticks, so continue resumes from the last value shown.
                    timeRemaining = millisUntilFinished;
                }
                else{
                    // Pausing or navigating stops this timer here, inside its own tick, not at the
                    // click.
                    cancel();
                }


            }

            public void onFinish() {
                // Only an uninterrupted countdown moves on; a paused or abandoned screen returns
                // here.
                if (isPaused || isCanceled) return;
                // The whistle plays when "pito" is on, which is also the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String dicho_sig = ejercicioName;
                    ttsManager.initQueue(dicho_sig);
                }
                // Empties the bar, because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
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
        // Leaving the screen pauses the countdown through the flag, the same way the pause button
        // does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS helper created in onCreateView; each new view creates a fresh one.
        ttsManager.shutDown();
    }
}
