/*
 * A rest countdown shown before the next exercise of the day's routine: it takes that exercise's
 * name, description, GIF asset and video from static fields of Dia15, plays the GIF, and counts
 * Dia15.timePause seconds down on a text view and a progress bar. At zero it can whistle and speak
 * the exercise name, then replaces the content area with M7. Buttons pause, resume from the saved
 * remaining time, open a detail screen, or jump directly to M6 or M7. Handlers and timers share
 * the isPaused and isCanceled flags; a running timer reads them on each tick and cancels itself,
 * so stopping it only needs a flag set.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name is only spoken when the left button moves to M6; the remaining four fields
     * describe the exercise on this screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * The two flags are read on each tick; timeRemaining holds the milliseconds from the latest
     * tick and seeds the timer built on resume, so a pause before any tick leaves it at 0.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia15.ejercicio06;
        ejercicioName = Dia15.ejercicio07;
        ejercicioDesc = Dia15.desc07;
        ejercicioGif = Dia15.gif07;
        ejercicioVideo = Dia15.video07;
        TextView eName = (TextView) view.findViewById(R.id.titulo);
        eName.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF bytes are loaded whole from assets; an IOException is ignored, so the countdown
        // still runs with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Tints the ejer7 icon red; the layout height is set in pixels, so 100 is not
        // density-scaled.
        ImageView ejerGif = (ImageView) view.findViewById(R.id.ejer7);
        ejerGif.setImageResource(R.drawable.ic_ejercicios);
        ejerGif.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerGif.getLayoutParams().height = 100;
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pauses the countdown and opens DetailActCls with the exercise extras; the activity
        // covering this one also runs onPause, which sets isPaused.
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
        // Rest length in seconds; a value that is not an integer throws NumberFormatException.
        // With "20", mTimeLeft becomes 20000 ms.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiply happens in int and is widened to long afterwards.
        long mTimeLeft = duration*1000;
        ImageView play = view.findViewById(R.id.pausa);
        // Only the flag changes: the running timer cancels itself on its next tick, about 100 ms
        // later at most, and its onFinish returns early.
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
        // Both flags are set so the old timer stops and its onFinish cannot load M7 after the
        // switch to M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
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
                loadFragment(new M7());
            }
        });
        ImageView refresh =view.findViewById(R.id.continuar);
        // Ignored unless paused; the old timer is cancelled first so only one timer updates the
        // views.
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
                // Continues from the last ticked value; this onFinish skips the whistle, speech
                // and bar reset before loading M7.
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
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        // The first timer spans the full rest, ticking every 100 ms until paused or cancelled.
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
                // Whistle ("pito") and voice ("voz") are treated as on when those preferences were
                // never saved.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, as the last tick before finishing can leave it slightly above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return view;
  }
    @Override
    public void onStart() {
        super.onStart();
        // After the detail screen closes only the GIF restarts; the countdown waits for continuar.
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
        // Any loss of foreground is treated as a pause, so the timer stops on its next tick.
        isPaused = true;
    }
    /**
     * Swaps out content_main; removing this fragment destroys its view and so calls onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,  fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; a new view builds a fresh one.
        ttsManager.shutDown();
    }
}
