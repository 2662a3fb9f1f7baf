/*
 * Runs the rest countdown before the exercise stored in Dia27.ejercicio11, with its GIF looping
 * and controls to pause, resume, skip to M10 or M11, or open the exercise details. onCreateView
 * copies the exercise fields and Dia27.timePause, sets up the text-to-speech helper and the
 * buttons, and starts a 100 ms CountDownTimer that drives the number and progress bar. State is
 * shared through the isPaused and isCanceled flags: controls and onPause set them, and the timer
 * checks them on every tick and in onFinish. A countdown that finishes while neither flag is set
 * moves on to M11 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M11;

public class P11 extends Fragment {

    /**
     * Lives from onCreateView to onDestroyView; cues are spoken through it only while the "voz"
     * preference is true, its default.
     */
    private TTSManager ttsManager = null;

    /**
     * Whole seconds of rest taken from Dia27.timePause, also used as the scale for the progress
     * value.
     */
    private int duration;
    /**
     * ejercicio0Name is Dia27.ejercicio10, spoken when the left button goes back to M10; the
     * others describe the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * True after the pause button, the info panel or onPause, and reset only by the continue
     * button; any timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the skip buttons so the running timer stops and its onFinish does not also replace
     * the fragment.
     */
    private boolean isCanceled = false; 
    /**
     * Remaining milliseconds recorded by the last tick that ran unpaused; the resumed timer starts
     * from it, and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Last timer started, kept so a resume can cancel it first.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio10;
        ejercicioName = Dia27.ejercicio11;
        ejercicioDesc = Dia27.desc11;
        ejercicioGif = Dia27.gif11;
        ejercicioVideo = Dia27.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored, leaving the GIF view without animation
        // while the countdown still runs.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();        
        } catch (IOException ignored) {
        }

        // The ejer11 indicator is drawn with the exercise icon, tinted colorRojo using SRC_IN,
        // with its layout height set to 100 pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer11);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Copied into final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout imageView = rootView.findViewById(R.id.info);
        // Freezes the GIF and the countdown flag, then opens DetailActCls with the exercise title,
        // description, GIF and video as extras.
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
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

        TextView t = rootView.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric or null Dia27.timePause makes Integer.parseInt throw NumberFormatException
        // here, during view creation.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // para cambiar el sentido de rotación
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 15 gives a 15000 ms countdown.
        final long timerDuration = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        // Only the flag is set; the timer ends itself on its next tick. sn_pause is spoken if
        // voice is on.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        // Raises both flags so the timer stops and its onFinish does nothing, announces
        // ejercicio0Name and replaces this screen with M10.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        // Same pattern going forward: announces this screen's exercise and loads M11.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so two timers are never started from a running countdown.
                if (!isPaused) return;
                // Cancels the previous timer directly in case it has not yet ticked since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from timeRemaining and, on an unpaused finish, only loads
                // M11; the whistle, voice cue and progress reset belong to the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                int seconds = (int) (millisUntilFinished / 1000);
                                String timeLeft = String.valueOf(seconds);
                                textView.setText(timeLeft);
                                int progress = (int) ((millisUntilFinished) / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M11());
                        }
                    }.start();
                }
            });

        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    String timeLeft = String.valueOf(seconds);
                    textView.setText(timeLeft);
                    // Percent of the pause still left: with duration 15, 9000 ms remaining gives
                    // 9000 / 150 = 60.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer once paused or skipped; timeRemaining is left at the last
                    // unpaused tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against a pause or skip made after the final tick.
                if (isPaused || isCanceled) return;
                // "pito" gates the whistle and "voz" the spoken exercise name, both true unless
                // set otherwise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown needs the continue button.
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
        // Sets the flag so the countdown halts on its next tick while the fragment is in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Swaps the given fragment into content_main; it needs an attached fragment for
        // getActivity(), and commit runs the transaction asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech helper whenever the view is destroyed, which also happens after
        // this fragment is replaced.
        ttsManager.shutDown();
    }
}
