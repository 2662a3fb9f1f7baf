/*
 * Shows the rest countdown before the third exercise of Dia21, with the same flow as the
 * second-exercise pause but shifted one step along. It takes the upcoming exercise's data from the
 * 03 fields of Dia21 and the previous exercise's name from ejercicio02. It counts down
 * Dia21.timePause seconds on a 100 ms tick, sharing the isPaused, isCanceled and timeRemaining
 * fields between the buttons, onPause and whichever timer is running. Going back loads M2; going
 * forward, or letting the countdown finish unpaused, loads M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.w.M3;

/**
 * Every field is initialised in onCreateView; the lifecycle overrides below assume that has
 * happened.
 */
public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest; multiplied by 1000 for the timer and by 10 for the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * True whenever the countdown should not advance; the running timer cancels itself on the next
     * tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Marks that an arrow button has already replaced this fragment, so a late onFinish must not
     * navigate again.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it is where a resumed countdown starts from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the exercise before this pause and is announced by the back arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener ejercicio
        ejercicio0Name = Dia21.ejercicio02;
        // The 03 fields describe the exercise after this rest, and ejercicio02 is used only by the
        // back arrow.
        ejercicioName = Dia21.ejercicio03;
        ejercicioDesc = Dia21.desc03;
        ejercicioGif = Dia21.gif03;
        ejercicioVideo = Dia21.video03;

        //Nombre Ejercicio
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //GIF del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable GIF asset is ignored, so the screen still shows without
            // animation.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //Icono detalle repeticiones
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer3 icon, matching the third exercise that follows this pause.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // A raw pixel height, applied before the first layout of the inflated view.
        layoutParams.height = 100;

        //Icono i para ver detalle del ejercicio
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stopping the GIF and pausing before the detail activity starts keeps the
                // countdown from running while the details are shown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        //Titulo prepararse
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duración de la activida
        duration = Integer.parseInt(Dia21.timePause);

        //Progres Bar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the shrinking value empties toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised with the fragment's context and released in onDestroyView.
        ttsManager.init(getContext());
        //milisegunddos
        long durationMillis = duration*1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the flag only; the timer notices it on its next tick and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first stops this instance's timer from also moving on after
                // the manual jump.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back arrow announces ejercicio02 and replaces this screen with M2.
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless a pause happened, which prevents stacking timers.
                if (!isPaused) return;
                // The previous timer may not have cancelled itself yet, so it is cancelled here
                // before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left at the last unpaused tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // With duration 20, the divisor is 200, so 20000 ms gives 100, 10000
                            // ms gives 50 and 199 ms gives 0.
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
                        // After a resume, the end of the countdown goes straight to M3 without
                        // whistle or voice.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });



        // The initial timer starts right away with the full rest length.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping from inside the tick leaves timeRemaining at the last unpaused
                    // value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name each follow their own preference, both
                // on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, since ticks stop before reaching exactly zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but not the countdown.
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
        // Going to the background pauses the countdown as well as the animation; continue resumes
        // it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Replaces this fragment in content_main with the next one.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine when the view is torn down, including after a replacement by
        // loadFragment.
        ttsManager.shutDown();
    }
}
