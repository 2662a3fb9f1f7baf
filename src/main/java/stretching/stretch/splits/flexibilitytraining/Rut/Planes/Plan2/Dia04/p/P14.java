/*
 * Runs the rest countdown shown before exercise 14 of Dia04, with the exercise's name, its looping
 * GIF and a timer of Dia04.timePause seconds. When the timer ends, M14 replaces this fragment in
 * content_main. The buttons and lifecycle callbacks never stop the timer directly; they only set
 * isPaused or isCanceled. The running timer checks those flags on each tick and cancels itself,
 * and timeRemaining keeps the last unpaused value so continue can start a new timer from there.
 * Back and forward skip the countdown and load M13 or M14 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise, spoken by the back button; the other four describe
     * the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause; continue acts only while it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia04 fields must be filled before this fragment is created, since they are
        // read only here.
        ejercicio0Name = Dia04.ejercicio13;
        ejercicioName = Dia04.ejercicio14;
        ejercicioDesc = Dia04.desc14;
        ejercicioGif = Dia04.gif14;
        ejercicioVideo = Dia04.video14;

        TextView titulo = returnView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = returnView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the exception is dropped and the view shows
            // no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored) {}
        ImageView ejer0 = returnView.findViewById(R.id.ejer14);
        ejer0.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's shape fully in colorRojo; the height of 100 is in raw pixels.
        ejer0.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer0.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;
        LinearLayout info = returnView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen does not resume the countdown on return; the timer cancels on
                // its next tick and only continue restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);

                startActivity(intent);
            }
        });

        TextView textPausa = returnView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, failing view
        // creation.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = returnView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = returnView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int, then widened to long; a 10 second pause gives 10000 ms.
        final long finalTime = duration * 1000;

        // Read pause image button setOnClickListener
        ImageView button_pause = returnView.findViewById(R.id.pausa);
        button_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here, so the timer stops on its next tick and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView button_back = returnView.findViewById(R.id.left);
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating, so a tick or finish still pending neither
                // updates the old view nor loads M14 over M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M13 clase = new M13();
                P14.this.loadFragment(clase);
            }
        });

        ImageView button_forward = returnView.findViewById(R.id.right);
        button_forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M14 clase = new M14();
                P14.this.loadFragment(clase);
            }
        });

        // Read continuar image button setOnClickListener
        ImageView button_continuar = returnView.findViewById(R.id.continuar);
        button_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved value; pausing at 4300 ms gives a fresh 4.3 s
                // countdown.
                countDownTimer = new CountDownTimer(timeRemaining,100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both timers are kept in a field that continue cancels; otherwise each one
                        // checks these flags every 100 ms tick and cancels itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 9950 ms left shows "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // For a 10 second pause the divisor is 100, so 5000 ms left sets
                            // progress to 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M14 without the whistle
                        // or the spoken name.
                        if (isPaused || isCanceled) return;
                        M14 clase = new M14();
                        P14.this.loadFragment(clase);
                    }
                }.start();

            }
        });

        // The first countdown covers the full pause and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(finalTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" default to true, so the whistle and the spoken name play unless
                // they were turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M14 clase = new M14();
                P14.this.loadFragment(clase);
            }
        }.start();
        // end timer

        return returnView;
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
        // The countdown also stops when the fragment leaves the foreground, and it only restarts
        // through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit schedules the replacement rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }
}
