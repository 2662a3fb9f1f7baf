/*
 * Runs the rest screen shown before the seventh exercise of Dia14. It displays that exercise's
 * title and animated GIF, counts Dia14.timePause seconds down on a text view and a reversed
 * progress bar, and then puts M7 in place of itself in R.id.content_main. The buttons, lifecycle
 * callbacks and timers all read or write the isPaused and isCanceled flags. A flagged timer
 * cancels itself on its next tick rather than being stopped by the pause button. The continue
 * button starts a new timer from timeRemaining, and the arrows go to M6 or M7 immediately, with an
 * optional spoken name from TTSManager.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M7;

@SuppressWarnings("ALL")
public class P7 extends Fragment {

    private GifImageView gifImageView;
    /**
     * This exercise's title, description, GIF asset path and video, copied from Dia14's static
     * fields in onCreateView.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo;
    /**
     * Name of the sixth exercise, announced only by the left arrow before it shows M6.
     */
    String ejercicio0Name;
    /**
     * Seconds of rest; also sets the scale of the progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel and onPause, and lowered only by continue; timers
     * test it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by either arrow, so that a leftover timer does nothing to the replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran unpaused; it is the starting point of a
     * resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, so that continue can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Dia14.ejercicio06;
        ejercicioName= Dia14.ejercicio07;
        ejercicioDesc= Dia14.desc07;
        ejercicioGif = Dia14.gif07;
        ejercicioVideo = Dia14.video07;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif de Ejercicios
        gifImageView = rootView.findViewById(R.id.gifImageView);

        assets: {
            byte[] bytes;
            try {
                // Loads the full GIF into a byte array; a missing asset is silently ignored and
                // the GIF view stays blank.
                bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }
        }

        ImageView img_ejer3 = rootView.findViewById(R.id.ejer7);
        img_ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Colours the ejer7 icon's shape red through SRC_IN and gives it a height of 100 pixels.
        img_ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        img_ejer3.getLayoutParams().height = 100;


        // Captured copies, so the detail screen is opened with this exercise's data.
        final String titul = ejercicioName;
        final String descri = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout_clase_ejercicios = rootView.findViewById(R.id.info);
        layout_clase_ejercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details counts as a pause; the countdown resumes only through
                // continue.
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

        // A non-numeric timePause throws NumberFormatException; with 20 seconds, millisInFuture is
        // 20000.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Upside down, so the filled part shrinks from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // A fresh speech engine per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int millisInFuture = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset "voz" preference counts as true, so prompts are spoken by default.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the current timer cancels itself on its next tick instead
                // of also loading M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio0;
                    ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                loadFragment(new M6());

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
                loadFragment(new M7());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can be resumed; otherwise a second timer would run
                // alongside the first.
                if (!isPaused) return;
                // Cancels the previous timer immediately rather than on its next tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining at 100 ms per tick. On finishing it loads M7
                // directly, skipping the whistle, the spoken name and the bar reset of the initial
                // timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 19999 ms shows 19.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration times 10: with 20 seconds it is 200, so
                            // 20000 ms left gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                countDownTimer = timer.start();

            }
        });


        // Begins while the view is being created and runs the full rest time at 100 ms per tick.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A raised flag stops the timer here, and timeRemaining keeps its value from the
                // previous tick.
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
                // A paused or abandoned timer that reaches zero does nothing.
                if (isPaused || isCanceled) return;
                // Whistles unless the "pito" preference is false, then speaks the upcoming
                // exercise's name if voice is on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio2;
                    ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer = timer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown waits for continue.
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
        // Backgrounding the fragment also pauses the countdown, which resumes only through the
        // continue button.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container's fragment without adding a back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
