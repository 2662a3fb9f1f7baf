/*
 * Runs the rest countdown shown before the second cool-down exercise. It fills the screen with
 * that exercise's title, GIF and step marker from CoolEnt09 statics, then counts
 * CoolEnt09.timePause seconds on a flipped progress bar and a seconds label. Buttons and lifecycle
 * callbacks never stop the timer directly: they set the shared isPaused and isCanceled flags,
 * which the timer checks on its next 100 ms tick and in onFinish. timeRemaining keeps the last
 * ticked value, so continuar can build a fresh timer from it. Finishing the countdown or pressing
 * right replaces this fragment with M2, and pressing left goes back to M1.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est09.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name and is spoken when going back; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, onPause and navigation; while this or isCanceled is true, a running
     * timer cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar uses it as the start value
     * of its replacement timer.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The pause screen announces the next exercise, so it reads entry 02's data, plus entry
        // 01's name for the back button.
        ejercicio0Name = CoolEnt09.ejercicio01;
        ejercicioName = CoolEnt09.ejercicio02;
        ejercicioDesc = CoolEnt09.desc02;
        ejercicioGif = CoolEnt09.gif02;
        ejercicioVideo = CoolEnt09.video02;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is swallowed here and only leaves the GIF view empty.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // Marks the ejer2 indicator as the current step: a red tint and a height of 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        // Cambia el color del icono dentro del ImageView
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // cambia la altura en ImageView
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100; // sustituye con la altura que deseas en píxeles
        // Final copies taken now give the info listener the title, description, GIF and video to
        // pass to the detail screen.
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
                // Opening details pauses the countdown through isPaused, and nothing restarts it
                // on return, so the user must press continuar.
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

        // The "voz" (voice) and "pito" (whistle) flags read below both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a plain integer string of seconds, otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());
        // The timer works in milliseconds, so 30 seconds becomes a 30000 ms countdown ticking
        // every 100 ms.
        long milis = duration  * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pause leaves the timer running until its next tick sees isPaused and calls cancel();
        // timeRemaining then still holds the time left.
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
                // Setting isCanceled before swapping fragments stops this fragment's timer on its
                // next tick and keeps its onFinish from loading a second fragment.
                isCanceled = true;

                // voz para seguir:
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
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
                    // Skipping the rest announces the upcoming exercise before M2 replaces this
                    // screen.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing it during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // before the replacement starts.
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
                            // The remaining time as a percentage of the full pause. With duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 3000 ms gives
                            // 10.
                            int progressPercent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed one reaches M2 with no whistle, no
                        // voice and no progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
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
                // A pause or navigation that comes after the last tick is caught here, so the
                // expired timer neither sounds nor navigates.
                if (isPaused || isCanceled) return;
                // On a normal finish the whistle sounds and the exercise name is spoken, each only
                // if its preference allows it, and then the bar is emptied before switching.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };

        // Iniciar el temporizador
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown stays stopped until continuar.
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
        // Leaving the screen pauses the countdown at its next tick, the same way the pause button
        // does.
        isPaused = true;
    }

    /**
     * Replaces the hosting activity's content_main container; it calls getActivity(), so it needs
     * the fragment to be attached, and commit schedules the change rather than applying it at
     * once.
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
        // Releases the TTSManager that onCreateView created and initialised.
        ttsManager.shutDown();
    }

}
