/*
 * Runs a timed "prepárate" countdown screen built from the ejercicio12, desc12, gif12 and video12
 * fields of Dia07, showing the name, the looping GIF asset and an info button that opens
 * DetailActCls. The countdown lasts Dia07.timePause seconds and updates a text timer and a rotated
 * progress bar every 100 ms. Button listeners, lifecycle callbacks and timer callbacks all share
 * isPaused, isCanceled and timeRemaining; a tick that sees either flag set cancels its own timer,
 * and play starts a fresh one from timeRemaining. An unpaused finish or the right button replaces
 * this fragment in R.id.content_main with M12, the left button with M11, and the "voz" and "pito"
 * preferences (default true) gate speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M12;

public class P12 extends Fragment {

    // TTS
    private TTSManager ttsManager = null;

    // PAUSE
    private boolean isPaused = false;
    /**
     * isCanceled is set only by the left and right buttons, which navigate away, and cleared only
     * by play; isPaused is also set by the pause and info buttons and by onPause.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick. It starts at 0 and is the length of the
     * timer that play creates, so resuming continues from where ticking stopped.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, either the initial one or one made by play; play
     * cancels it before replacing it so that at most one is referenced.
     */
    private CountDownTimer countDownTimer;

    // TIMER
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Whole seconds parsed from Dia07.timePause, where Integer.parseInt throws
     * NumberFormatException on non-numeric text. It must be positive because the progress math
     * divides by duration * 10; for example "15" gives 15000 ms in total.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    // Ejercicio
    String ejercicio0Name;//ejercicio anterior
    /**
     * Copied from Dia07 statics once per view creation; ejercicio0Name is only spoken by the left
     * button, while ejercicioName is both the title and the announcement for skip and finish.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public P12() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // EJERCICIOS
        ejercicio0Name = Dia07.ejercicio11;
        ejercicioName = Dia07.ejercicio12;
        ejercicioDesc = Dia07.desc12;
        ejercicioGif = Dia07.gif12;
        ejercicioVideo = Dia07.video12;

        // TITULO
        final TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Reads the whole asset into memory. An IOException, such as a missing file, is swallowed,
        // so the screen is still built, just without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //------------------------------------------------------------------------
        // Cambiar icono
        ImageView ejer12 = (ImageView) v.findViewById(R.id.ejer12);
        // Marks ejer12 in the shared layout with the red-tinted exercise icon, presumably as the
        // current position in the day's row of icons.
        ejer12.setImageResource(R.drawable.ic_ejercicios); // Change the icon
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels and goes into the existing LayoutParams before the view
        // is attached, so the first layout pass picks it up without setLayoutParams.
        int height = 100;
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = height;

        //-----------------------------------------------------------------------
        // BOTON INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout lay = (LinearLayout) v.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the next tick cancel the countdown while the detail
                // activity is in front; returning does not clear it, so the user must press play.
                gifImageView.stopAnimation();
                isPaused = true;//lanzado activity schould Pause
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Frase "Prepárate"
        final TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //-----------------------------------------------------------------------
        // TIMER-CUENTA_ATRÁS
        // Shared pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Usar el countdownTimer
        duration = Integer.parseInt(Dia07.timePause);

        // ProgressBar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the direction in which the bar fills.
        progressBar.setRotation(180);

        // TextView
        textView = (TextView) v.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // A new manager is created with each view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // Segundos
        final long milisegundosTotales = duration * 1000;//convertimos a millis


        //-----------------------------------------------------------------------
        // CONTROL parada
        // -----------------------------------------------------------------------
        // BOTON PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Pause only sets the flag; the running timer cancels itself on its next tick, leaving
        // timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // IMPEDIR ANIMACION
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String frase0 = getResources().getString(R.string.sn_pause); // Pausa
                    ttsManager.initQueue(frase0);
                }
            }
        });

        //BOTON IZQUIERDA- REPETIR EJERCICIO ANTERIOR
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the old timer's tick and finish from acting after
                // navigation, and the previous entry's name is spoken before going back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String fraseEjercicio0 = ejercicio0Name;
                    ttsManager.initQueue(fraseEjercicio0);
                }
                loadFragment(new M11());
            }
        });

        //BOTON DERECHA-SALTAR EJERCICIO
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sets the same flags, announces this entry's name and moves straight on,
                // without waiting for the countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        //BOTON PLAY
        ImageView play = (ImageView) v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps on play cannot start extra timers.
                if (!isPaused) return;
                // Cancels the old timer first so only the new one drives the display.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);  //Continuar
                    ttsManager.initQueue(textoContinuar);
                }

                // ACTIVAR ANIMACION
                gifImageView.startAnimation();

                // Clearing both flags before start() lets the new timer's first tick pass its
                // guard.
                isPaused = false;
                isCanceled =false;
                long countDownInterval = 100;

                // Example: paused with 7300 ms left, the new timer counts 7300 ms down. Progress
                // is still computed against the full duration, so the bar resumes at the same
                // point.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress runs from 100 down to 0: with duration 15 the divisor is 150,
                        // so 15000 ms gives 100 and 7300 ms gives 48 after integer division.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));

                            // Calcular el progreso actual (de 0 a 100)
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar el ProgressBar con el progreso actual
                            progressBar.setProgress(progress);

                            // Stored only on accepted ticks, so a later play resumes from the last
                            // displayed value.
                            timeRemaining = millisUntilFinished;//save the time remaining

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer's finish moves to M12 without whistle, speech or
                        // resetting the bar, unlike the initial timer's finish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12()); //GO TO NEXT EXERCISE
                    }
                }.start();
            }
        });

        //------------------------------------------------------------------------
        //CUENTA ATRAS
        countDownTimer = new CountDownTimer(milisegundosTotales, 100) { // 100ms incremento

            // Ticks of the initial timer, started as the view is created, follow the same guard,
            // display and progress rules as the one play builds.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));

                    // Calcular el progreso actual (de 0 a 100)
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar el ProgressBar con el progreso actual
                    progressBar.setProgress(progress);

                    // This is the value a later play resumes from.
                    timeRemaining = millisUntilFinished;//save the time remaining

                }else {
                    // Si se pausa o se cancela, detenemos la cuenta atrás
                    cancel();
                }
            }

            public void onFinish() {//GO TO NEXT EXERCISE
                // A paused or skipped screen never advances by itself, since a stale finish
                // returns here.
                if (isPaused || isCanceled) return;

                //PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only on this natural end of the initial countdown, never
                    // on skip or resume.
                    SoundPool.playWhistle(getContext());
                }

                // Announces the upcoming entry by name as the screen hands over.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Poner el ProgressBar a cero cuando se completa la cuenta atrás
                progressBar.setProgress(0);

                // replace() removes this fragment, which leads to its onDestroyView and TTS
                // shutdown.
                loadFragment(new M12()); //GO TO NEXT EXERCISE
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused is left unchanged, so a countdown halted earlier
        // stays stopped until play is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Pairs with onStart so the GIF only animates while the fragment is visible.
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking paused here makes leaving the screen halt the countdown at its next tick, and it
        // keeps onFinish from navigating while the host is in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while attached; button and timer paths reach here while
        // the view exists.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Swaps whatever occupies R.id.content_main for the given fragment, without adding to the
        // back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it at once, so this fragment's
        // callbacks can still run briefly afterwards.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
