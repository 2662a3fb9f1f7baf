/*
 * Shows the rest period before exercise 15 of Dia07, with its title, an animated GIF from assets,
 * a seconds readout and a progress bar. After Dia07.timePause seconds it replaces itself with M15.
 * Button listeners, lifecycle callbacks and the two countdown timers coordinate only through
 * isPaused, isCanceled, timeRemaining and activeTimer. A timer stops itself when it sees either
 * flag on a 100 ms tick, and continuar restarts counting from the stored remainder. The arrows
 * move back to M14 or forward to M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Seconds of rest, used both for the first timer's length and as the divisor (times 10) that
     * turns remaining milliseconds into a 0–100 bar value. A zero here would make every tick
     * divide by zero.
     */
    private int duration;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Tracks the pause state
    /**
     * Raised only by the arrows, so a countdown that is being left behind neither ticks nor
     * navigates. continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the latest unpaused tick, which is the starting point for a
     * resumed timer. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Lets continuar cancel whichever timer is current before creating another, so only one drives
     * the display.
     */
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14's name is held just for the spoken announcement when the left arrow returns
        // to it.
        ejercicio0Name = Dia07.ejercicio14;
        ejercicioName = Dia07.ejercicio15;
        ejercicioDesc = Dia07.desc15;
        ejercicioGif = Dia07.gif15;
        ejercicioVideo = Dia07.video15;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset is silently ignored, leaving the image view empty
        // while the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = view.findViewById(R.id.ejer15);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This pixel height is written into the layout params before the first layout pass, so it
        // needs no explicit relayout.
        imageView.getLayoutParams().height = 100;


        // Copied into effectively final locals so the anonymous info listener below can reference
        // them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout weitButton = view.findViewById(R.id.info);
        // The detail screen is opened with the countdown flagged as paused, so time does not run
        // out while it is in front.
        weitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt needs a plain integer string here; anything else throws NumberFormatException
        // from onCreateView.
        duration = Integer.parseInt(Dia07.timePause); // Initial duration in seconds

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the shrinking progress value empties the bar from the other
        // side.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second rest gives a first timer of 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The flag alone halts counting. Within one 100 ms tick the timer notices and cancels
        // itself, keeping timeRemaining intact.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Detener la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising both flags keeps the old timer from ticking or reaching its own navigation after
        // M14 has been loaded.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Detener la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap while counting is already active does nothing, which prevents duplicate
                // timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Counts down only what was left. On completion it loads M15 directly, skipping
                // the whistle and the spoken exercise name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            // El temporizador continúa
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full rest length, so the bar continues from its
                            // paused level: with duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // El temporizador se ha pausado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Flags are checked on every tick because pausing never cancels the timer
                // directly. The first flagged tick calls cancel and leaves timeRemaining at the
                // prior tick's value.
                if (!(isPaused || isCanceled)) {
                    // El temporizador continúa
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Bar value as a percentage of rest remaining: with duration 20, 20000 / 200 =
                    // 100 at the start and 10000 / 200 = 50 at the midpoint. Integer division of
                    // the seconds text shows 1 for 1900 ms.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // El temporizador se ha pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early so a paused or abandoned countdown cannot whistle or load M15 if
                // onFinish is still reached.
                if (isPaused || isCanceled) return;

                // Both the whistle ("pito") and the voice ("voz") are treated as enabled when the
                // preference is absent.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when the fragment is visible again, such as after the detail activity
        // closes. The countdown remains halted until continuar.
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
        // Going to the background marks the countdown as paused, so its next tick cancels it and
        // it never navigates unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {


        // Needs an attached fragment because getActivity() is dereferenced. The replacement in
        // R.id.content_main happens when the scheduled commit runs, not immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialised, one shutdown for each created
        // view.
        ttsManager.shutDown();
    }
}
