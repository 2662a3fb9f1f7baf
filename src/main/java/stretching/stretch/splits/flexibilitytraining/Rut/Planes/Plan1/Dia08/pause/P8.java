/*
 * Shows the rest screen before exercise 8 of day 08. It reads that exercise's name, text, GIF and
 * video from static fields of Dia08, plays the GIF, and counts down Dia08.timePause seconds on a
 * text view and a progress bar. The timers and click listeners share the isPaused and isCanceled
 * flags and timeRemaining. Setting either flag makes the running timer cancel itself on its next
 * tick, and the continue button starts a fresh timer from timeRemaining. An unpaused finish or the
 * next button replaces the fragment with M8, and the back button replaces it with M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next clicks and by onPause. Each timer checks it on every
     * tick and in onFinish, so once it is true the timer stops and does not navigate.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or next, so a timer still running cannot load another
     * fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the value the continue button restarts
     * from. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicio anterior
        ejercicio0Name = Dia08.ejercicio07;

        //Ejercicio actual
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;
        TextView tituloName = rootView.findViewById(R.id.titulo);
        tituloName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset named by Dia08.gif08 into memory. If the asset cannot be
            // opened, the IOException is swallowed and the view is left without an animation.
            byte[] evidenceData = IOUtils.toByteArray(
                    getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(evidenceData);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }
        ImageView imagen = rootView.findViewById(R.id.ejer8);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the ejer8 icon with the red tint and a height of 100 pixels, set directly on its
        // existing layout params.
        imagen.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout llInfoClick = rootView.findViewById(R.id.info);
        llInfoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details also pauses the countdown, and the user resumes it with the
                // continue button.
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                //pasar datos
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPreppare = rootView.findViewById(R.id.textPausa);
        textViewPreppare.setText(R.string.preparate);

        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        // Pause length in seconds. Integer.parseInt throws NumberFormatException if
        // Dia08.timePause is not a whole number.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);

        // Rotated by 180 degrees, the bar is drawn flipped, so it shrinks from the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Countdown length in milliseconds; for example, 10 seconds gives 10000.
        long duration2 = duration * 1000;

        //Pausa Click
        ImageView parar = rootView.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer sees it on its next tick, within 100 ms,
                // and cancels itself, leaving timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Atras Click
        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags stops the running timer, so its onFinish cannot later replace
                // M7 with M8.
                isCanceled = true;

                //Efectos Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 7, the one being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        //Siguiente Click
        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //Efectos Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());

            }
        });

        //Continuar Click
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue during a running countdown never
                // starts a second timer.
                if (!isPaused) return;
                // Cancels the earlier timer before the reference is replaced, so only one timer
                // drives the text and the bar.
                if (countDownTimer != null) countDownTimer.cancel();

                //Efectos Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with the same 100 ms tick. Unlike the first timer,
                // its onFinish goes to M8 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Uses the same percentage formula as the first countdown.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // start from  100 to 0

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());
                    }
                }.start();
            }
        });



        //Cuenta atras de la pausa
        countDownTimer = new CountDownTimer(duration2, 100) { // adjust the milli seconds here
            // Runs every 100 ms. While neither flag is set, it shows the whole seconds left and
            // stores timeRemaining; otherwise it cancels this timer.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percentage left is millis / (duration*10). With duration 10, 10000 ms gives
                    // 100, 5000 ms gives 50, and 999 ms gives 9 by integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // start from  100 to 0

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or canceled countdown ends silently and stays on this screen.
                if (isPaused || isCanceled) return;

                //Efectos sonido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the pito preference is off, and the voz check below
                    // also defaults to true.
                    SoundPool.playWhistle(getContext());
                }

                //Efectos Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the swap, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown stays
        // stopped until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever the host activity holds in content_main. getActivity() is used
        // directly, so this is only called while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
