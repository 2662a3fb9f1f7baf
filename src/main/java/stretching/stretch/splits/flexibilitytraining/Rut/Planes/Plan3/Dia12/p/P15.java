/*
 * Runs the timed rest screen shown before exercise 15 of Dia12. onCreateView takes the exercise's
 * name, description, GIF and video from static fields of Dia12, shows the title and GIF, and
 * starts a countdown of Dia12.timePause seconds with 100 ms ticks that update a seconds label, a
 * progress bar and timeRemaining. The isPaused and isCanceled flags, set by buttons and onPause,
 * make each timer callback stop or skip its work, and continuar starts a fresh timer from
 * timeRemaining. An unpaused finish whistles, speaks the name and swaps in M15, while the arrows
 * load M14 or M15 directly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name holds exercise 14's name, spoken by the back arrow; the rest describe
     * exercise 15, and ejercicioGif is an asset file name.
     */
    String
            ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Read by every tick and finish callback; the pause and info buttons, the arrows and onPause
     * set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, so a timer finishing after navigation cannot load another
     * fragment on top.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used as the length of the timer continuar creates.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continuar can cancel the current timer before replacing it.
     */
    private stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer activeTimer;

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //INFLAR LA VISTA
        final View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIO 0
        ejercicio0Name = Dia12.ejercicio14;

        //LLENAR EL EJERCICIO RECIBIDO
        ejercicioName = Dia12.ejercicio15;
        ejercicioDesc = Dia12.desc15;
        ejercicioGif = Dia12.gif15;
        ejercicioVideo = Dia12.video15;

        //PONER EL NOMBRE AL TITULO
        TextView textViewEjercicio = layout.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        //INFLAR EL GIF
        gifImageView = layout.findViewById(R.id.gifImageView);

        //TRAER DESDE LOS ASSETS
        try {
            // Loads the asset into a byte array for the GIF view; a failure to open or read it is
            // caught and ignored, so the view stays empty.
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        //BOTON DE INFO
        final ImageView imageViewInfo = layout.findViewById(R.id.ejer15);
        imageViewInfo.setImageResource(R.drawable.ic_ejercicios);
        imageViewInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageViewInfo.getLayoutParams().height = 100;

        //LLENAR ARGUMENTOS PARA INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //esta pantalla tiene un boton de info que lleva a la siguiente pantalla
        final LinearLayout layoutInfo = layout.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown; continuar resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extras carry the exercise under titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = layout.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //DURACION DE PAUSA
        duration = Integer.parseInt(Dia12.timePause);


        // TIME COUNTDOWN

        progressBar = layout.findViewById(R.id.progressBar);
        //BARRA DE PROGRESO
        progressBar.setRotation(180);

        //TIME countdown
        textView = layout.findViewById(R.id.timer);
        // Created per view and shut down in onDestroyView; speech throughout is gated by "voz",
        // default true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // TIMER OF PAUSE
        //duracion multiplicada por un segundo
        long countDownIntervalMillis = 100;
        // With timePause "20", duration is 20 and the countdown lasts 20000 ms; parseInt throws
        // NumberFormatException on text that is not a whole number.
        long totalMilliseconds = (duration * 1000);

        // PAUSE DE LA CUENTA ATRAS
        ImageView pausa = layout.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets only the flag; the timer cancels itself on its next tick, keeping the last
                // timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // evento del boton izq
        ImageView left = layout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer at its next tick and makes its onFinish return, so only
                // M14 is loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment currentFragment = new M14();
                loadFragment(currentFragment);
            }
        });

        // evento del boton der
        ImageView right = layout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                Fragment currentFragment = new M15();
                loadFragment(currentFragment);
            }
        });

        // continuar ejercicio
        final ImageView continuar = layout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resumes only after a pause; taps during a running countdown do nothing.
                if (!isPaused) return;
                // Prevents two live timers from updating the same views.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, so a pause at 12300 ms resumes with 12300 ms, not the
                // full duration.
                activeTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, countDownIntervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps the time left to 0–100: with duration 20, 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer loads M15 without the whistle, spoken name or
                        // progress reset that the first timer performs.
                        if (isPaused || isCanceled) return;
                        Fragment currentFragment = new M15();
                        loadFragment(currentFragment);
                    }
                }.start();
            }
        });
        //CONTEO REGRESIVO
        // countDownTimer
        activeTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(totalMilliseconds, countDownIntervalMillis) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 19950 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistles only if the "pito" preference is on, which is its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); //pito
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                progressBar.setProgress(0);
                Fragment currentFragment = new M15();
                loadFragment(currentFragment);
            }
        }.start();

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible; the countdown stays paused until
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pausar la animación del GIF
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown, so it cannot switch fragments in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces what is shown in the activity's content_main container; getActivity() requires the
     * fragment to be attached.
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
        // Frees the TTSManager made in onCreateView when the view goes away.
        ttsManager.shutDown();
    }
}
