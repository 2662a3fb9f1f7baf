/*
 * A rest countdown shown before the next exercise of the day's routine: it reads that exercise's
 * name, description, GIF asset and video from static fields of Dia15, plays the GIF, and counts
 * Dia15.timePause seconds down on a text view and a progress bar. When the count reaches zero it
 * can whistle and speak the exercise name, then swaps the content area to M6. Buttons pause,
 * resume from the saved remaining time, open a detail screen, or jump straight to M5 or M6. All
 * handlers and timers share the isPaused and isCanceled flags; a running timer checks them on each
 * tick and cancels itself, so stopping it only needs a flag set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name is only spoken when the left button switches to M5; the other four fields
     * describe the exercise shown on this screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read on every tick; timeRemaining is the millisecond count from
     * the latest tick and seeds the timer built on resume, so a pause before the first tick leaves
     * it at 0.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia15.ejercicio05;
        ejercicioName = Dia15.ejercicio06;
        ejercicioDesc = Dia15.desc06;
        ejercicioGif = Dia15.gif06;
        ejercicioVideo = Dia15.video06;
        TextView eName = (TextView) view.findViewById(R.id.titulo);
        eName.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF is read into memory from assets; an IOException is swallowed, so the
        // countdown still runs without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks the ejer6 icon with a red tint; layout params height is in pixels, so 100 is not
        // scaled for screen density.
        ImageView ejerGif = (ImageView) view.findViewById(R.id.ejer6);
        ejerGif.setImageResource(R.drawable.ic_ejercicios);
        ejerGif.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerGif.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pauses the countdown and opens DetailActCls with the exercise extras; covering this
        // screen also runs onPause, which sets isPaused again.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        TextView nextEx = (TextView) view.findViewById(R.id.textPausa);
        nextEx.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; a non-numeric Dia15.timePause throws NumberFormatException here.
        // For "30", mTimeLeft below is 30000 ms.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears to drain from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration*1000 is an int product, widened to long only after the multiply.
        long mTimeLeft = duration*1000;
        ImageView play = view.findViewById(R.id.pausa);
        // Pausing only sets the flag: the running timer cancels itself on its next tick, within
        // about 100 ms, and its onFinish then does nothing.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags makes the old timer cancel on its next tick and keeps its onFinish
        // from loading M6 over M5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });
        // Resume does nothing unless paused; cancelling the old timer first keeps two timers from
        // updating the views together.
        ImageView refresh =view.findViewById(R.id.continuar);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last ticked value; unlike the first timer, its onFinish
                // neither whistles, speaks nor zeroes the bar before loading M6.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            //progressbar progress
                            int progress = (int) (millisUntilFinished / ((duration)*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // The first timer covers the full rest and ticks every 100 ms until paused or cancelled.
        countDownTimer = new CountDownTimer(mTimeLeft, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    //progressbar progress
                    int progress = (int) (millisUntilFinished / ((duration)*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and voice ("voz") preferences both default to on when never
                // set.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick before finishing may leave a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
  }
    @Override
    public void onStart() {
        super.onStart();
        // Coming back from the detail screen restarts only the GIF; the countdown stays paused
        // until continuar is pressed.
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
        // Leaving the foreground counts as a pause, so the timer stops itself on its next tick.
        isPaused = true;
    }
    /**
     * Replaces whatever sits in content_main; removing this fragment is what destroys its view and
     * triggers onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,  fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
