/*
 * Runs a rest countdown before exercise 12 of Dia03. onCreateView fills the shared pause layout
 * with that exercise's title and GIF, then starts a timer of Dia03.timePause seconds that ends by
 * swapping in M12. Every listener and timer shares isPaused, isCanceled and timeRemaining. Pausing
 * sets a flag so the live timer cancels itself on its next tick, and resume starts a new timer
 * from timeRemaining. One TTSManager, created in onCreateView and shut down in onDestroyView,
 * speaks each cue when the "voz" preference allows it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M12;

public class P12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds; also the divisor that turns the remaining milliseconds into a
     * progress percentage.
     */
    private int duration;
    /**
     * Set by the pause button, the info link, onPause and both arrows; only resume clears it.
     * While it is true, ticks cancel the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still alive after navigating can neither update views nor
     * load a second fragment.
     */
    private  boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; resume restarts from here, and it stays 0 until
     * a tick stores a value.
     */
    private long timeRemaining = 0;
    /**
     * The latest started timer, kept so resume can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia03's static fields on each view creation: entry 11's name is used only for
        // the back-arrow cue, and entry 12 supplies the rest.
        ejercicio0Name = Dia03.ejercicio11;
        ejercicioName = Dia03.ejercicio12;
        ejercicioDesc = Dia03.desc12;
        ejercicioGif = Dia03.gif12;
        ejercicioVideo = Dia03.video12;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Loads the whole GIF asset into memory; an unreadable asset is ignored, leaving the view
        // blank while the countdown still runs.
        try{
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){
        }

        ImageView ejer12 = (ImageView) rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape, painted colorRojo; the height of 100 is in pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout detailInfo = (LinearLayout) rootView.findViewById(R.id.info);

        detailInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. On return, onStart restarts only
                // the GIF, so the timer waits for the resume button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", title);
                detailAct.putExtra("desc", description);
                detailAct.putExtra("gif", gif);
                detailAct.putExtra("video", video);
                startActivity(detailAct);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or Integer.parseInt throws before any timer
        // starts.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar makes the shrinking progress drain toward the opposite end.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long time = duration * 1000;

        ImageView tpre = (ImageView) rootView.findViewById(R.id.pausa);
        tpre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flips the flag; the running timer notices on its next tick, within about
                // 100 ms, and cancels itself with timeRemaining frozen.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView tprev = (ImageView) rootView.findViewById(R.id.left);
        tprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer's onFinish cannot load
                // another fragment on top of M11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView tnext = (ImageView) rootView.findViewById(R.id.right);
        tnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView resume = (ImageView) rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping resume while counting cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored remainder; for example, pausing with 7300 ms left
                // gives a 7300 ms timer. Its onFinish goes straight to M12 without the whistle or
                // the spoken name.
                CountDownTimer newCountDown = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText( String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 yields the percent left: with duration 20,
                            // 15000 ms left gives 15000/200 = 75.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress( progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
                countDownTimer = newCountDown;
            }
        });

        // The first timer starts at once with a 100 ms tick interval. Displayed seconds truncate,
        // so 2999 ms shows "2".
        CountDownTimer mCountDown = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText( String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress( progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Navigation happens only when the countdown ran uninterrupted to zero.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to true when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress( 0);
                loadFragment(new M12());
            }
        }.start();
        countDownTimer = mCountDown;

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses like the pause button but without a spoken cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, since it goes through getActivity(); the
        // fragment passed in replaces whatever fills content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager together with the view that created it.
        ttsManager.shutDown();
    }
}
