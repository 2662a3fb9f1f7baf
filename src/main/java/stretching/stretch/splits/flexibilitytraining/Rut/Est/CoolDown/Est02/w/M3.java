/*
 * Runs the timed screen for the third exercise of this cool-down set, taking its name,
 * description, GIF asset, video and the next exercise name from static values on CoolEnt02.
 * onCreateView builds the view, wires the buttons and starts a countdown of timeSerie seconds that
 * updates a seconds label and a reversed progress bar every 100 ms. The isPaused and isCanceled
 * flags are shared by every listener and timer; a timer cancels itself on the first tick after
 * either is set. Resume only acts while paused. When the countdown ends or the right button is
 * tapped, the next exercise is announced and P4 replaces this fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.p.P4;

import static stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02.*;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds from timeSerie. Each tick divides by duration * 10, so it must not be zero.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only on the right tap, so a pending timer cannot call onCountdownFinish and load P4
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick. Resume starts from it, and it is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Next exercise name, spoken after the pausa string when this screen is left.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = ejercicio03;
        desc = desc03;
        gif = gif03;
        video = video03;

        ejercicioNext=ejercicio04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Reads the GIF asset into a byte array. An IOException is ignored, leaving no animation
        // while the timer runs on.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) { }

        // Final copies so the info listener can capture them.
        final String title, description, gifName, videoName;

        title = ejercicio;
        description = desc;
        gifName = gif;
        videoName = video;

        // Sets the ic_tool_8 icon on this exercise's indicator, id ejer3, and sets its layout
        // height to 100 pixels.
        ImageView imagen = (ImageView) view.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;
        imagen.getLayoutParams().height = 100;
        LinearLayout imagenLayout = (LinearLayout) view.findViewById(R.id.info);
        // Stops the GIF and pauses before opening DetailActCls. This pause also lets continuar
        // work on return.
        imagenLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);

            }
        });

        // Supplies the voz and pito flags, each on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Taps while the countdown runs are ignored, so resume cannot restart a live
                 // timer. Pause, left, info and onPause all set isPaused, and any of them makes
                 // resume effective.
                 if (!isPaused) {
                     return;
                 }
                 if (countDownTimer != null) countDownTimer.cancel();
                 gifImageView.startAnimation();
                 isPaused = false;
                 isCanceled = false;

                 // Built and started in one expression; the field keeps the new timer so a later
                 // resume can cancel it.
                 countDownTimer = new CountDownTimer(timeRemaining, 100) {
                      @Override
                      public void onTick(long millisUntilFinished) {
                          if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percent of time left: duration 40 with 10000 ms left gives 10000
                                // / 400 = 25.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                          } else {
                                 cancel();
                          }
                      }

                      @Override
                      public void onFinish() {
                          // Returns early when paused or cancelled, so a stopped timer never loads
                          // P4.
                          if (isPaused || isCanceled) return;
                          onCountdownFinish();
                      }
                 }.start();

                 if (sharedPref.getBoolean("voz", true)) {
                    // Announces sn_weiter through the TTS helper if voz is on.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                 }
             }
       });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause and left do the same: they stop the GIF, announce sn_pause when voz is on and set
        // isPaused.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }

                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }

                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the old timer cancels itself and its
                // onFinish stays silent.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    {
                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }

                }
                // Moves to P4 without waiting for the countdown.
                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotated so the bar shrinks from the opposite end as the percentage falls.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        // Assigned after the listeners, which read the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened: 40 seconds gives 40000 ms.
        long duration2 = duration * 1000;
        countDownTimer = new CountDownTimer(duration2, 100 ) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
         super.onStart();
         // Only the GIF restarts here; a countdown paused by onPause waits for continuar.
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
        // The countdown stops on its next tick while the screen is in the background.
        isPaused = true;
     }

    /**
     * Reached only from an unpaused, uncancelled onFinish. It zeroes the bar, whistles if pito is
     * on, announces the next exercise if voz is on, then shows P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            {
                ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
            }

        }

        loadFragment(new P4());
    }

    /**
     * Swaps the given fragment into content_main through the activity's support fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper created in onCreateView.
        ttsManager.shutDown();
    }

}
