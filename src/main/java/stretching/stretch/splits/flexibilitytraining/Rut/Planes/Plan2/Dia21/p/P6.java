/*
 * Runs the rest countdown that leads into the exercise whose name, description, GIF and video come
 * from Dia21's ejercicio06, desc06, gif06 and video06, then replaces itself with M6 in
 * content_main. onCreateView loads that data, starts a timer whose length comes from
 * Dia21.timePause, and wires buttons that pause, resume, open details, or jump to M5 or M6. The
 * flags isPaused and isCanceled are shared by every listener, lifecycle callback and timer.
 * Setting either makes the running timer cancel itself on its next tick and keeps onFinish from
 * navigating. timeRemaining carries the last ticked value into the timer that continuar starts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise name (Dia21.ejercicio05), spoken when the left
     * button goes back; the other four describe the exercise this rest leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause; each timer reads it on every tick and in
     * onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value, so it is still 0 if continuar runs before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so continuar can cancel it before starting another and
     * two timers do not both update the views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio05;
        ejercicioName = Dia21.ejercicio06;
        ejercicioDesc = Dia21.desc06;
        ejercicioGif = Dia21.gif06;
        ejercicioVideo = Dia21.video06;



        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by ejercicioGif into memory and hands the bytes to the
            // view; an IOException is caught and the rest of the screen still builds.
            byte[] gifByte = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifByte);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 icon with colorRojo and sets its layout height to 100 pixels.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        params.height = 100;

        // Copies taken now for the info listener, which sends them as extras to DetailActCls.
        final String title2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the countdown cancel itself on its next tick while the
                // detail screen is open; on return onStart restarts the GIF, but the timer waits
                // for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; for example "10" gives duration 10 and
        // millisInFuture 10000.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Drawn rotated half a turn, so the bar whose value falls as time runs out empties from
        // the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new TTSManager for each view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is false; every announcement here
                // checks it the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise and loads M5; the flags stop the
                    // running timer before this fragment is replaced.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the upcoming exercise and goes straight to M6.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless something paused the countdown, so repeated taps do not start
                // extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remaining time; pausing at 6400 ms restarts a 6400 ms
                // countdown, and the progress scale stays the same because duration is unchanged.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path loads M6 without the
                        // whistle or the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 9950 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the rest left: with duration 10, 7500 ms gives 7500 / 100 = 75,
                    // falling toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A finish after a pause or cancel returns here, so no sound plays and no
                // navigation happens.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer = timer.start();

        return v;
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
        // Leaving the foreground counts as a pause: the timer stops on its next tick and only
        // continuar restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever sits in content_main for the given fragment; used for back to M5 and
        // forward to M6.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
