/*
 * Runs the rest countdown shown before exercise 04 of the Dia14 plan. onCreateView reads that
 * exercise's name, description, GIF and video from Dia14's static fields, shows the title and the
 * animated GIF, and starts a timer of Dia14.timePause seconds that ticks every 100 ms. Each tick
 * updates the seconds label, the progress bar and timeRemaining while the shared isPaused and
 * isCanceled flags are both false; otherwise the tick cancels its own timer. The pause button and
 * onPause set isPaused, and continuar starts a fresh timer from timeRemaining. A timer that
 * finishes unpaused, or a tap on right or left, makes loadFragment swap in M4 or M3.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M4;

public class P4 extends Fragment {

    /**
     * Copied from Dia14 in onCreateView; ejercicioName is the exercise this rest leads into and is
     * spoken on finishing or skipping ahead.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the preceding exercise (ejercicio03), spoken when the user taps left.
     */
    String ejercicio0Name;
    /**
     * Rest length in seconds, parsed from Dia14.timePause; both timers divide by duration * 10 to
     * turn remaining milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Shared by every timer and listener: a tick cancels its timer once either flag is true, and
     * onFinish then returns without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last live tick; continuar builds its new timer from this value so
     * the count resumes where it stopped.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    public P4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 03 is the previous exercise and 04 the one this rest precedes.
        ejercicio0Name = Dia14.ejercicio03;
        ejercicioName = Dia14.ejercicio04;
        ejercicioDesc = Dia14.desc04;
        ejercicioGif = Dia14.gif04;
        ejercicioVideo = Dia14.video04;


        // Display exercise information
        TextView textViewEjercicios = view.findViewById(R.id.titulo);
        textViewEjercicios.setText(ejercicioName);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF bytes from the app assets; an IOException is swallowed by the empty
            // catch, leaving no animation while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifData = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(gifData);

            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks the fourth slot of the exercise strip with a red-tinted icon 100 pixels tall.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Local final copies captured by the info listener below and sent as DetailActCls extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown at its next tick;
                // onPause also runs when DetailActCls covers the screen, so on return the user
                // must press continuar.
                gifImageView.stopAnimation();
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

        // Default preferences supply the "voz" (voice) and "pito" (whistle) switches, both read
        // with true as default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia14.timePause);

        // Initialize UI elements
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // Shut down again in onDestroyView; every spoken prompt in this fragment is gated on
        // "voz".
        ttsManager.init(getContext());

        // Convert duration from seconds to milliseconds
        long durationInMillis = duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer stops itself on its next tick, at
                // most 100 ms later, and timeRemaining keeps that tick's value.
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
                // Setting both flags before replacing the fragment keeps a pending tick or
                // onFinish of this screen's timer from navigating again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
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
                loadFragment(new M4());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumed timer: same tick logic as the first, but its onFinish goes to M4 without
                // the whistle or the spoken exercise name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 30 gives divisor 300; 15000 ms left yields 50, so
                            // progress falls from 100 to 0 over the rest.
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
                        loadFragment(new M4());
                    }
                };

                countDownTimer = timer.start();
            }
        });


        // Create and start the countdown timer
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
                // Playing the whistle, speaking the next exercise, clearing the bar and replacing
                // the fragment happen only if nothing paused or canceled the countdown.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
        // Leaving the screen pauses the countdown, so it cannot navigate while the fragment is in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the hosting activity; getActivity() is
        // dereferenced, so the fragment must still be attached.
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView when the view goes away.
        ttsManager.shutDown();
    }
}
