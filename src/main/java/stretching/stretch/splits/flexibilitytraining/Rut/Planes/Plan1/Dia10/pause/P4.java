package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M4;

/**
 * Countdown pause before Dia10.ejercicio04. Back goes to M3; forward or timeout goes to M4.
 */
public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia10.ejercicio03;
        ejercicioName = Dia10.ejercicio04;
        ejercicioDesc = Dia10.desc04;
        ejercicioGif = Dia10.gif04;
        ejercicioVideo = Dia10.video04;


        // Establecer nombre del ejercicio
        TextView nameTextView = rootView.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        // Animacion ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the error is swallowed and no animation shows. The
        // countdown still runs.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}



        // Variables de identificadores ejercicio
        ImageView ejer = rootView.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels. Together with the red tint, this highlights the ejer4 indicator.
        ejer.getLayoutParams().height = 100;

        //SAco datos del ejercicio
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // The copies above are effectively final locals, so the anonymous listener can capture
        // them.
        LinearLayout go = (LinearLayout) rootView.findViewById(R.id.info);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //para gif
                gifImageView.stopAnimation();
                // Pause the countdown when leaving the fragment
                isPaused = true;
                // The countdown is paused before the detail screen opens. It resumes only through
                // the continue button.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // Texto de pausa
        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Initialize the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Throws NumberFormatException unless Dia10.timePause is a whole decimal number. The value
        // is in seconds.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar runs from the opposite end as the count drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, e.g. "10" gives 10000.
        long durationDefault = duration * 1000;

        // Botón de pausa
        ImageView continuar = rootView.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //para gif
                gifImageView.stopAnimation();
                // Pause the countdown
                isPaused = true;

                // Voice prompts are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the string resource
                    String bt_string = getResources().getString(R.string.sn_pause);
                    // Use the initQueue method
                    ttsManager.initQueue(bt_string);
                }
            }
        });

        // Botón atrás
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer stops
                // on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // ejercicio0Name holds Dia10.ejercicio03, the name spoken when going back to
                    // M3.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Ir al ejercicio anterior
                loadFragment(new M3());
            }
        });

        // Botón adelante
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Ir al siguiente ejercicio

                loadFragment(new M4());
            }
        });
        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the string resource
                    String ctnString = getResources().getString(R.string.sn_weiter);
                    // Use the initQueue method
                    ttsManager.initQueue(ctnString);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                isCanceled = false;
                // The count restarts from the last recorded tick. If no tick has run yet, this is
                // still 0.
                // Unlike the first timer, this one only navigates when it finishes. It plays no
                // whistle, speaks nothing and does not reset the bar.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Update the timerTextView with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Ir al siguiente ejercicio

                        loadFragment(new M4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationDefault, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, these flags are the only way
                // to stop it. It cancels itself on the first tick after a flag is set, which is
                // within about 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update the timerTextView with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update the progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // The value above is the share of the pause still left, in percent. With duration
                // 10 the pause is 10000 ms, and 7500 ms left gives 7500 / (10 * 10) = 75. Integer
                // division rounds down.
                progressBar.setProgress(progress);
                // Saved on every tick so the continue button can resume from here. It holds the
                // last tick, not the exact moment of pausing.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Play the sound
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Text-to-speech conversion
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Ir al siguiente ejercicio

                loadFragment(new M4());
            }
        };
        activeTimer = countDownTimer.start();
        return rootView;
    }

    /**
     * Restarts the animation after onStop. On first display, onCreateView has already started it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment stops
        gifImageView.stopAnimation();
    }

    /**
     * Only isPaused is set, and nothing resets it on return. After coming back, the count stays
     * stopped until the continue button is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Pause the countdown when leaving the fragment
        isPaused = true;
    }

    /**
     * Needs the fragment attached, because getActivity() supplies the manager. commit() applies
     * the replacement asynchronously.
     */
    public void loadFragment(Fragment f)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
