/*
 * Drives the timed rest screen placed before exercise three of the Dia22 routine, taking its
 * titles, description, GIF path, video and rest length from Dia22's static fields. onCreateView
 * wires the buttons and launches a countdown; each unpaused tick shows whole seconds, sets the
 * progress bar and records timeRemaining. Pausing, opening the info screen or losing the
 * foreground sets isPaused, which makes the timer cancel itself, and continuar builds a new timer
 * from the saved remainder. An uninterrupted finish or the right button moves on to M3, while the
 * left button returns to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M3;

public class P3 extends Fragment {

    /**
     * Seconds of rest taken from Dia22.timePause; used both for the timer length and for scaling
     * the progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;


    /**
     * Polled by each tick; once it is true the timer stops itself, and continuar acts only while
     * it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so any late tick or onFinish ignores the screen
     * that was navigated away from.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the latest running tick; continuar starts its timer from
     * it, or from 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Reference kept so continuar can stop the current timer before creating its replacement.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise name, spoken when the left button goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Fields 02 describe the exercise just before this rest and 03 the one that follows it.
        ejercicio0Name = Dia22.ejercicio02;
        ejercicioName = Dia22.ejercicio03;
        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;
        ejercicioVideo = Dia22.video03;

        TextView ejercicio = rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Reads the full GIF asset into a byte array; a read failure is ignored and the view
        // simply has no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the third position marker in red at a layout height of 100.
        ImageView ejercicio3 = rootView.findViewById(R.id.ejer3);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio3.getLayoutParams().height = 100;

        // Captured by the info listener, which needs effectively final locals.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown while the details activity is shown; continuar is needed to
                // restart it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking progress empties toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a 20 second rest this is 20000.
        final long timePauseMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken feedback defaults to on when "voz" has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = P3.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView regresar = rootView.findViewById(R.id.left);
        regresar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before the swap keeps the old timer from updating views or
                // loading M3 after M2 takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Left goes back to exercise two's screen, M2.
                loadFragment(new M2());
            }
        });

        ImageView omitir = rootView.findViewById(R.id.right);
        omitir.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skip goes straight to M3, announcing the upcoming exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard that stops a second parallel timer when continuar is pressed while
                // counting.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = P3.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A resumed timer ends by loading M3 only, with no whistle and no spoken name,
                // unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress goes from 100 down to 0 over the whole pause
                            int percentage = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Started at the end of onCreateView over the full rest time.
        countDownTimer = new CountDownTimer(timePauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never touches the timer directly; this check on the next tick performs
                // the cancel.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // progress goes from 100 down to 0 over the whole pause
                    int percentage = (int) ((millisUntilFinished / (duration * 10)));
                    // With duration 20 the divisor above is 200, so 20000 ms left gives 100, 10000
                    // gives 50 and anything under 200 gives 0.
                    progressBar.setProgress(percentage);
                    // Updated on each running tick so the value matches the last countdown shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Ignores a finish that follows a pause or cancellation.
                if (isPaused || isCanceled) return;
                // "pito" controls the whistle and "voz" the spoken name, both defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before moving on.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    /**
     * Only the animation resumes here; the countdown waits for continuar.
     */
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
        // Leaving the foreground, such as when DetailActCls opens, pauses the countdown through
        // this flag.
        isPaused = true;
    }


    /**
     * Swaps the fragment in R.id.content_main through the host activity's support fragment manager
     * and commits the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Shuts down the text-to-speech helper that onCreateView set up.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
