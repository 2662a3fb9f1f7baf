/*
 * Shows a countdown screen before the exercise held in Dia08's ejercicio08, desc08, gif08 and
 * video08. It titles the screen, plays the exercise GIF from assets, and counts down
 * Dia08.timePause seconds on a reversed progress dial and a seconds label. When the count ends it
 * may whistle and speak the exercise name, then swaps in M8. The arrow buttons jump to M7 or M8
 * instead. The timers and click handlers share isPaused, isCanceled and timeRemaining: handlers
 * only set the flags, the running timer cancels itself on its next tick, and Continue restarts
 * from the last stored time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed once in onCreateView; it also serves as the divisor
     * that scales remaining milliseconds to dial progress.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the Pause, info and arrow buttons and by onPause; a timer that sees it on a tick
     * cancels itself and skips its finish step, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which navigate away, so any later tick or finish of either
     * timer does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue starts its new timer from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer started, kept so Continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken only when the << button is used.
        ejercicio0Name = Dia08.ejercicio07;
        ejercicioName = Dia08.ejercicio08;
        ejercicioDesc = Dia08.desc08;
        ejercicioGif = Dia08.gif08;
        ejercicioVideo = Dia08.video08;

        // setear Titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // cargar GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // The GIF is read whole from the app assets; if it cannot be opened or read, the
            // IOException is swallowed and the view stays without an animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // cambiar imagen de ejercicio (en esta posicion es contador)
        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is 100 pixels rather than dp, so its on-screen size varies with screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        // texto info
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout texto = (LinearLayout) rootView.findViewById(R.id.info);
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener Gif
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown the same way the Pause button
                // does; coming back does not resume it, so Continue must be pressed.
                isPaused = true;

                // intent Info Activity
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // setear TExto
        TextView contenido4 = rootView.findViewById(R.id.textPausa);
        contenido4.setText(R.string.preparate);


        // Recoger SharedPrefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // texto segundos
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Speak
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // tiempo del contador en ms
        final long timeCounter = 1000 * duration;

        // boton pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause only sets the flag; the timer keeps running until its next tick, at most 100 ms
        // later, sees the flag and cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener GIF
                gifImageView.stopAnimation();

                // finalizar timer
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // texto Pause
                    String textPause = getResources().getString(R.string.sn_pause);

                    // speak
                    ttsManager.initQueue(textPause);
                }
            }
        });

        // boton <<
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finalizar timer
                isPaused = true;
                // isCanceled is set together with isPaused so that neither timer's onFinish can
                // load M8 after this button has already chosen the next screen.
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the M7 screen that is loaded
                    // next.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // ir a fragment Ejercicio anterior
                loadFragment(new M7());
            }
        });

        // boton >>
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finalizar timer
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //ir a fragment Siguiente Ejercicio
                loadFragment(new M8());
            }
        });

        // boton Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Continue starts a new timer from timeRemaining. It cancels the earlier timer first,
        // rather than relying on that timer to cancel itself after a pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing Continue while the timer runs does nothing, so a double tap cannot
                // start a second timer.
                if (!isPaused) return;
                // Cancelling here keeps the old timer from ticking alongside the new one, where
                // both could update timeRemaining and both could reach onFinish.
                if (countDownTimer != null) countDownTimer.cancel();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // texto Weiter
                    String textWeiter = getResources().getString(R.string.sn_weiter);

                    // speak
                    ttsManager.initQueue(textWeiter);
                }

                // continuar GIF
                gifImageView.startAnimation();

                // volver a empezar timer
                isPaused = false;
                // Both flags must be cleared before the new timer starts, because its onTick
                // cancels the timer whenever either flag is set.
                isCanceled = false;

                // count down timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {// cada 0.1 segundos
                    // Unlike the first timer, this one's finish neither whistles, speaks nor
                    // resets the dial; it only moves to M8.
                    @Override
                    public void onTick(long ms) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(ms / 1000));
                            // Progress is still scaled against the full pause length, so after a
                            // resume the dial continues from where it stopped rather than
                            // refilling.
                            int progress = (int) (ms / (duration * 10));// para que el dial funcione al revés
                            progressBar.setProgress(progress);

                            timeRemaining = ms;
                        } else {
                            // A tick that arrives after a pause or cancel stops this timer,
                            // leaving timeRemaining at the last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips navigation if the user paused, or chose another screen, after this
                        // timer's last tick.
                        if (isPaused || isCanceled) return;
                        // fragment Ejercicio
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // count down timer
        countDownTimer = new CountDownTimer(timeCounter, 100) {// cada 0.1 segundos
            // The first timer starts as soon as the view is created, running timeCounter
            // milliseconds with a tick every 100 ms.
            @Override
            public void onTick(long ms) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(ms / 1000));
                    // With duration 30 the timer runs 30000 ms. At ms = 30000 progress is 30000 /
                    // 300 = 100, and at 15000 it is 50. Near the end it approaches 0, while the
                    // label shows 30, 15 and 0 by whole-second division.
                    int progress = (int) (ms / (long) (duration * 10));// para que el dial funcione al revés
                    progressBar.setProgress(progress);

                    timeRemaining = ms;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true, so a missing preference leaves the
                // whistle and the voice on.
                if (sharedPref.getBoolean("pito", true)) {
                    // pitito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // voz sig ejercicio
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the dial, since the last tick may have left it a little above 0.
                progressBar.setProgress(0);

                // fragment Ejercicio
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible again, but the countdown does
        // not, because isPaused stays set until Continue is pressed.
        super.onStart();

        // mantener gif en marcha
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // detener gif cuando no se vea más
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen pauses the countdown through the shared flag, so it will not finish
        // and navigate while the fragment is in the background.
        gifImageView.stopAnimation();

        // no continuar timers
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Cargar Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment sits in content_main, this one included; commit schedules the
        // change rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }
}
