/*
 * Runs the rest countdown shown before exercise ten of Dia23. It reads that exercise's name,
 * description, GIF and video from static fields on Dia23. onCreateView builds the screen and
 * starts a timer of Dia23.timePause seconds that ticks every 100 ms; when it runs out it may
 * whistle and speak, then swaps in M10. Pause, info and onPause only raise isPaused, and the
 * running timer stops itself on its next tick, while continuar starts a fresh timer from
 * timeRemaining. Left and right raise both flags and jump to M9 or M10 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M9;

public class P10 extends Fragment {

    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    /**
     * Name of the previous exercise, spoken when the user steps back to M9.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, used both for the start time and as the divisor of the progress
     * value.
     */
    private int duration;
    /**
     * isPaused halts the countdown and arms continuar; isCanceled marks that the user has jumped
     * to another screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick taken while running, and the start point of any timer
     * continuar builds.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last; only continuar reads it, to cancel it before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;

        TextView titulo =(TextView)rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory. If it can't be opened, the IOException is dropped
            // and the view stays without animation while the countdown still runs.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView  imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels through the layout params, before the first layout pass.
        imageView.getLayoutParams().height = 100;


        final String titu =ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown as well. onStart restarts the GIF
                // on return, but the timer stays halted until continuar is pressed.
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

        TextView textPausa = (TextView)rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer keeps running until its next tick sees the
                // flag and cancels itself.
                isPaused = true;

                // The "voz" preference gates every spoken prompt and counts as on when unset.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, neither onFinish body calls loadFragment after this jump.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Both timers share this field, so the old one is cancelled before a new one is
                // made.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Starts from timeRemaining, not the full rest: paused with 6400 ms left, it
                // resumes at 6400.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continuar cancels a timer from outside, through countDownTimer.
                        // Otherwise each one stops itself on its next tick once isPaused or
                        // isCanceled is set. timeRemaining only moves while running, so continuar
                        // resumes from the last tick.
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this goes straight to M10 with no
                        // whistle, spoken name or progress reset.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built: with duration 10 it runs 10000 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to hundredths of the rest. With duration 10 and
                    // 7300 ms left, 7300 / 100 gives 73, while the label shows 7. A duration of 0
                    // makes the divisor zero and throws ArithmeticException.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle, on unless "pito" is turned off, marks the end of the rest before
                // the exercise name is spoken.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible; the countdown is not resumed
        // here.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop(){
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown too, so it won't replace the fragment while
        // hidden; the user resumes it with continuar.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; commit schedules the
     * change rather than running it at once.
     */
    public void loadFragment( Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is created if the view is
        // built again.
        ttsManager.shutDown();
    }
}
