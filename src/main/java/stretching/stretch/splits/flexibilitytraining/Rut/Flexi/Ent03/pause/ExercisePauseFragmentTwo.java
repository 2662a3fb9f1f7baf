/*
 * Shows a rest screen before the second exercise of FlexEnt03, counting down timePause seconds
 * before loading NextExerciseFragment. Its title, description, gif and video come from static
 * FlexEnt03 fields when the view is created. The pause, info, previous, next and continue controls
 * share the isPaused and isCanceled flags with the timer callbacks, which stop their timer once
 * either flag is set. timeRemaining carries the milliseconds left across a pause, so continue can
 * start a new timer from there. All navigation replaces this fragment through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.fragments.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.fragments.NextExerciseFragment;

public class ExercisePauseFragmentTwo extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the previous and next buttons, and onPause; only continue clears it, and
     * continue acts only while it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so an onFinish that still runs cannot load
     * another screen after this one is gone; continue clears it.
     */
    private boolean isCanceled =  false;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicioDesc, ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Remaining milliseconds from the last live tick; continue resumes from here, so a pause at
     * 3200 ms resumes with 3200 ms; it starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, kept so continue can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the first exercise's name, announced when going back.
        ejercicio0Name = FlexEnt03.ejercicio01;
        ejercicioName = FlexEnt03.ejercicio02;
        ejercicioDesc = FlexEnt03.desc02;
        ejercicioGif = FlexEnt03.gif02;
        ejercicioVideo = FlexEnt03.video02;

        // Final copies so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);

        byte[] bytes = null;

        try {
            // Loads the gif from assets by path; on IOException nothing is shown, but the
            // countdown and controls still work.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //Numero ejercicio
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        // Highlights slot ejer2 with the exercise icon tinted red and a height of 100 pixels.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        //Info Ejercicio
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; only continue resumes it afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //texto - Preparate
        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a non-numeric timePause makes parseInt throw NumberFormatException
        // before any timer exists.
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite side as time runs down.
        progressBar.setRotation((float) 180.0);
        textView = (TextView) view.findViewById(R.id.timer);

        //Voz
        ttsManager = new TTSManager();
        // Created per view and released in onDestroyView.
        ttsManager.init(getContext());

        //Time counter
        final long START_TIME_IN_MILLIS = (duration)*1000;

        //Pausa Ejercicio
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference gates every spoken cue and is treated as on when unset.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Ejercicio anterior
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the old timer on its next tick and blocks its onFinish
                // from loading NextExerciseFragment again.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back goes to ExerciseFragment and speaks the first exercise's name.
                loadFragment(new ExerciseFragment());
            }
        });

        //Sgte Ejercicio
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward loads NextExerciseFragment immediately and speaks this exercise's name.
                loadFragment(new NextExerciseFragment());
            }
        });

        //Continuar Ejercicio
        ImageView cntn = (ImageView) view.findViewById(R.id.continuar);
        cntn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only works while paused, so it never runs two timers side by side.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer; the old one is cancelled above.
                // Its finish loads the next screen without the whistle or voice cue.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole pause remaining: with duration 20 the divisor
                            // is 200, so 15000 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new NextExerciseFragment());
                    }
                }.start();
            }
        });

        //start timer
        countDownTimer = new CountDownTimer(START_TIME_IN_MILLIS, 100) {
            // Only continue cancels a timer from outside. Each tick checks the flags and cancels
            // its own timer once a pause or navigation has set them.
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
                // A stopped timer may still reach its finish if no tick cancelled it; this guard
                // keeps it from navigating.
                if (isPaused || isCanceled) return;

                //SOUNDS
                //Pito
                if(sharedPref.getBoolean("pito", true)){
                    // The whistle follows the "pito" preference, which is treated as on when
                    // unset.
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the next screen replaces this one.
                progressBar.setProgress(0);
                loadFragment(new NextExerciseFragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes whenever the fragment becomes visible, but the countdown stays paused
        // until continue.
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
        // Backgrounding the screen halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity without a back-stack entry,
     * so system back skips this screen; the fragment must be attached for getActivity() to return
     * an activity.
     */
    public void loadFragment(Fragment fragment)
    {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine made in onCreateView.
        ttsManager.shutDown();
    }
}
