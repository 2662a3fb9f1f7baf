/*
 * Runs the rest countdown shown before the third cool-down exercise. It reads entry 03's title,
 * description, GIF and video from CoolEnt09 statics, and entry 02's name for the back button. One
 * CountDownTimer ticks every 100 ms, updating the seconds label, the rotated progress bar and
 * timeRemaining while neither isPaused nor isCanceled is set. Pause, info, onPause and the arrows
 * only flip those flags, and the timer cancels itself on its next tick. continuar rebuilds a timer
 * from timeRemaining, and a finished countdown or the right arrow replaces this fragment with M3,
 * while the left arrow returns to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.CoolEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name is the preceding exercise and is spoken on going back; the remaining fields
     * describe the exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared stop signals checked by every tick and by onFinish; a set flag ends the timer on its
     * next tick and suppresses navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, which is the starting length of the timer that
     * continuar builds.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continuar cancels it before creating a new one.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The pause precedes exercise 03, so its data fills the screen.
        ejercicio0Name = CoolEnt09.ejercicio02;
        ejercicioName = CoolEnt09.ejercicio03;
        ejercicioDesc = CoolEnt09.desc03;
        ejercicioGif = CoolEnt09.gif03;
        ejercicioVideo = CoolEnt09.video03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // An IOException from opening or reading the GIF asset is ignored and the animation view
        // stays blank.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }



        // Tints the ejer3 step indicator red and sets its height to 100 pixels to mark this
        // position.
        ImageView ejer2 = view.findViewById(R.id.ejer3);
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        // Cambia el color del icono dentro del ImageView
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // cambia la altura en ImageView
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100; // sustituye con la altura que deseas en píxeles

        // Values captured for the info listener, which forwards them as extras to the detail
        // activity.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Actualizar el estado de pausa
                isPaused = true;
                // The countdown is paused on the way to details; returning does not resume it, and
                // only continuar does.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // obtenemos informacion de CoolEnt09:
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Voice ("voz") and whistle ("pito") preferences count as enabled when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());
        // For example, a timePause of 20 gives a 20000 ms countdown.
        long milis = duration  * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pausing stops the GIF at once, but the timer only stops at its next tick, which leaves
        // timeRemaining at the value continuar will resume from.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Actualizar el estado de pausa
                isPaused = true;
                // voz para seguir:
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actualizar el estado de pausa
                isPaused = true;
                // isCanceled stops the old timer and blocks its onFinish, so only the chosen
                // fragment replaces this screen.
                isCanceled = true;

                // voz para seguir:
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actualizar el estado de pausa
                isPaused = true;
                isCanceled = true;

                // voz para seguir:
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise about to start, then jumps straight to M3 without
                    // waiting.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acting only while paused prevents stacked timers from repeated presses.
                if (!isPaused) return;
                // Cancels the previous timer explicitly, since it may not have ticked since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();
                // voz para seguir:
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(sn_weiter);
                }
                // Iniciar la animación del GIF
                gifImageView.startAnimation();

                // Actualizar el estado de pausa
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador a partir del tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full pause still left: with duration 20
                            // the divisor is 200, so 10000 ms left sets 50.
                            int progressPercent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes to M3 without the whistle, the voice prompt or
                        // the progress reset that the first timer performs.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Crear el CountDownTimer
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Catches a pause or navigation that lands between the final tick and the finish,
                // so the expired timer stays silent and does not navigate.
                if (isPaused || isCanceled) return;
                // The whistle and spoken name each depend on their own preference, and the bar is
                // then cleared before M3 loads.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        // Iniciar el temporizador
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation; the countdown waits for continuar.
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
        // Treats the screen losing focus like a pause, so the timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container; it requires an attached
     * fragment for getActivity(), and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView initialised for this view.
        ttsManager.shutDown();
    }

}
