/*
 * Shows a countdown before the twelfth exercise of day 10, taking its name, description, GIF path
 * and video from Dia10's static fields and its length in seconds from Dia10.timePause. A
 * CountDownTimer ticking every 100 ms updates the seconds text and a reversed progress bar. If it
 * runs out without being paused or cancelled, it whistles, speaks the exercise name and replaces
 * content_main with M12. The pause button, the info link and onPause only set isPaused, so the
 * timer stops itself on its next tick, and continuar later starts a fresh timer from
 * timeRemaining. The left and right buttons set both flags and jump to M11 or M12 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M12;

public class P12 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise (Dia10.ejercicio11), spoken when the left button goes back to
     * M11.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * The rest length in seconds, and also the divisor in the progress formula (duration * 10), so
     * it must not be 0.
     */
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Only continuar stops a timer from outside, by cancelling the stored one. Otherwise each tick
     * reads these flags and the timer cancels itself, so a pause or jump takes effect within one
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first such tick and is
     * where continuar restarts counting.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continuar can cancel it before starting a replacement; the first
     * one is assigned at the end of onCreateView.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /**
         * Ejercicio
         */
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        /**
         * Animación
         */
        gifImageView = rootView.findViewById(R.id.gifImageView); //buscar el objeto del XML
        byte[] bytes = null;
        try {
            // A missing or unreadable asset falls into the empty catch, which leaves the view
            // without animation while the rest of the setup continues.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks the twelfth icon of the shared layout in red and sets its height to 100, which
        // layout params read as pixels.
        ImageView icono = rootView.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        /**
         * Info link
         */
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // The final copies above let the anonymous listener capture the four strings, which it
        // sends to DetailActCls under the keys titulo, desc, gif and video.
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return, so the user must press continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }

        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /**
         * Timer
         */
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar shrinks from the opposite end as the progress value falls
        // toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // duration came from Integer.parseInt, which throws NumberFormatException unless timePause
        // is a plain decimal integer; the seconds become milliseconds here, for example 10 becomes
        // 10000.
        long totalTime = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on while the voz preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself on its next tick, and its
                // onFinish returns early instead of loading M12 after the jump to M11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment mFragment = new M11();
                loadFragment(mFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Works like left but moves forward to M12 without waiting, speaking this
                // exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment mFragment = new M12();
                loadFragment(mFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only after a pause, so extra taps cannot start a second timer running
                // alongside the first.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick where it would
                // cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded tick, so up to one 100 ms interval can be counted
                // twice. Unlike the first timer, its onFinish loads M12 without the whistle, the
                // speech or the progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is a percentage of the whole rest, not of the resumed span:
                            // with duration 10 and 5000 ms left, 5000 / 100 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment mFragment = new M12();
                        loadFragment(mFragment);

                    }

                }.start();
            }
        });


        countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division on both lines: with duration 10 and 7350 ms left, the text
                    // shows 7 and the bar gets 7350 / 100 = 73.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer stopped by a pause or a jump must not navigate or make sound.
                if (isPaused || isCanceled) return;

                // The whistle plays unless the pito preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick can leave it above 0.
                progressBar.setProgress(0);

                Fragment mFragment = new M12();
                loadFragment(mFragment);

            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the countdown
        // stays paused until continuar.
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
        // Leaving the screen pauses the countdown, and no onResume override undoes this, so on
        // return the user must press continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the manager; replace
        // removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView, which creates a new one each time the
        // view is rebuilt.
        ttsManager.shutDown();
    }
}
