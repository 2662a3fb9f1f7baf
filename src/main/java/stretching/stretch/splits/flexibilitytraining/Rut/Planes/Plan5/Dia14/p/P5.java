/*
 * Drives the rest countdown before exercise 05 of Dia14, with the same flow as the neighbouring
 * rest screens. onCreateView loads names, description, GIF path and video from Dia14's static
 * fields, displays the title and GIF, and starts a 100 ms tick timer lasting Dia14.timePause
 * seconds. The isPaused and isCanceled flags are shared by the pause, continuar, left and right
 * listeners and both timers: ticks refresh the label, bar and timeRemaining only while both are
 * false and cancel themselves otherwise. Continuar resumes from timeRemaining, and an unpaused
 * finish or a tap on right swaps in M5, a tap on left swaps in M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M5;

public class P5 extends Fragment {

    /**
     * Values for exercise 05, filled from Dia14 in onCreateView; the name is spoken when the rest
     * ends or the user skips forward.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Holds ejercicio04, the exercise before this rest, announced when the user goes back.
     */
    String ejercicio0Name;
    /**
     * Seconds of rest; duration * 10 is the divisor mapping remaining milliseconds to a 0-100
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Written by the listeners and lifecycle callbacks, read by every tick and onFinish to stop
     * the active timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated on each live tick; becomes the starting length of the timer continuar creates.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the latest started timer so continuar can cancel it first.
     */
    private CountDownTimer countDownTimer;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise is index 04; the one being prepared for is 05.
        ejercicio0Name = Dia14.ejercicio04;
        ejercicioName = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        // Display exercise information
        TextView textViewEjercicios = view.findViewById(R.id.titulo);
        textViewEjercicios.setText(ejercicioName);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF comes from the assets folder; if it cannot be read the exception is dropped
            // and the screen runs without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifData = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(gifData);

            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the fifth slot of the exercise strip with a red tint and a 100-pixel height.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Captured by the info listener and passed to DetailActCls as titulo, desc, gif and video
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick; starting the activity also triggers
                // onPause, so returning leaves the rest paused until continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textReady = view.findViewById(R.id.textPausa);
        textReady.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches, each treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia14.timePause);

        // Initialize UI elements
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar shrinks toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // The engine lives until onDestroyView; prompts are queued only when "voz" is enabled.
        ttsManager.init(getContext());

        // Convert duration from seconds to milliseconds
        long durationInMillis = duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the replacement so this screen's timer cannot also
                // fire its own navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5() );
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while running, which prevents stacking a second timer on the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Built from timeRemaining with the same tick body; on completion it jumps
                // straight to M5, skipping the whistle and the spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives divisor 200; 5000 ms left yields 25, i.e.
                            // a quarter of the rest remains.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };

                countDownTimer = timer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress as a percentage of the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The early return lets a paused or canceled timer end silently; otherwise whistle
                // ("pito"), voice ("voz"), bar reset and navigation to M5 follow in that order.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        // Only the animation resumes here; the countdown waits for continuar.
        super.onStart();
        // Iniciar la animación GIF cuando el fragmento es visible
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
        // Pausing on leave keeps the timer from moving to M5 while the user is elsewhere.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; requires the fragment to still be
        // attached because getActivity() is used directly.
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView together with the view.
        ttsManager.shutDown();
    }
}
