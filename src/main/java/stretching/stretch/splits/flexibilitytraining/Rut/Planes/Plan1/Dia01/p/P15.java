/*
 * Runs the rest countdown shown before an exercise. It loads the title and asset GIF of the
 * exercise set in Dia01, counts down Dia01.timePause seconds with a digit label and a progress bar
 * refreshed every 100 ms, and at zero can whistle, speak the exercise name and swap in M15. Click
 * handlers, lifecycle callbacks and timers share the isPaused and isCanceled flags, and each tick
 * stops its own timer once either flag is set. Continue acts only while paused and starts a fresh
 * timer from timeRemaining, the last value a tick stored. TTS is created in onCreateView and shut
 * down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * A new instance is made in every onCreateView and released in onDestroyView, so it lives only
     * as long as the view.
     */
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by the pause button, the info panel and onPause, and cleared only by continue; each tick
     * reads it to decide whether to keep counting.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen, so the abandoned timer neither draws nor navigates
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished a running tick saved; continue builds its new timer with this
     * length, and it stays 0 if pausing happens before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always holds the current timer, so continue can cancel it before making another.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is spoken when the left arrow returns to M14; the other fields describe
        // the exercise whose title and GIF this screen shows.
        ejercicio0Name = Dia01.ejercicio14;
        ejercicioName = Dia01.ejercicio15;
        ejercicioDesc = Dia01.desc15;
        ejercicioGif= Dia01.gif15;
        ejercicioVideo= Dia01.video15;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole asset is read into memory for GifImageView; an IOException is swallowed, so
        // the GIF stays blank while the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){
        }
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams2 = ejer.getLayoutParams();
        // Edits the params object in place; 100 is in pixels.
        layoutParams2.height = 100;

        // Final copies let the anonymous info listener capture these values.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be whole seconds as text, or parseInt throws NumberFormatException; it
        // must also be positive, because the progress math divides by duration * 10.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of 10 gives 10,000 ms, ticked every 100 ms.
        int millisInFuture = duration * 1000;
        final int interval = 100;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself on its next tick, leaving
                // timeRemaining for continue.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer cannot
                // update views or load M15 later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so a second timer is never started beside the
                // first.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Resumes from the saved remainder; on finishing it loads M15 without the whistle,
                // speech or progress reset the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer math giving the remaining hundredths of the pause: duration
                            // 10 with 7,500 ms left gives 7500 / 100 = 75.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            //Save the remaining time when the countdown is paused
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Whole seconds, truncated: 7,500 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    //Save the remaining time when the countdown is paused
                    timeRemaining = millisUntilFinished;
                }else{
                    // Once paused or canceled, the tick stops this timer instead of drawing.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after pausing or navigating does nothing.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        // The countdown begins as soon as the view is built, before any user action.
        countDownTimer.start();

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
        // Leaving the screen, for example to the info activity, pauses the countdown; only
        // continue resumes it.
        isPaused = true;
    }

    /**
     * Swaps the host activity's R.id.content_main container; the fragment must still be attached
     * because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
