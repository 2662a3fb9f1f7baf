/*
 * Runs a timed get-ready screen for the exercise held in M06Act's ejercicio04, desc04, gif04 and
 * video04 fields. It plays that exercise's asset gif and counts down M06Act.timePause seconds on a
 * text label and a progress bar. Pause, info, left, right and onPause never stop the timer
 * directly: they set the shared isPaused or isCanceled flags, and the next tick sees a flag and
 * cancels its own timer. Continuar cancels the old timer and builds a fresh one from
 * timeRemaining. An unpaused finish or the right button replaces this fragment in content_main
 * with M4, and left goes back to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.M06Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name comes from M06Act.ejercicio03 and is spoken when left returns to M3; the
     * other four describe the exercise that M4 leads into.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer that finishes after navigation does not load a second
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first such tick,
     * and continuar restarts the count from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M06Act.ejercicio03;
        ejercicioName = M06Act.ejercicio04;
        ejercicioDesc = M06Act.desc04;
        ejercicioGif = M06Act.gif04;
        ejercicioVideo = M06Act.video04;
        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // leer gif desde assets
        InputStream inputStream;
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            // Reads the whole asset into memory and hands the bytes to GifImageView before
            // starting the animation.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque pixels red. The height set below is in pixels.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        // cambiar el tamaño de la imagen ejer4
        ejer4.getLayoutParams().height = 100;
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is open; it restarts only when
                // continuar is tapped.
                isPaused = true;
                Intent dtAct = new Intent(getContext(),
                        DetailActCls.class);
                dtAct.putExtra("titulo", titleText);
                dtAct.putExtra("desc", descText);
                dtAct.putExtra("gif", gifName);
                dtAct.putExtra("video", videoName);
                startActivity(dtAct);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Supplies the "voz" switch for spoken cues and the "pito" switch for the whistle, both
        // read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is plain integer text; "10" gives a 10000
        // ms countdown.
        duration = Integer.parseInt(M06Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // start counting down for duration seconds
        long millisInFuture = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The running timer stops on its next tick, because isPaused is now true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Without isCanceled, continuar could later restart a timer whose end loads M4 on
                // top of M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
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
                loadFragment(new M4());
            }
        });
        ImageView detener = view.findViewById(R.id.continuar);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the count is running, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // start countdown from timeRemaining
                // A new timer starts from timeRemaining; the old one is cancelled above. Its
                // onFinish skips the whistle and voice cue.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once a flag is set, the tick leaves the label, bar and timeRemaining as
                        // they were and cancels this timer.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }


                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();


            }

        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to 100 at the start: with duration 20, 15000 ms
                    // gives 15000 / 200 = 75. The label above truncates, so 9950 ms shows 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Only this first timer's natural end plays the whistle and speaks the next
                // exercise's name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. After a stop, isPaused is still set from onPause, so the count
        // waits for continuar.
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
        isPaused = true;
    }

    /**
     * Works only while the fragment is attached, since it goes through getActivity(). The commit
     * replaces whatever fills content_main.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created, so each view's init pairs with one
        // shutDown.
        ttsManager.shutDown();
    }
}
