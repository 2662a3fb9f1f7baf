/*
 * Runs a rest countdown of Dia03.timePause seconds that shows exercise 08 from Dia03 and then
 * opens fragment M8. onCreateView loads the gif and texts, wires the buttons and starts the first
 * CountDownTimer. Each timer ticks every 100 ms and reads the shared isPaused and isCanceled
 * flags, so buttons and lifecycle methods stop a countdown by setting those flags. timeRemaining
 * keeps the last ticked value so the continue button can build a new timer from where the old one
 * stopped. The arrows and the end of a countdown leave through loadFragment, and onDestroyView
 * shuts down the speech engine made here.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and read by every tick and
     * onFinish; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen at the same moment; continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until a tick has run, so a continue
     * before that starts a zero-length countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M7.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio07;
        ejercicioName = Dia03.ejercicio08;
        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // exercise gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole gif is read from the app assets under the name in Dia03.gif08; on
            // IOException the empty catch skips setBytes and startAnimation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open (ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        }
        catch (IOException mException) {
        }

        // image + info
        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams sizes are pixel values, so this is 100 px whatever the screen density.
        ejercicio.getLayoutParams().height = 100;
        // Copied into locals so the anonymous click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifName = ejercicioGif;
        String videoName = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick, and it resumes
                // only when continue is tapped afterwards.
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titu);
                detailActivity.putExtra("desc", des);
                detailActivity.putExtra("gif", gifName);
                detailActivity.putExtra("video", videoName);
                startActivity(detailActivity);
            }
        });
        // pausa
        TextView text_pausa = view.findViewById(R.id.textPausa);
        text_pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration is in seconds and also scales the progress value in every tick; parseInt throws
        // NumberFormatException if Dia03.timePause is not a plain integer.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half round so the bar runs from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // initialize speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // convert to millisecond
        long timer;
        // For example a duration of 20 gives a first countdown of 20000 ms.
        timer = duration * 1000;
        // pause speech
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //left arrow
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself at its next tick and its onFinish returns without loading another
                // fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M7 and speaks the previous exercise name.
                loadFragment(new M7());
            }
        });
        //right arrow
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the wait and opens M8, the same fragment the countdown opens
                // when it ends.
                loadFragment(new M8());
            }
        });

        // continue speech
        ImageView continuer = view.findViewById(R.id.continuar);
        continuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing while a countdown is running, so a tap cannot start a
                // second timer alongside it.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The stored timer may still be waiting for its next tick, so it is cancelled
                // before the field is replaced.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Resumes from the milliseconds left at the last unpaused tick, not from the full
                // duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milleSecondsLeft) {
                        // The shared flags also stop a countdown. That stop takes effect within
                        // one 100 ms tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // show timer
                            textView.setText(String.valueOf(milleSecondsLeft / 1000));

                            // Update Progress
                            int per = (int) (milleSecondsLeft / (duration * 10));
                            // per is the remaining share of the duration in hundredths: with
                            // duration 20 and 15000 ms left, 15000 / (20 * 10) = 75. The text
                            // above shows 15 because integer division drops the fraction.
                            progressBar.setProgress(per);
                            timeRemaining = milleSecondsLeft;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, this one plays no whistle, speaks
                        // nothing and leaves the bar as it is before opening M8.
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M8();
                        loadFragment(fragment);

                    }
                };
                countDownTimer.start();
            }
        });

        // first countdown
        countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long milleSecondsLeft) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // show timer
                    textView.setText(String.valueOf(milleSecondsLeft / 1000));

                    // Update Progress
                    int per = (int) (milleSecondsLeft / (duration * 10));
                    progressBar.setProgress(per);
                    timeRemaining = milleSecondsLeft;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                Fragment fragment;
                // The "pito" preference defaults to true, so the whistle sounds at the end of the
                // rest unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise name just before M8 is opened.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                fragment = new M8();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused is still set from onPause, so the countdown waits for
        // continue.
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
        // Leaving the foreground, for example when the detail activity opens, stops the countdown
        // at its next tick.
        isPaused = true;
    }
    // loadFragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment); //R.id.content_main is a place to load fragment in Activity
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each created view starts its own speech
        // engine and releases it here.
        ttsManager.shutDown();
    }
}
