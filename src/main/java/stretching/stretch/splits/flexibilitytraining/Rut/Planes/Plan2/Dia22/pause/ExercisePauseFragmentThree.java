/*
 * Runs the timed get-ready pause shown before the exercise held in the 03 fields of Dia22, reading
 * its name, description, GIF asset and video from static Dia22 fields and the pause length in
 * seconds from Dia22.timePause. A CountDownTimer ticking every 100 ms updates the seconds label,
 * the progress bar and timeRemaining; when it runs out it can whistle and speak the exercise name,
 * then it swaps in M3. The shared flags isPaused and isCanceled stop the countdown, because each
 * tick cancels its own timer once either flag is set. The continue button then builds a fresh
 * timer from timeRemaining. The left and right buttons jump to ExerciseFragmentTwo or M3 through
 * loadFragment, and the TTSManager created with the view is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.exercise.ExerciseFragmentTwo;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M3;

/**
 * The host activity must have a support fragment manager and a content_main container, because
 * every way forward or back goes through loadFragment replacing that container.
 */
public class ExercisePauseFragmentThree extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding exercise, spoken only when the left button goes back to it.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also scales the progress value computed in onTick.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; cleared only by the continue
     * button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick that was not paused; the continue button resumes
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name belongs to the exercise before this one and is used only for the spoken
        // announcement on going back.
        ejercicio0Name = Dia22.ejercicio02;
        ejercicioName = Dia22.ejercicio03;
        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;
        ejercicioVideo = Dia22.video03;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The GIF is read whole from assets; an IOException is swallowed, so the screen still
        // shows, just without animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the highlighted exercise icon becomes 100 px tall.
        ejercicio.getLayoutParams().height = 100;

        // Local copies of the fields, captured by the info listener when the view is created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops and the countdown pauses before the detail screen opens, so the
                // user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the decreasing progress drains from the
        // opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to the milliseconds the timer expects, e.g. 30 becomes 30000.
        long duration1 = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been stored as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes a running timer cancel itself on its next tick, and
                // makes its onFinish return early, so it cannot navigate a second time.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragmentTwo());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused countdown is resumed; presses while it runs do nothing. Cancelling
                // the old timer first keeps two timers from writing timeRemaining at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer counts down from timeRemaining. Its onFinish goes straight to
                // M3, with no whistle or spoken name, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 4999 ms left shows as 4.
                            textView.setText("" + millisUntilFinished / 1000);
                            // The result is the remaining share in hundredths of the pause: with
                            // duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int pgr = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pgr);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        //SIEMPRE AL FINAL
        countDownTimer = new CountDownTimer(duration1, 100) {
            // The first timer is started last in onCreateView, after every view and listener it
            // touches is set up, and ticks every 100 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int pgr = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pgr);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // A pause or cancel ends the timer without navigating; only an uninterrupted
                // finish moves on.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false; the spoken name then
                // announces the next exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here; isPaused stays set, so the countdown stays stopped until
     * continue is pressed.
     */
    public void onStart() {
        super.onStart();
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
        // Leaving the screen, for example to open DetailActCls, halts the countdown through the
        // tick check.
        isPaused = true;
    }

    /**
     * The current content_main fragment is replaced; commit is asynchronous. getActivity must be
     * non-null, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }


}
