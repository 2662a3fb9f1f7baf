/*
 * Runs the rest countdown before the exercise held in Dia10's ejercicio07, desc07, gif07 and
 * video07 fields, showing its title and looping its GIF while Dia10.timePause seconds count down.
 * Every 100 ms a timer updates the seconds label and progress bar, and at zero it replaces this
 * fragment with M7. The click handlers, lifecycle callbacks and timers coordinate only through the
 * isPaused and isCanceled flags: a timer that sees either on a tick stops itself. timeRemaining
 * holds the last live tick so continue can start a new timer from it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M7;

public class P7 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    /**
     * Read from Dia10.ejercicio06 and spoken when the left arrow returns to M6; the other strings
     * belong to this pause's exercise.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds; it gives both the timer length and the divisor used to turn
     * remaining milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * The countdown is never stopped directly by the handlers; they raise this flag, and each
     * timer cancels itself on its next tick once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows and cleared by continue; together with isPaused it stops onFinish from
     * navigating after the user has already left.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen on an unpaused tick, used as the length of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Captured once at view creation; changing Dia10's fields afterwards has no effect here.
        ejercicio0Name = Dia10.ejercicio06;
        ejercicioName = Dia10.ejercicio07;
        ejercicioDesc = Dia10.desc07;
        ejercicioGif = Dia10.gif07;
        ejercicioVideo = Dia10.video07;

        TextView mtext = (TextView) view.findViewById(R.id.titulo);
        mtext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset is loaded whole into a byte array for the GIF view; an IOException is ignored,
        // leaving the view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // The ejer7 marker is drawn with the exercise icon recoloured to colorRojo via SRC_IN and
        // is given a height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        // Showing the details pauses the countdown; on return onStart resumes the GIF, while the
        // timer stays stopped until continue.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        mtext = (TextView) view.findViewById(R.id.textPausa);
        mtext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw, and a zero duration would leave the
        // progress calculation dividing by zero.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Each created view gets its own TTS engine, which onDestroyView shuts down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 45-second rest, for example, gives 45000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Only the flag and the GIF change here; the timer notices within one 100 ms tick and
        // cancels itself, so timeRemaining keeps the last unpaused value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // With both flags raised, the running timer stops on its next tick, and its onFinish
        // cannot replace M6 once M6 is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fr = new M6();
                loadFragment(fr);


            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Ends the pause early: it sets the flags as the left arrow does, speaks ejercicioName if
        // "voz" is on, and moves to M7.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fr = new M7();
                loadFragment(fr);


            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping during the countdown cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancelling here covers a timer that has not ticked since the pause was
                // requested.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts from timeRemaining; its onFinish loads M7 directly,
                // skipping the whistle, the speech and the progress reset that the first timer's
                // onFinish performs.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled the same way as below: remaining ms divided by duration * 10.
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

                        Fragment fragment = new M7();
                        loadFragment(fragment);

                    }

                }.start();

            }
        });

        // The first timer starts immediately and covers the whole rest length in 100 ms ticks.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown truncated, so 999 ms displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 45, 22500 ms remaining gives 22500 / 450 = 50 and 45000 ms
                    // gives 100, so the bar falls from 100 to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only updated while running, so the resume point survives a pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled countdown ends without acting, since the arrows or the
                // resumed timer handle navigation.
                if (isPaused || isCanceled) return;

                // The whistle follows the "pito" preference and the speech follows "voz"; both are
                // on unless the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);


            }

        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarting the fragment resumes the GIF only; the countdown stays as the flags leave it.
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
        // Raising the flag here means leaving the screen stops the countdown, so it needs continue
        // afterwards.
        isPaused = true;
    }


    /**
     * Replaces the contents of R.id.content_main in the host activity and needs the fragment
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine made in onCreateView; recreating the view makes a fresh one.
        ttsManager.shutDown();
    }


}
