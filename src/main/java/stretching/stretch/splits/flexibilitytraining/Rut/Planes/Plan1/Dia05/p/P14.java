/*
 * Runs the timed rest before exercise 14 of day 05. It reads the exercise's name, description, GIF
 * and video from static fields of Dia05, plays the GIF from assets, and counts down
 * Dia05.timePause seconds with a text readout and a progress bar. The isPaused and isCanceled
 * flags are shared by every listener, lifecycle callback and timer, and a running timer cancels
 * itself at its next tick once either flag is set. When the count ends, or on the right arrow, the
 * fragment is replaced with M14; the left arrow goes to M13 instead. Voice prompts and the end
 * whistle depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M14;

public class P14 extends Fragment {
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so it lives only as
     * long as the view.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds parsed from Dia05.timePause; it sets the first timer's length
     * and scales the progress formula, so it must be positive.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel and onPause; continuar only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen so a timer still ticking neither updates views nor
     * loads its fragment; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a tick; continuar builds its new timer from this value, so it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the name of exercise 13, spoken when the left arrow goes back; the
     * other four describe exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is swallowed, so the view stays
        // without an animation and the rest of setup continues.
        try {
            // Get the bytes of the gif
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            // Set the bytes to the GifImageView
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp, and takes effect on the next layout pass.
        ejer14.getLayoutParams().height = 100;

        // Copied into effectively final locals so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // Crear un evento onClickListener para el LinearLayout
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it resumes only when continuar
                // is tapped after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                // The four extras carry the title, description, GIF asset path and video value of
                // exercise 14 to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not an integer string, which would
        // abort view creation.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end, so it empties that way
        // as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a timePause of "10" this is 10000 ms.
        int milliseconds = duration * 1000;


// Botón pausar cronómetro

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true when unset, so prompts are spoken unless
                // the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so the running timer cancels on its next
                // tick instead of finishing and loading M14 over the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M13 stretchFragment = new M13();
                loadFragment(stretchFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the pause, announcing exercise 14 before showing M14.
                    ttsManager.initQueue(ejercicioName);
                }
                M14 stretchFragment = new M14();
                loadFragment(stretchFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping while the count runs cannot start a second
                // timer.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Cancelling the old timer first keeps a single timer writing to the views and to
                // timeRemaining.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Resumes from the last ticked value at the same 100 ms interval; the progress
                // scale is unchanged because duration is.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long u) {
                        // Each tick either stops this timer because of a pause or arrow, or shows
                        // whole seconds left, floored by integer division so 7500 ms reads "7".
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la vista del cronómetro con el tiempo restante
                            textView.setText(String.valueOf(u / 1000));
                            // This is u * 100 / (duration * 1000), the percentage of the pause
                            // still left: with duration 10 and u 7500, j = 7500 / 100 = 75.
                            int j = ((int) (u / (duration * 10)));
                            progressBar.setProgress(j);
                            timeRemaining = u;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this resumed one ends without the whistle or
                        // voice prompt before loading M14.
                        if (isPaused || isCanceled) return;
                        // Cargar un fragmento al finalizar el temporizador
                        M14 stretchFragment = new M14();
                        loadFragment(stretchFragment);
                    }
                };
                countDownTimer.start();
            }
        });



        // The running timer is kept in countDownTimer so "continuar" can cancel it. Otherwise it
        // stops when onTick sees isPaused or isCanceled, which can be up to 100 ms later.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long u) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la vista del cronómetro con el tiempo restante
                    textView.setText(String.valueOf(u / 1000));
                    // Same percentage formula as the resumed timer; a duration of 0 would divide
                    // by zero here, so timePause must be at least 1.
                    int j = ((int) (u / (duration * 10)));
                    progressBar.setProgress(j);
                    timeRemaining = u;
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow that arrived after the last tick still blocks the whistle,
                // voice prompt and screen change.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true; the whistle plays first, then the name of exercise
                // 14 is queued.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Cargar un fragmento al finalizar el temporizador
                M14 stretchFragment = new M14();
                loadFragment(stretchFragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    //Carga el fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity without adding to the back
        // stack, so Back does not return to this pause; the fragment must still be attached for
        // getActivity() to be non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    //Reanuda la animación del GIF al iniciarse el fragment
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until continuar is
        // tapped.
        gifImageView.startAnimation();
    }

    //Detiene la animación del GIF al detenerse el fragment
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Detiene la animación del GIF y pausa el cronómetro
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS created in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
