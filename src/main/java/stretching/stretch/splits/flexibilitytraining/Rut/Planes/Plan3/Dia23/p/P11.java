/*
 * Drives the rest countdown that leads into exercise eleven of Dia23, taking that exercise's text,
 * GIF and video from Dia23's static fields. A timer of Dia23.timePause seconds ticks every 100 ms
 * and updates a label and progress bar. On expiry it may whistle and announce the exercise, then
 * replaces itself with M11. Every pause path only sets isPaused, which the timer checks on each
 * tick to cancel itself; continuar resumes by building a new timer from timeRemaining. Left and
 * right set both flags and move to M10 or M11 immediately.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M11;

public class P11 extends Fragment {

    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    /**
     * Exercise ten's name, announced when stepping back to M10.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds; gives the timer's starting milliseconds and scales the progress
     * value.
     */
    private int duration;
    /**
     * A set isPaused makes a ticking timer cancel itself and lets continuar act; isCanceled
     * records a jump away from this screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while counting; continuar starts its timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the most recent timer, used only by continuar to cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio10;
        ejercicioName = Dia23.ejercicio11;
        ejercicioDesc = Dia23.desc11;
        ejercicioGif = Dia23.gif11;
        ejercicioVideo = Dia23.video11;

        TextView titulo =(TextView)rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset fully into a byte array. A failed open is swallowed, leaving the
            // view blank while the countdown proceeds.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView  imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels, not dp, before the view is first laid out.
        imageView.getLayoutParams().height = 100;


        final String titu =ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown. When the user comes back, onStart animates
                // the GIF again but the countdown waits for continuar.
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
        // parseInt throws NumberFormatException when timePause does not hold an integer.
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
                // No timer is cancelled here; the running one notices the flag on its next tick.
                isPaused = true;

                // Each spoken prompt is guarded by "voz", which is treated as true when absent.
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
                // Setting both flags keeps either timer's onFinish from loading another fragment
                // after this jump.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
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

                loadFragment(new M11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while counting, so extra taps can't start a second timer.
                if (!isPaused) return;
                // Cancelled before the field is overwritten, so no earlier timer keeps running.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes at the remaining time: stopped with 4200 ms left, the new timer runs
                // 4200 ms.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both timers are kept in countDownTimer, which continuar cancels first.
                        // Otherwise the only way to stop one is these flags: it cancels itself at
                        // the next tick after either is set. timeRemaining is updated only while
                        // counting, which lets continuar pick up where it stopped.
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
                        // This finish goes directly to M11, skipping the whistle, the spoken name
                        // and the progress reset done by the first timer.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Begins counting as the view is created: a duration of 15 gives 15000 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is remaining time over duration × 10. With duration 15 and 9000 ms
                    // left, 9000 / 150 gives 60, and the label reads 9. If duration is 0 the
                    // division throws ArithmeticException.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // Stops here if a pause or jump came just before expiry.
                if (isPaused || isCanceled) return;
                // Plays the whistle unless "pito" is off, then announces the coming exercise.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Animates the GIF whenever the fragment starts, such as after returning from details; the
        // timer is not restarted.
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
        // Moving to the background also halts the countdown, so no fragment swap happens while
        // hidden, and continuar must be pressed to go on.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; the transaction runs
     * asynchronously after commit.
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
        // Shuts down the speech manager made in onCreateView; recreating the view makes a fresh
        // one.
        ttsManager.shutDown();
    }
}
