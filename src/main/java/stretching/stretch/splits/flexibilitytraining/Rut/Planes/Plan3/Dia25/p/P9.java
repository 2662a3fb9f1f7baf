/*
 * Shows a timed pause before one exercise of a workout day, taking the exercise title,
 * description, GIF and video from static fields of Dia25 and the pause length in whole seconds
 * from Dia25.timePause. onCreateView loads the GIF, starts a CountDownTimer that ticks every 100
 * ms, and wires buttons for pause, resume, info, and switching to M8 or M9. The buttons and the
 * timer callbacks share isPaused, isCanceled and timeRemaining: setting either flag makes the
 * running timer cancel itself on its next tick, and resume builds a new timer from timeRemaining.
 * If the first timer finishes with no flag set, it whistles and speaks as the preferences allow,
 * then replaces the content with M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Parsed from Dia25.timePause; it sets the first timer's length and is also the divisor behind
     * the progress value.
     */
    private int duration; // duración de la pausa en segundos
    private SharedPreferences sharedPref;
    /**
     * Built in onCreateView and released in onDestroyView, so a recreated view gets a fresh
     * instance.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * The left button speaks ejercicio0Name; the remaining four fields feed the title, the GIF and
     * the info screen extras.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio08;
        ejercicioName = Dia25.ejercicio09;
        ejercicioDesc = Dia25.desc09;
        ejercicioGif = Dia25.gif09;
        ejercicioVideo = Dia25.video09;

        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            Context context = getContext();
            // If the asset cannot be opened or read, the IOException is swallowed and the GIF view
            // stays blank while the screen keeps working.
            InputStream inputStream = context.getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicioImage = rootView.findViewById(R.id.ejer9);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is assigned in raw pixels, not dp.
        ejercicioImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String ski = ejercicioGif;
        final String vid = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info screen pauses the countdown the same way the pause button does. The
                // user must press resume on return, because onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", ski);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // The "voz" flag gates speech and the "pito" flag gates the whistle; both are treated as
        // on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Todos los valores que se guardan en las Preferencias
        String time = Dia25.timePause; // pongo manualmente la duracion de la Pausa
        duration = Integer.parseInt(time);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a duration of 30 gives 30000 ms.
        final long milisegdura = duration * 1000;

        ImageView continuar = rootView.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. Setting isPaused makes the running countdown
                // cancel itself on its next 100 ms tick, and timeRemaining keeps its last value for
                // the resume button.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops on its next tick and its onFinish
                // does not also load M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from Dia25.ejercicio08 before switching to M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set for the same reason as with the left button, before moving on
                // to M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());

            }
        });

        ImageView pauseCont = rootView.findViewById(R.id.continuar);
        pauseCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless the countdown is paused.
                if (!isPaused) return;
                // The previous timer is cancelled first so that only one timer updates the views
                // and timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from the last value saved by a tick. For example, pausing
                // with 8400 ms left restarts the timer at 8400 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This timer goes straight to M9 on finishing, with no whistle, no spoken name
                    // and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        loadFragment(new M9());  // cuando se cumple el tiempo pasa al ejercicio que le toca
                    }
                }.start();
            }
        });

        // The initial countdown runs from the moment the view is built.
        countDownTimer = new CountDownTimer(milisegdura, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Dividing the ms left by duration*10 gives the percent left: with a duration
                    // of 30 and 24000 ms left, 24000/300 = 80.
                    progressBar.setProgress(progress);
                    // Stored on each live tick so that resume can pick up from here.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // With either flag set, the whistle, speech and navigation are all skipped.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());  // cuando se cumple el tiempo pasa al ejercicio que le toca
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown stays paused.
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
        // The flag stops the countdown when the screen is left, and only the resume button
        // restarts it.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by resume.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons when this screen is being left; resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Refers to the timer started most recently, so that resume can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
