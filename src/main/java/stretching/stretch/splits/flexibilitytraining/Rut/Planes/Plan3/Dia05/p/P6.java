/*
 * Runs a timed rest screen between the M5 and M6 exercise fragments of Dia05, previewing exercise
 * 06 with its title and looping GIF while a countdown of Dia05.timePause seconds runs. The
 * countdown, the pause, info and continue buttons, and the left and right arrows all share the
 * isPaused, isCanceled and timeRemaining fields. When a control sets a flag, the running timer
 * cancels itself on its next tick, and continue builds a new timer from timeRemaining. When the
 * first countdown ends unpaused, it plays a whistle and speaks the exercise name if the
 * preferences allow it, then replaces itself with M6 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M6;

public class P6 extends Fragment {
    /**
     * Created in onCreateView and shut down in onDestroyView. Every spoken cue goes through it,
     * and only when the "voz" preference, which defaults to true, is set.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Copied from static Dia05 fields on each onCreateView. ejercicio0Name holds the previous
     * exercise's name, which is spoken when the left arrow returns to M5.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia05.timePause. It scales both the timer length and the
     * progress value.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, the arrows and onPause. Both timers check it on every
     * tick and in onFinish, so setting it stops the countdown without a direct cancel call.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which also set isPaused. It stops a timer that is still scheduled
     * from loading M6 after the user has already moved to another screen.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer, updated on each 100 ms tick. Continue
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio05;
        ejercicioName = Dia05.ejercicio06;
        ejercicioDesc = Dia05.desc06;
        ejercicioGif = Dia05.gif06;
        ejercicioVideo= Dia05.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the catch ignores it and setup continues without
        // an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            // The whole asset is read into memory because GifImageView takes the GIF as a byte
            // array.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView img = view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the ejer6 image is 100 px tall at any screen
        // density. The SRC_IN filter keeps the icon's shape and paints it in colorRojo.
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so the timer stops on its next
        // tick and waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView tittp = view.findViewById(R.id.textPausa);
        tittp.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Holds milliseconds, not seconds: a timePause of "10" gives 10000.
        long seconds = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF and sets the flag. The timer cancels on its next tick, which
        // leaves timeRemaining at the last value shown.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImg = view.findViewById(R.id.left);
        // Both flags are set before the transaction so the running timer stops and its onFinish
        // cannot load M6 over M5.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicio0Name);
                }
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView rightImg = view.findViewById(R.id.right);
        // Skipping forward announces this exercise and loads M6 at once, without the whistle that
        // a finished countdown plays.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something paused the countdown, so pressing it
                // while the timer runs cannot start a second timer.
                if (!isPaused) return;
                // The old timer is also cancelled directly, so two timers never both write to the
                // text and the progress bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 turns the remaining milliseconds into a
                            // percentage of the full rest. With duration 10, 5000 ms left gives
                            // 5000 / 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M6 when it ends, without the
                        // whistle, voice or progress reset of the first countdown.
                        if (isPaused || isCanceled) return;
                        M6 fragment = new M6();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(seconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                }else {
                    // Integer division truncates, so 9950 ms shows as 9 and the final second shows
                    // as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays only when the "pito" preference is true, which is also its
                // default.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M6 fragment = new M6();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused keeps its value, so a countdown stopped by onPause needs
        // continue to resume.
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
        // Leaving the foreground stops the timer on its next tick, so it cannot switch fragments
        // while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity. The fragment must still be
        // attached, because getActivity is used without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView. A recreated view builds a new one.
        ttsManager.shutDown();
    }
}
