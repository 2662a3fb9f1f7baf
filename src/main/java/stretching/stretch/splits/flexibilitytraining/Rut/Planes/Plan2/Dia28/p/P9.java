/*
 * Runs the get-ready countdown shown before exercise 9 of Dia28. The screen is filled from Dia28's
 * static fields, the exercise GIF is loaded from assets, and a 100 ms timer counts down
 * Dia28.timePause seconds. The click handlers, lifecycle callbacks and timers share the isPaused
 * and isCanceled flags: each tick cancels its timer once either flag is set, and onFinish skips
 * everything while either is set. Pause, the info panel and onPause only raise isPaused, leaving
 * the timer to stop itself; only the continue button lowers the flags and starts a new timer from
 * timeRemaining. The end of the countdown or the right arrow swaps in M9, and the left arrow swaps
 * in M8, with speech and whistle gated by the "voz" and "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows, and lowered only by continue; timers read it
     * every tick, so raising it halts the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows right before navigating, so a pending tick cancels its timer and
     * onFinish cannot add a second fragment; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the start of the timer continue
     * creates; 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Points to the current timer, first the initial one and then each one from continue, which
     * cancels the previous one through this field.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 08 name serves the left arrow; the 09 fields describe the exercise this pause leads
        // into.
        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;


        TextView secondBreak = (TextView) view.findViewById(R.id.titulo);
        secondBreak.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes;
         try {
             // The whole GIF asset is read into memory; a failed open is caught, the view stays
             // empty, and setup continues.
             bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Highlights the ejer9 icon with a red tint and a layout height of 100 pixels.
        ImageView imageView2 = (ImageView) view.findViewById(R.id.ejer9);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int height = 100;
        imageView2.getLayoutParams().height = height;


        // Locals the anonymous listener can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoEx = view.findViewById(R.id.info);
        // Showing the details raises isPaused, so the timer stops at its next tick and stays
        // stopped after returning until continue is pressed.
        infoEx.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds to count down; Integer.parseInt throws NumberFormatException on a value that is
        // not a plain integer.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);



        // A TTSManager per view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos

        final long millisInFuture = duration * 1000;


        ImageView imageView = (ImageView) view.findViewById(R.id.pausa);
        // Halts the GIF and raises isPaused without cancelling the timer, which stops at its next
        // tick with the last second and progress still displayed.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true); // el valor predeterminado es true
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising both flags before swapping in M8 keeps the running timer from ticking on or
        // finishing into M9.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true); // el valor predeterminado es true
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Leaves the pause early: same flags as the left arrow, speaks this exercise's name, and
        // swaps in M9.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true); // el valor predeterminado es true
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());

            }
        });

        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while a countdown runs, so a second press cannot start another
                // timer.
                if (!isPaused) return;
                // Needed when no tick has run since isPaused was raised and the old timer is still
                // live.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true); // el valor predeterminado es true
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continuar el contador desde donde se detuvo
                // A fresh timer starts from the saved remaining time. Its finish goes straight to
                // M9, without the whistle and voice cue the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration, not timeRemaining, so the bar resumes at the
                            // same percentage it stopped at.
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

                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Initial timer: duration*1000 ms, ticking every 100 ms, started while the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A raised flag makes the timer cancel itself instead of updating text and bar.
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 29900 ms reads 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, duration*10 is 200: 20000 ms gives 100, 10000 gives 50,
                    // and under 200 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A flag raised between the final tick and the end cancels the whistle, speech and
                // navigation.
                if (isPaused || isCanceled) return;

                boolean pito = sharedPref.getBoolean("pito", true); // el valor predeterminado es true
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }


                boolean voz = sharedPref.getBoolean("voz", true); // el valor predeterminado es true
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears any value the final tick left above 0.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    /**
     * The GIF restarts on every return to view, even though the countdown stays stopped while
     * isPaused is true.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragmento se oculta
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes a returning user press continue to resume the countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF y pausa el contador
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment inside R.id.content_main, using getActivity() directly, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine created for this view.
        ttsManager.shutDown();
    }


}
