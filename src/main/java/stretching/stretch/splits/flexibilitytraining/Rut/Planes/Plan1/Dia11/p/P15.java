/*
 * Runs the rest countdown that leads into exercise 15 of day 11. It shows that exercise's title
 * and asset GIF, counts down Dia11.timePause seconds, then puts M15 into content_main. Both
 * countdowns and all buttons coordinate through isPaused, isCanceled, timeRemaining and
 * activeTimer: a raised flag makes the ticking timer cancel itself, and continue starts a new
 * timer from the last ticked millis. Pause, the info panel and onPause raise only isPaused. The
 * arrows raise both flags and move to M14 or M15 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Raised by pause, info, the arrows and onPause; continue does nothing until it is true, then
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the timer's onFinish returns instead of replacing the fragment a
     * second time.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the most recent tick, used by continue as the new countdown length, and 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest started countdown so continue can cancel it before replacing it.
     */
    private CountDownTimer activeTimer;
    /**
     * Previous exercise's name, spoken by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is 14 and the upcoming one is 15.
        ejercicio0Name = Dia11.ejercicio14;
        ejercicioName = Dia11.ejercicio15;
        ejercicioDesc = Dia11.desc15;
        ejercicioGif = Dia11.gif15;
        ejercicioVideo = Dia11.video15;

        TextView timerTextView = view.findViewById(R.id.titulo);
        timerTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF desde el archivo
        try {
            // The asset is loaded fully into a byte array. Any IOException is dropped and the GIF
            // view simply stays empty.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels through the layout params.
        image.getLayoutParams().height = 100;

        // Copied into effectively final locals for use inside the anonymous info listener.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Showing the detail screen pauses the countdown, and continue must be pressed
                // after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewNext = view.findViewById(R.id.textPausa);
        textViewNext.setText(R.string.preparate);

        // Preferences default to true, so speech and whistle stay enabled unless saved as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa del día
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as progress shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Iniciar el motor de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a pause of 20 seconds becomes 20000 ms.
        long durationTime = duration * 1000; // segundos a milisegundos

        ImageView play = view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView playprev = view.findViewById(R.id.left);
        playprev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel at its next tick and block its onFinish
                // from loading M15 after M14 has replaced this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView playnext = view.findViewById(R.id.right);
        playnext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Continue acts only while the screen is paused.
                if (!isPaused) return;
                // The old timer must be cancelled before the flags are cleared, or it would keep
                // ticking next to the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from where ticking stopped; for example, a pause at 8300 ms gives an
                // 8.3 s countdown.
                CountDownTimer continuarCounter = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled)
                        {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000L));

                        // Dividing by duration*10 scales the remaining millis to 0 to 100. With
                        // duration 20, 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes straight to M15, with no whistle and no spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                activeTimer = continuarCounter.start();
            }
        });

        // Iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(durationTime, 100) {
            // Only continue cancels this timer from outside. Each tick checks the flags and stops
            // the timer itself.
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto con el tiempo restante en segundos
                if(isPaused || isCanceled)
                {
                    cancel();
                    return;
                }

                // Whole seconds by truncation, so 2999 ms is shown as 2.
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calcular el progreso actual del temporizador
                int progress = (int) (millisUntilFinished / (duration * 10));

                // Actualizar el progreso de la barra de progreso
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Guards against a flag raised after the final tick, which would otherwise leave
                // onFinish free to move on.
                if (isPaused || isCanceled) return;
                // Reproducir el sonido del silbato cuando el temporizador llega a cero
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Establecer el progreso de la barra de progreso en cero cuando el temporizador llega a cero
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento cuando el temporizador llega a cero
                loadFragment(new M15());
            }
        };
        // Stored so continue can cancel this first countdown.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation, but the countdown stays paused until continue is pressed.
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
        // The countdown stops whenever the fragment is paused, and only continue resumes it.
        isPaused = true;
    }

    public void loadFragment (Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so back navigation does not return here through the
        // fragment stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager started in onCreateView.
        ttsManager.shutDown();
    }
}
