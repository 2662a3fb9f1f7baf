/*
 * Runs the countdown rest screen that comes before exercise 12 of day 14, then replaces itself in
 * the activity's content_main container with the exercise screen M12. onCreateView reads the
 * exercise's name, description, GIF and video from static fields on Dia14, shows the GIF, and
 * starts a timer of Dia14.timePause seconds. The flags isPaused and isCanceled are shared by the
 * buttons, the lifecycle callbacks and every timer: a tick that sees either flag set cancels its
 * own timer, and onFinish then does nothing. Continuing after a pause starts a fresh timer from
 * timeRemaining, the last value an unpaused tick recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M12;

public class P12 extends Fragment{

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the rest in whole seconds, parsed from Dia14.timePause; it is also the divisor in
     * the progress value, so it must be non-zero once ticks start.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; a running timer
     * stops at its next tick after this turns true.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right leaves this screen, so a timer that still fires cannot load a second
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the timer in use so continuar can cancel it before starting another one.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName,
            ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11's name is used only for the spoken announcement when left goes back to M11.
        ejercicio0Name = Dia14.ejercicio11;
        ejercicioName = Dia14.ejercicio12;
        ejercicioDesc = Dia14.desc12;
        ejercicioGif = Dia14.gif12;
        ejercicioVideo = Dia14.video12;

        //SETTING THE TITLE
        TextView TTitulo = rootView.findViewById(R.id.titulo);
        TTitulo.setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is ignored and the GIF view stays
        // empty; the timer and buttons still work.
        try {
            InputStream inputStream = getContext().getAssets().open(
                    ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // The layout is shared with other rest screens, so only this exercise's icon, ejer12, is
        // restyled.
        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout informacion = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; the user resumes it with continuar
        // after coming back.
        informacion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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

        TextView PText = rootView.findViewById(R.id.textPausa);
        PText.setText(R.string.preparate);

        //SP
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Buttons
        ImageView pause = rootView.findViewById(R.id.pausa);
        ImageView left = rootView.findViewById(R.id.left);
        ImageView right = rootView.findViewById(R.id.right);
        ImageView continuar = rootView.findViewById(R.id.continuar);

        //Timer
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example a timePause of "30" gives 30 * 1000 = 30000 ms.
        final long startTime = duration * 1000;

        // Pausing only sets the flag; the running timer cancels itself on its next tick, up to 100
        // ms later, and timeRemaining keeps the last value shown.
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


        // Both flags are set before navigating, so the running timer stops and its onFinish
        // returns without loading M12 over M11; the previous exercise's name is announced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());

            }
        });


        // Skips the rest early with the same flag handling as left, but announces this exercise
        // and opens M12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());

            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses while the countdown is running are ignored, so two timers never run at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumed timer goes straight to M12 when it ends, without the whistle or
                // announcement the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share as a value from 0 to 100: with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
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
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or canceled the timer is stopped here, inside its own tick,
                    // rather than by the button handlers.
                    cancel();
                }


            }

            @Override
            public void onFinish() {
                // A late finish after a pause or navigation must not play sounds or replace the
                // fragment.
                if (isPaused || isCanceled) return;


                // Whistle and voice each follow their own preference key, both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again whenever the fragment becomes visible, while the countdown stays
        // paused until continuar.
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
        // Leaving the screen, including for the detail activity, pauses the countdown so it cannot
        // run out in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main; the transaction is not added to the
        // back stack.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; a new one is made each time the view is
        // built.
        ttsManager.shutDown();
    }




}
