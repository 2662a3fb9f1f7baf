/*
 * Runs the Dia24 rest that sits between the second and third exercises. It shows the third
 * exercise's title and GIF and counts down Dia24.timePause seconds in 100 ms ticks, updating a
 * number and a progress bar. Pause, info, skip and onPause stop the countdown only by setting
 * isPaused or isCanceled, which the next tick checks. Continue cancels the stored timer and starts
 * a new one from timeRemaining. Left loads NextExerciseScreen. Right, or a countdown that ends
 * unpaused, loads M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.exercise.NextExerciseScreen;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M3;

public class ExercisePauseB extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the exercise just done, spoken by the left button. The rest describe
     * exercise 03 and are used for the title, the details Intent and the cue spoken on skip or
     * finish.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
    /**
     * isPaused is set by pause, info and onPause. isCanceled is set only by left and right.
     * Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it holds what the screen last showed. It stays 0 if pause
     * came before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The latest countdown started. Continue cancels it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    public ExercisePauseB() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Both names are read from Dia24 here, each time the view is created.
        ejercicio0Name = Dia24.ejercicio02;
        ejercicioName = Dia24.ejercicio03;
        ejercicioDesc = Dia24.desc03;
        ejercicioGif = Dia24.gif03;
        ejercicioVideo = Dia24.video03;
        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Obtener el gif como un byte[]
        try {
            // Loads the whole asset into a byte array. An IOException is caught and ignored, so a
            // missing GIF leaves the view blank while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks ejer3 with the red tint. The height of 100 pixels is set on the current params
        // before the first layout, so no setLayoutParams call is needed for it to apply.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();  // Obtener los parámetros de diseño actuales
        int nuevaAltura = 100;  // La nueva altura en píxeles
        params.height = nuevaAltura;  // Cambia la altura del layout
        // Final locals let the info listener send these exact strings to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the rest. The countdown cancels at its next tick, and
                // the user must tap continue after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in seconds. parseInt fails on text that is not a number, and the value
        // must be non-zero because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia24.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so its fill shrinks from the other side.
        progressBar.setRotation(180);

        this.textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product widened to long, so 15 seconds becomes 15000 ms.
        long mMilliSeconds = (duration * 1000);
        ImageView save = view.findViewById(R.id.pausa);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag. The running countdown sees it on its next tick and
                // cancels, and timeRemaining keeps the value continue will resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags cancels the countdown and makes its onFinish return early, so
                // this navigation is the only one that happens.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Left goes to NextExerciseScreen and speaks the previous exercise's name.
                loadFragment(new NextExerciseScreen());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Right skips the rest of the countdown and opens M3 at once, speaking exercise
                // 03's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView reset = view.findViewById(R.id.continuar);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can be resumed. This stops a second countdown from starting
                // while one is already running.
                if (!isPaused) return;
                // Cancels the old timer right away rather than waiting for its tick to notice the
                // flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue, which cancels the stored timer, it is stopped only
                        // by these flags. The first tick after pause, skip or onPause sets one
                        // cancels it, up to 100 ms later.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the rest still left. With duration 10 the divisor is
                            // 100, so 4300 ms left gives 43 and 1000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown goes to M3 without the whistle or the
                    // spoken name that the first one gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };

                countDownTimer = timer.start();
            }
        });
        CountDownTimer timer = new CountDownTimer(mMilliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 9950 ms shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Natural end of the rest: whistle if "pito" is on, speak the coming exercise if "voz"
            // is on, empty the bar, then load M3. Both preferences default to true
            // when unset.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                int progress = 0;
                progressBar.setProgress(progress);
                loadFragment(new M3());
            }
        };

        // Kept so that a later continue can cancel this countdown.
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown is not resumed.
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
        // The flag lets the countdown stop itself at its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. The commit replaces the contents of content_main, so this
        // fragment is removed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //Agregar el fragment que se adjuntara al activity
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, so each view has its own instance.
        ttsManager.shutDown();
    }
}
