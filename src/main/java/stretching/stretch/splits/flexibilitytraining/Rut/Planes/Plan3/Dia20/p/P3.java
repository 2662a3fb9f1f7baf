/*
 * Shows the rest countdown before the third exercise of the Dia20 plan. It fills the shared pause
 * layout with that exercise's name, GIF and detail data, taken from static fields of Dia20, then
 * counts Dia20.timePause seconds down on a text view and a progress bar. The pause button, the
 * info panel, onPause and both arrows all act only by setting isPaused or isCanceled, which every
 * timer checks on each tick and at finish. The resume button starts a fresh timer from the saved
 * timeRemaining. When a live countdown ends, or the right arrow is pressed, the fragment is
 * replaced by M3; the left arrow replaces it with M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name holds the second exercise's name, spoken when the left arrow is used. The
     * other four hold the third exercise's name, description, GIF asset path and video value.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * These flags are read by every tick and finish callback. Setting either one stops the running
     * timer at its next tick and blocks its navigation at finish. Only the resume button clears
     * them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;; // Agregamos una variable para detener el temporizador
    /**
     * Holds the milliseconds left, written on each live tick so that resume can restart from the
     * point where the countdown stopped. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0; // Agregamos una variable para guardar el tiempo restante
    /**
     * Holds the timer that is running now; resume cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;





    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //SE VISUALIZA LA RUTINA

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //DONDE CAMBIAN DE EJERCICIOS
        ejercicio0Name = Dia20.ejercicio02;
        // These values are copied from Dia20 when the view is created, so they reflect whatever
        // Dia20 holds at that moment.
        ejercicioName = Dia20.ejercicio03;
        ejercicioDesc = Dia20.desc03;
        ejercicioGif = Dia20.gif03;
        ejercicioVideo = Dia20.video03;

        //NOMBRE DEL EJERCICIO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //AGREGA EL GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF is read from the app assets into a byte array for GifImageView. An
        // IOException is swallowed, which leaves the view without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //PONE EL CIRCULO CON LETRAS
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams dParams = ejer3.getLayoutParams();
        // Mutates the existing layout params in place, setting the third exercise's marker to 100
        // pixels high.
        dParams.height = 100;

        // Final copies are needed for the info click listener to capture; they keep the values as
        // they were at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //ABRE LA ACTIVIDADA DE DESCRIPCION
        LinearLayout infoLYT = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused. On return, onStart restarts
        // the GIF, but the countdown stays halted until the resume button is pressed.
        infoLYT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                //PASA VARIABLES
                info.putExtra("titulo", titu);
                info.putExtra("desc", des);
                info.putExtra("gif", g);
                info.putExtra("video", v);

                startActivity(info);
            }
        });

        //TEXTO PAUSA
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //RECIBE EL TIME PAUSE
        //CONECTA CON SHARED PREFEREN
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if Dia20.timePause is not an integer string. The value is
        // treated as seconds, as intervalTime below shows.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so the shrinking progress drains toward the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TEXT TO SPEAKS
        ttsManager = new TTSManager();
        // A new TTSManager is made for each view and is released in onDestroyView.
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long. For example, a timePause of
        // "20" gives 20000 ms.
        final long intervalTime = duration * 1000;
        //BOTON ACCESORIOS
        ImageView accesorios = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer halts itself at its next tick, and timeRemaining
        // keeps the value from the last live tick.
        accesorios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener el temporizador
                gifImageView.stopAnimation();//gif
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //VOZ
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause) );
                }

            }
        });

        //FLECHAS PREV EJERCICIO
        ImageView flechaLeft = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the old timer neither keeps
        // updating nor navigates a second time when it would have finished.
        flechaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //VOZ
                    final String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M2());
            }
        });

        //FLECHAS NEXT EJERCICIO
        ImageView flechaRight = view.findViewById(R.id.right);
        // Announces the current exercise name, the same one the first timer speaks at finish,
        // before moving on to M3.
        flechaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //VOZ
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        //BOTON DE FLECHA RESUME
        ImageView temporizador = view.findViewById(R.id.continuar);
        // Resume does nothing unless the fragment is paused, which stops a second timer from
        // starting while one is already counting. It cancels the old timer, clears both flags and
        // starts a new one from timeRemaining.
        temporizador.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    //VOZ
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // reanudar el temporizador
                isPaused = false;
                isCanceled = false;


                // reanudar el temporizador
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {

                            // The progress value is millis / (duration * 10), so it runs from 100
                            // down to 0 for any duration. With a duration of 20, 20000 ms gives
                            // 100 and 5000 ms gives 25.
                            long secondsLeft = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsLeft));
                            //ENSENA EL TEMPORIZADOR VISUALMENTE
                            int progressValue = (int) (millisUntilFinished /(duration * 10));
                            progressBar.setProgress(progressValue);

                            // guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Finishing a resumed countdown checks only the flags and then loads M3.
                        // It skips the whistle, the voice prompt and the progress reset that the
                        // first timer performs.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        //ENSENA CUANDO VE LA RUTINA
        CountDownTimer x = new CountDownTimer(intervalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Seconds shown are truncated, so 19999 ms displays as 19. Progress uses the
                    // same 100-to-0 scale as the resumed timer.
                    long secondsLeft = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsLeft));
                    //ENSENA EL TEMPORIZADOR VISUALMENTE
                    int progressValue = (int) (millisUntilFinished /(duration * 10));
                    progressBar.setProgress(progressValue);

                    // guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A pause or a departure blocks everything below. Otherwise the whistle plays if
                // "pito" is on (default true), the name is spoken if "voz" is on, the bar is
                // emptied and M3 takes over.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //VOZ
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());


            }
        };

        // The first countdown starts here and is kept in countDownTimer so that resume can cancel
        // it.
        countDownTimer = x.start();



        return view;
    }
    // Detener el gif si esta en Stop cuando va a ser el siguiente ejercicio
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown is not restarted here, because the isPaused flag
        // set in onPause has halted it.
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
        // Setting isPaused here makes the timer cancel at its next tick and skip navigation at
        // finish, so leaving the screen halts the rest period.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies the activity's content_main container. It needs the fragment to
     * still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
