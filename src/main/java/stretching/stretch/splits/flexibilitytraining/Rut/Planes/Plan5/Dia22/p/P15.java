/*
 * Builds the rest screen for exercise 15 of day 22 from the fields of Dia22, loading its GIF,
 * title and detail data, and wires up its buttons. onCreateView starts the first countdown, and
 * every tick writes the remaining seconds, the progress value and timeRemaining, which Continue
 * later uses as the start of a fresh timer. Pause, info and onPause set isPaused; back and skip
 * also set isCanceled and leave for M14 or M15. Spoken cues go through one TTSManager owned by
 * this fragment and are gated by the "voz" preference, while the finishing whistle is gated by
 * "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M15;

/**
 * Rest screen shown before exercise 15 of Dia22. It counts down Dia22.timePause seconds and then
 * replaces itself with M15. Only Continue stops a timer from outside; each cancels itself on the
 * next tick after isPaused or isCanceled is set.
 */
public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia22.timePause; reused as the divisor in the progress calculation.
     */
    private int duration;
    /**
     * One speech manager per view, built in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, back, skip and onPause; only Continue lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the buttons that leave this screen, so neither timer's onFinish can load a
     * fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a running tick stored; Continue builds its timer from it, so it is 0 if
     * nothing has ticked yet.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so Continue can cancel it directly.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Previous exercise's name, announced when going back to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Configurar Datos de ejercicios:
        ejercicio0Name = Dia22.ejercicio14;
        // Data of exercise 15, displayed here and sent to the detail activity.
        ejercicioName = Dia22.ejercicio15;
        ejercicioDesc = Dia22.desc15;
        ejercicioGif = Dia22.gif15;
        ejercicioVideo = Dia22.video15;

        final TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Whole-asset read; a failing open leaves the GIF view empty with no error shown.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView bodyImage = (ImageView) rootView.findViewById(R.id.ejer15); // load image
        bodyImage.setImageResource(R.drawable.ic_ejercicios);
        bodyImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN); //set Color
        ViewGroup.LayoutParams layoutParams = bodyImage.getLayoutParams();   //set Size
        // Height in raw pixels on the existing layout params.
        layoutParams.height = 100;

        // Final locals captured by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info); //botton go to Detail
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, so the user must press Continue on
                // return.
                isPaused = true;
                Intent detailact = new Intent(getContext(), DetailActCls.class);
                detailact.putExtra("titulo", titu);
                detailact.putExtra("desc", des);
                detailact.putExtra("gif", gif);
                detailact.putExtra("video", video);

                startActivity(detailact);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa); //Text Titulo de Pausa
        textPausa.setText(R.string.preparate); //Poner el texto

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Inicio de Ejercicio
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, which mirrors the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, 20 seconds gives 20000.
        long millisecondsPerDuration = duration * 1000;

        //Botton de Pausa
        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick, not at this call.
                isPaused = true;

                //Si tiene activa la voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        // Ir a ejercicio Anterior
        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Flags both timers off before the fragment is replaced.
                isCanceled = true;
                //Si tiene activa la voz, decir el nombre
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back navigation to exercise 14's screen, M14.
                loadFragment(new M14());
            }

        });


        //Ir a proximo ejercicio
        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Si tiene activa la voz, decir el nombre
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice names exercise 15 because skipping goes straight to it.
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and opens M15 at once.
                loadFragment(new M15());
            }
        });


        //BOTON DE CONTINUAR
        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing Continue while counting does nothing.
                if (!isPaused) return;
                // Cancels the previous timer immediately; once the flags are cleared below, it
                // would no longer stop on its own.
                if (countDownTimer != null) countDownTimer.cancel();
                //Si tiene activa la voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Contador que normalmente esta en Running....
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Resumed ticks use the same display and saving logic as the first timer.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause: 6000 ms left of a
                            // 20-second pause gives 6000 / 200 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // reset the timeRemaining variable with the current value
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks no name before loading M15.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        //CRONOMETRO NORMAL
        countDownTimer = new CountDownTimer(millisecondsPerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Integer division, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored so that a later Continue resumes from here.
                    timeRemaining = millisUntilFinished; //save the timeRemaining variable
                }
            }

            public void onFinish() {
                // Pause or navigation near the end still keeps this finish from loading M15.
                if (isPaused || isCanceled) return;

                //Si tiene el pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // Played unless the "pito" preference has been stored as false.
                    SoundPool.playWhistle(getContext());
                }
                //Si tiene activa la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 15 as the rest ends, unless "voz" is false.
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick can leave a value above 0.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation restarts on becoming visible; the countdown waits for Continue.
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
        // The flag stops the countdown when the fragment loses focus.
        isPaused = true;
    }

    //Cargar Ejercicio
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Swaps the fragment in content_main, which removes this screen on commit.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
