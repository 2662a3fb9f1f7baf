/*
 * Runs the rest countdown leading into exercise 07 of Dia19 and then swaps in M7. onCreateView
 * reads the exercise data from static Dia19 fields, shows the title and animation, and starts a
 * timer whose ticks refresh the seconds shown, the progress bar and timeRemaining. Pausing,
 * opening details, left, right and onPause raise isPaused or isCanceled, which the running timer
 * checks on each tick before cancelling itself. continuar lowers both flags and builds a new timer
 * from timeRemaining; left and right jump to M6 or M7 through loadFragment without waiting.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia19.timePause; multiplied by 1000 for the first timer and, times 10,
     * divides the milliseconds left into a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name names exercise 06, spoken when going back; the rest describe exercise 07,
     * which this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Only continuar stops a timer from outside, by cancelling the stored one. Every tick checks
     * these two flags and cancels itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Set on each unflagged tick; continuar resumes from it, so time already rested isn't
     * repeated.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continuar can cancel the latest timer before starting another, leaving only one
     * writing to the views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 06 is the exercise before this rest and 07 the one after, one step on from P6.
        ejercicio0Name = Dia19.ejercicio06;
        ejercicioName = Dia19.ejercicio07;
        ejercicioDesc = Dia19.desc07;
        ejercicioGif = Dia19.gif07;
        ejercicioVideo = Dia19.video07;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The asset is read fully into a byte array; an IOException on open or read skips
            // setting the bytes and starting the animation.
            byte[] gifByteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // the exercise is shown without its animation
        }


        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // With isPaused set the countdown stops on its next tick while the detail screen
                // is open, and only continuar restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);



        // Spoken cues depend on the voz key and the end whistle on pito, each treated as on when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException when timePause isn't a whole number.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn places the filled part at the far end, so the bar drains from there
        // as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Just raising the flag is enough; the next tick cancels the timer and
                // timeRemaining keeps its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView izquierdo = view.findViewById(R.id.left);
        izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising isCanceled too stops the old timer's onFinish from loading M7 after M6
                // has already taken the screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        });

        ImageView derecho = view.findViewById(R.id.right);
        derecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M7();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Ignored unless paused, so a running countdown can't
                                             // be doubled by tapping continuar.
                                             if (!isPaused) return;
                                             if (countDownTimer != null) countDownTimer.cancel();
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                                             }

                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;
                                             // Counts down what was left; at zero it loads M7 with
                                             // no whistle or spoken name, unlike the first timer.
                                             countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                                 public void onTick(long l) {
                                                     if (isPaused || isCanceled) {
                                                         cancel();
                                                     } else {
                                                         textView.setText(String.valueOf(l / 1000));
                                                         // For duration 20, l = 5000 gives 5000 / 200 = 25,
                                                         // the remaining share out of 100 as long as l stays
                                                         // at or below duration * 1000.
                                                         int progress = (int) (l / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = l;
                                                     }
                                                 }

                                                 public void onFinish() {
                                                     if (isPaused || isCanceled) return;
                                                     Fragment newFragment = new M7();
                                                     loadFragment(newFragment);
                                                 }
                                             }.start();
                                         }
                                     }

        );

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    // Every stop of the countdown, whatever triggered it, happens here inside the
                    // tick.
                    cancel();
                } else {
                    // Whole seconds by truncation: 4999 ms left shows as 4.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            public void onFinish() {
                // When flagged, the end does nothing; the flagging button or continuar decides
                // what follows.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment newFragment = new M7();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped after onPause until
        // continuar.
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
        // Leaving the screen pauses the rest like the pause button, without the spoken cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into R.id.content_main of the host activity; all exits from
        // this rest use it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView; a recreated view builds its own.
        ttsManager.shutDown();
    }
}
