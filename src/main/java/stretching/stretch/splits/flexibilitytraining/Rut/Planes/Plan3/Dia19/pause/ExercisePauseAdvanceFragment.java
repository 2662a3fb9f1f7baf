/*
 * Runs the rest countdown before the third exercise of Dia19 and shows that exercise's name and
 * GIF while it counts. onCreateView reads the exercise data from static fields of Dia19, starts
 * speech output, and starts a timer of Dia19.timePause seconds. When that timer finishes, it
 * whistles, speaks the name and loads M3. Pause, info, back, next and onPause don't cancel the
 * timer; they set the shared isPaused and isCanceled flags, which each tick and onFinish check.
 * Continue cancels the old timer and starts a new one from timeRemaining, which every unpaused
 * tick records.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.pause;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.fragments.NextExerciseFragment;

/**
 * Rest screen shown before the third exercise of this day. It counts down the pause and then hands
 * over to M3. The back button returns to NextExerciseFragment.
 */
public class ExercisePauseAdvanceFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; every tick divides by duration * 10, so it must be above zero,
     * and Dia19.timePause must parse as an int.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause, so the running timer cancels itself at its next
     * tick; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which leave the screen, so no later callback can load a fragment;
     * continue clears it with isPaused.
     */
    private boolean isCanceled = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Milliseconds left at the last unpaused tick, the start value of any resumed timer; it stays
     * 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that continue can cancel it before replacing it.
     */
    private stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //TITULO EJERCICIO NEXT

        ejercicio0Name= Dia19.ejercicio02;
        // The 03 fields describe the exercise that follows this rest; ejercicio0Name holds the 02
        // name, spoken when going back.
        ejercicioName= Dia19.ejercicio03;
        ejercicioDesc= Dia19.desc03;
        ejercicioGif= Dia19.gif03;
        ejercicioVideo= Dia19.video03;

        TextView Boton = v.findViewById(R.id.titulo);
        Boton.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The GIF is read whole from the assets by name; an IOException is ignored, leaving
            // the view without animation while the rest of the screen still works.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the third slot of the exercise strip: SRC_IN tints the icon's shape with
        // colorRojo, and the height is set in pixels.
        ImageView ejer = (ImageView) v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        // Final copies fix the values at creation for use inside the anonymous listener.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Opening the details counts as a pause, and nothing clears the flag on return, so
                // the user must press continue to resume the countdown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);


            }
        });

        // texto inicial

        TextView text= v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // voz

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo de descanso

        duration = Integer.parseInt(Dia19.timePause);

        // Asignamos la Barra de Descarga y el contador
        // La Barra de Descarga se gira 180 grados

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);


        // Text to speech //
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int and then widened; a 30 s pause gives 30000 ms.
        long customDuration = duration * 1000;

        // Pause
        ImageView pause = v.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Stops the countdown at its next tick without cancelling it, so timeRemaining
                // keeps the last value shown.
                isPaused = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Back
        ImageView backward = v.findViewById(R.id.left);

        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so neither timer callback can load a fragment after this
                // replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new NextExerciseFragment();
                loadFragment(fragment);

            }
        });

        // Next
        ImageView next = v.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard as back, so the first timer's finish cannot whistle or load M3 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);

            }
        });


        // Continuar
        ImageView weiter = v.findViewById(R.id.continuar);

        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts after something set isPaused, so a tap while counting cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have run a tick since the flag was set, so it is cancelled
                // here before a new one is started.
                if (countDownTimer != null) countDownTimer.cancel();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Cuenta Atras

                countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {

                    // The divisor still uses the full duration, so the bar keeps its scale:
                    // resuming with 12000 ms of a 30 s pause shows 40.
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress counts down from 100 to 0
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown goes straight to M3, without the first timer's whistle,
                    // spoken name or bar reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Cuenta Atras

        countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(customDuration, 100) {

            // Apart from continue, which cancels it, the timer is stopped only through the flags,
            // so a pause takes effect up to 100 ms later.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated: 29950 ms left shows 29.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Progress counts down from 100 to 0
                    int i = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50
                    // and 299 gives 0.
                    progressBar.setProgress(i);
                    // Written only while running, so after a pause it holds the time last
                    // displayed.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A finish after a pause or after leaving the screen does nothing, so no fragment
                // is loaded over the one already shown.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true, so the whistle and speech play unless the
                // user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick may leave the bar above 0, for example 25 at 250 ms left with
                // duration 1.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }

        }.start();

        return v;
    }

    /**
     * Replaces whatever is in content_main of the host activity, without a back stack entry;
     * getActivity must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays halted until continue.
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
        // Leaving the foreground stops the countdown at its next tick, and only the continue
        // button resumes it.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }


}
