/*
 * Runs a timed rest screen that previews the exercise read from FlexEnt03's sixth-exercise fields,
 * then moves on to M6. onCreateView loads the GIF from assets, starts a countdown of timePause
 * seconds and registers the info, pause, continue and arrow handlers. Those handlers and both
 * timers coordinate through isPaused, isCanceled and timeRemaining. A pause only raises a flag,
 * the running timer cancels itself on its next tick, and continue builds a new timer from the
 * saved remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause and cleared only by continue; each tick checks
     * it and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so neither timer's onFinish replaces the fragment again after an
     * arrow has already done so.
     */
    private boolean isCanceled =  false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio05) for the left arrow; the
     * other four describe the exercise after this rest.
     */
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicioDesc, ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Remaining milliseconds recorded by the last unpaused tick and used as the length of the
     * resumed timer; it is still 0 if continue comes before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt03.ejercicio05;
        ejercicioName = FlexEnt03.ejercicio06;
        ejercicioDesc = FlexEnt03.desc06;
        ejercicioGif = FlexEnt03.gif06;
        ejercicioVideo = FlexEnt03.video06;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);

        byte[] bytes = null;

        // A missing or unreadable GIF asset raises IOException, which is ignored, leaving the
        // screen without an animation.
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The 100 is a pixel height written into the layout params before the first layout pass,
        // so it takes effect without a layout request.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing details pauses the countdown as well as the GIF; onStart on return
                // restarts just the GIF, so continue is needed to resume the timer.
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

        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation((float) 180.0);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "20", the duration is 20 and the first timer runs for 20000 ms.
        final long START_TIME_IN_MILLIS = (duration)*1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is left to the timer: its next onTick finds isPaused set and cancels
                // itself, so timeRemaining holds the last live value.
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before leaving keeps any pending timer callback from
                // navigating; the previous name is spoken and M5 takes over the screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView cntn = (ImageView) view.findViewById(R.id.continuar);
        cntn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect unless the countdown was paused first, so a tap while it runs
                // leaves the timer alone.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs from timeRemaining with the same tick logic, but when it ends
                // it loads M6 directly, without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds are divided by duration * 10, so the full
                            // length maps to 100: with duration 20, 5000 ms left gives 5000 / 200
                            // = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Skips navigation if the screen was paused or left by an arrow between
                        // the last tick and the finish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(START_TIME_IN_MILLIS, 100) {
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
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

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
        // Flagging pause stops the countdown on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; commit is asynchronous, and because
     * getActivity() is used, the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
