/*
 * Runs the rest screen shown before exercise seven of day 20. It loads that exercise's name,
 * description, GIF and video from static fields of Dia20, plays the GIF, and counts down
 * Dia20.timePause seconds in 100 ms ticks on a label and progress bar. At the end it optionally
 * whistles and speaks the name, then replaces itself with M7 in content_main. Pause, detail and
 * onPause set isPaused so the live timer cancels on its next tick. The continue button then starts
 * a new timer from the saved timeRemaining, and the arrows jump to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia20.timePause; multiplied by 10 it becomes the divisor for the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, detail, both arrows and onPause; ticks cancel the timer while it is true,
     * and continue does nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer left running after navigation stops and its onFinish
     * loads nothing.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, used as the starting point when
     * continue is pressed; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which continue cancels before starting another.
     */
    private CountDownTimer activeTimer;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise six, spoken when the left arrow returns to M6.
        ejercicio0Name= Dia20.ejercicio06;
        ejercicioName = Dia20.ejercicio07;
        ejercicioDesc= Dia20.desc07;
        ejercicioGif = Dia20.gif07;
        ejercicioVideo= Dia20.video07;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException while opening or reading the asset is discarded, leaving the GIF view
        // blank while the timer and buttons still work.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){ }

        // Highlights the seventh indicator as the current exercise, tinted red and set to 100
        // pixels high.
        ImageView ejercicio7 = view.findViewById(R.id.ejer7);
        ejercicio7.setImageResource(R.drawable.ic_ejercicios);
        ejercicio7.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio7.getLayoutParams().height =100;

        // Final copies fixed at view creation for the anonymous listener that builds the intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout details =  view.findViewById(R.id.info);
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick; continue
                // resumes it from timeRemaining.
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

        // Dia20.timePause has to parse as a decimal integer, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as time runs out.
        progressBar.setRotation(180f);
        textView =  view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int arithmetic widened to long, e.g. 20 seconds becomes 20000 ms.
        long millisInFuture = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken only when the voz preference is not stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish returns, preventing it from loading M7 over the M6 screen loaded here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the screen is paused, so tapping while the countdown runs
                // cannot start another timer.
                if (!isPaused) return;
                // The old timer is cancelled first so only one timer updates the label and bar.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down only what was left at the last unpaused tick.
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisRestantes) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisRestantes / 1000));
                            // Converts remaining time to a 100-to-0 value: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25. The label shows truncated seconds, so
                            // 4999 ms reads 4.
                            final int progress = (int) (millisRestantes / (duration * 10));
                            progressBar.setProgress(progress);

                            //lo guardo para cargar si quiere continuar pausado
                            timeRemaining = millisRestantes;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer goes straight to M7 on finishing, without the
                        // whistle, the speech or clearing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                activeTimer = cdt.start();
            }
        });

        // Initial countdown over the whole rest length, started while the view is being built.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisRestantes) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisRestantes / 1000));
                    final int progress = (int) (millisRestantes / (duration * 10));
                    progressBar.setProgress(progress);

                    //lo guardo para cargar si quiere continuar pausado
                    timeRemaining = millisRestantes;
                }
            }

            @Override
            public void onFinish() {
                // Skips everything if the user paused or navigated, so a late finish cannot swap
                // out the screen now showing.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, because the final tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        // Kept so continue can cancel this timer before starting its own.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause waits for continue.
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
        // Leaving the foreground counts as a pause, so the countdown stops on its next tick.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps this fragment out of content_main without adding the transaction to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
