/*
 * Runs the rest countdown shown before exercise 15 of Dia06. It reads that exercise's name,
 * description, GIF and video from static fields of Dia06, plays the GIF from the app's assets, and
 * counts Dia06.timePause seconds down on a text view and a progress bar. When the countdown ends
 * it may whistle and speak the exercise name, then replaces itself with M15 in the activity's
 * content_main container. The pause, continue, info, left and right buttons share the isPaused,
 * isCanceled and timeRemaining fields with the timers, which check the flags on every tick; left
 * returns to M14 and right skips straight to M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left button goes
     * back to M13; the other four describe the exercise that follows this rest.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia06.timePause. It also scales the progress bar, so it
     * must be above zero or the progress division divides by zero.
     */
    private int duration;

    /**
     * If either flag is set, the running timer cancels itself on its next tick and skips onFinish.
     * Only the continue button clears isCanceled again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. The continue button starts
     * a fresh timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13 is the one before this rest and exercise 14 is the one after it.
        ejercicio0Name= Dia06.ejercicio13;
        ejercicioName= Dia06.ejercicio14;
        ejercicioDesc= Dia06.desc14;
        ejercicioGif= Dia06.gif14;
        ejercicioVideo= Dia06.video14;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // If the asset cannot be opened, the exception is swallowed and the GIF view stays empty,
        // but the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, before the view is first laid
        // out.
        imageView.getLayoutParams().height = 100;


        // Final copies are taken so the anonymous listener below can pass them as extras to
        // DetailActCls.
        final String titu=ejercicioName; final String des=ejercicioDesc;
        final String gif=ejercicioGif; final String video=ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown first. The fragment's onPause
                // also sets isPaused once the new activity covers it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });




        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferencias de sonido ("pito") y voz ("voz")
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia06.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        long time = duration*1000;
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before loading M13, so both timers abandon this screen and no
                // late onFinish also loads M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping ahead announces the exercise and loads M14 at once, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless the countdown was paused, which keeps it from
                // starting a second timer while one is running.
                if (!isPaused) return;
                // The old timer is cancelled before the field is overwritten, so the old and new
                // timers don't both drive the same views.
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el contador desde donde se quedó
                // The resumed timer's onFinish goes straight to M14 without the whistle or voice
                // cue that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer: with duration 30, 12000 ms
                            // left gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });



        // The first timer starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(time, 100)
        {
            @Override
            public void onTick(long l)
            {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 29999 ms left shows 29.
                    textView.setText(String.valueOf(l / 1000));
                    // Progress is the remaining share as a percentage. With duration 30 the
                    // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (l/(duration*10));
                    progressBar.setProgress(progress);
                    // If the user pauses before the first tick, this stays 0. Continuing then
                    // starts a zero-length timer that goes straight to M14.
                    timeRemaining = l;
                }
            }


            @Override
            public void onFinish()
            {
                // A paused or cancelled timer that still reaches onFinish does nothing here.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both default to true, so a missing preference plays the whistle
                // and the voice.
                if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before this fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible. isPaused stays as onPause left
        // it, so the countdown waits for the continue button.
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
        // Leaving the screen, for example when DetailActCls opens, pauses the countdown as well as
        // the GIF.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // Replacing this fragment destroys its view, which runs onDestroyView below.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
