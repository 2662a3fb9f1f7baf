/*
 * Counts down the rest before the M13 exercise, taking its name, description, GIF asset and video
 * from static fields of M01Act and playing the GIF. onCreateView starts a countdown that refreshes
 * the seconds label and progress bar on every tick. When it ends unpaused and uncancelled, it may
 * whistle and speak the name, then loadFragment swaps in M13. isPaused and isCanceled are shared
 * by the timer callbacks, the buttons and onPause: either one makes the next tick cancel the
 * timer. timeRemaining carries the time left over to the new timer made by the continue button.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.M01Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name (M01Act.ejercicio12) is spoken when going back with the left button; the
     * other four fields belong to the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, parsed from M01Act.timePause; Integer.parseInt throws
     * NumberFormatException for a non-integer string. The same value sizes the first timer and
     * divides every progress computation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Written by the pause, info, left and right buttons and by onPause, and checked in every tick
     * and finish callback.
     */
    private boolean isPaused = false;
    /**
     * Set only together with leaving the screen through left or right, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the latest unpaused tick, which continue uses as the new
     * timer's length; it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M01Act.ejercicio12;
        ejercicioName = M01Act.ejercicio13;
        ejercicioDesc = M01Act.desc13;
        ejercicioGif = M01Act.gif13;
        ejercicioVideo = M01Act.video13;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar GIF desde assets
        try {
            // Loads the asset named ejercicioGif fully into a byte array. An IOException is caught
            // and ignored, leaving the view without GIF data.
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioe) {
        }

        ImageView ejerImageView = view.findViewById(R.id.ejer13);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, 100 px, whatever the display density.
        ejerImageView.getLayoutParams().height = 100;


        // These locals are captured by the info listener and passed as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen stops the GIF and pauses the countdown; the timer
                // cancels on its next tick and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView pausaTextView = view.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa desde M01Act
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill runs from the opposite side and drains toward it.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts with duration * 1000 ms and ticks every 100 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {

                // Once paused or cancelled, a tick cancels the timer without touching the display,
                // so timeRemaining still matches what was shown.
                if (!isPaused && !isCanceled) {

                    // Truncating division: 12999 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of the full rest remaining. For example, with duration 30
                    // and 15000 ms left, 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Returning early keeps a paused or abandoned rest from advancing.
                if (isPaused || isCanceled) return;

                // "pito" and "voz" both default to true when never saved.
                boolean isWhistleActive = sharedPref.getBoolean("pito", true);
                if (isWhistleActive) {
                    SoundPool.playWhistle(getContext());
                }

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Al finalizar la pausa, reinicia el progreso de la ProgressBar
                progressBar.setProgress(0);

                // Reached only when the rest ran out uninterrupted.
                loadFragment(new M13());
            }
        }.start();

        // Añadir botón de pausa
        ImageView pausaimageView = view.findViewById(R.id.pausa);
        pausaimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels it.
                isPaused = true;

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }

            }
        });

        // Botones left y right
        ImageView leftimageView = view.findViewById(R.id.left);
        leftimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With both flags set, the running timer cancels on its next tick and its finish
                // returns, so it won't also load M13 after this.
                isPaused = true;
                isCanceled = true;

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    // Announces the earlier name before swapping in M12.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        ImageView rightimageView = view.findViewById(R.id.right);
        rightimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    // Skips the rest of the countdown: same cue and destination as a normal
                    // finish, minus the whistle.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        // Añadir botón de continuar
        ImageView continuarimageView = view.findViewById(R.id.continuar);
        continuarimageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Guards against a second timer: continue works only after a pause.
                if (!isPaused) return;
                // The old timer may still be waiting for its next tick, so it is cancelled now;
                // clearing the flags first would let it run again.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean isVoiceActive = sharedPref.getBoolean("voz", true);
                if (isVoiceActive) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_weiter));
                }

                // Reanudar la pausa
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar con el temporizador
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish just swaps in M13, without the whistle, voice cue or bar
                        // reset of the first timer.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to view; the countdown still waits for continue.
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
        // Going to the background pauses the rest, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    // Método para cambiar de fragmento
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; commit queues the change instead of running it at
        // once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; a rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
