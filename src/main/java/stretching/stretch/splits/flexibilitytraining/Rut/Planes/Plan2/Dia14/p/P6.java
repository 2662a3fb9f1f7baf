/*
 * Runs the rest screen shown before the sixth exercise of Dia14. It shows that exercise's name and
 * looping GIF, counts down Dia14.timePause seconds on a text view and an upside-down progress bar,
 * then puts M6 in place of itself in R.id.content_main. The buttons, the lifecycle callbacks and
 * the timers share the flags isPaused and isCanceled. Pausing does not stop a timer directly: the
 * timer cancels itself on its next tick. Continuing starts a fresh timer from the milliseconds
 * saved in timeRemaining. The left and right arrows jump to M5 or M6 at once, and can speak a name
 * through TTSManager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M6;

@SuppressWarnings("ALL")
public class P6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Texts for the exercise on this screen, read from the static fields of Dia14 each time the
     * view is created.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo;
    /**
     * Name of the previous exercise, spoken only when the left arrow goes back to M5.
     */
    String ejercicio0Name;
    /**
     * Rest length in whole seconds, also the base of the progress divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause, and cleared only by the continue
     * button; every tick of a running timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows, so that a timer still ticking after the replace neither updates views nor
     * loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so that continue can cancel it before it starts another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia14.ejercicio05;
        ejercicioName= Dia14.ejercicio06;
        ejercicioDesc= Dia14.desc06;
        ejercicioGif = Dia14.gif06;
        ejercicioVideo = Dia14.video06;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif de Ejercicios
        gifImageView = rootView.findViewById(R.id.gifImageView);

        assets: {
            byte[] bytes;
            try {
                // Reads the whole GIF asset into memory; if it cannot be opened, the IOException
                // is dropped and the screen runs without animation.
                bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }
        }

        ImageView img_ejer2 = rootView.findViewById(R.id.ejer6);
        img_ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's shape red; the layout height of 100 is in pixels.
        img_ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        img_ejer2.getLayoutParams().height = 100;


            // Fixed copies for the info listener, so the detail screen receives this exercise's
            // texts.
            final String titul = ejercicioName;
            final String descri = ejercicioDesc;
            final String gif = ejercicioGif;
            final String video = ejercicioVideo;

        LinearLayout layout_clase_ejercicios = rootView.findViewById(R.id.info);
        layout_clase_ejercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; after coming back, the user
                // resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titul);
                intent.putExtra("desc", descri);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number; a value of 30 makes
        // millisInFuture 30000.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Each view builds its own speech engine, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int millisInFuture = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself on its next tick, so it
                // cannot also load M6 after this replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio0;
                    ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                loadFragment(new M5());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio2;
                    ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }
                loadFragment(new M6());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while the timer runs, which would otherwise start a second timer
                // beside the first.
                if (!isPaused) return;
                // Stops the old timer at once instead of waiting for its next tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds with the same 100 ms tick. When it finishes,
                // it goes straight to M6 without the whistle, the spoken name or the bar reset
                // done by the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the milliseconds left to the bar: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                countDownTimer = timer.start();

            }
        });


        // Starts as soon as the view is built and ticks every 100 ms across the full rest time.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Here a pause takes effect: the timer stops itself, and timeRemaining keeps the
                // last unpaused value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches zero after a pause or an arrow press must neither whistle
                // nor navigate.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false, and then the next
                // exercise's name is spoken.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio2;
                    ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer = timer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays paused.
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
        // Leaving the foreground also pauses the countdown, so the user must press continue after
        // returning.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main; the transaction is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
