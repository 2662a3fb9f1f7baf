/*
 * Runs the timed get-ready pause before the exercise stored in the 02 fields of Dia22, loading its
 * name, description, GIF and video from static Dia22 fields and its length in seconds from
 * Dia22.timePause. A 100 ms CountDownTimer drives the seconds label, the progress bar and
 * timeRemaining until it finishes, optionally whistles and speaks the exercise name, and opens
 * ExerciseFragmentTwo. Pausing sets isPaused, moving away sets isCanceled as well, and either flag
 * makes the next tick cancel that timer. The continue button starts a new timer from
 * timeRemaining, while the left and right buttons go to M1 or ExerciseFragmentTwo through
 * loadFragment. The TTSManager lives from onCreateView until onDestroyView.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.exercise.ExerciseFragmentTwo;

/**
 * Navigation assumes the host activity has a support fragment manager and a content_main container
 * for loadFragment to replace.
 */
public class RestFragment extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the exercise before this one, spoken only when the user goes back with the left
     * button.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole-second pause length, also used as the scale for the progress value.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * True after the pause, info, left or right buttons or onPause; only the continue button
     * resets it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused; it is the starting point of a resumed countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 name is the previous exercise, announced on going back to M1.
        ejercicio0Name = Dia22.ejercicio01;
        ejercicioName = Dia22.ejercicio02;
        ejercicioDesc = Dia22.desc02;
        ejercicioGif = Dia22.gif02;
        ejercicioVideo = Dia22.video02;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // An IOException while reading the asset is ignored, leaving the GIF view empty but the
        // pause working.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The 100 is in pixels, since layout params hold raw pixel sizes.
        ejercicio.getLayoutParams().height = 100;

        // Snapshot of the exercise data taken for the info listener to send as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown and animation; continue must be pressed
                // after returning.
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
        // A value that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned upside down so the falling progress value empties the bar from the other side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer, e.g. a timePause of 15 gives 15000.
        long duration1 = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice output defaults to on when "voz" was never saved.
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
                // Both flags make a running timer cancel on its next tick and skip navigation in
                // onFinish, so the fragment is replaced only once.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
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
                loadFragment(new ExerciseFragmentTwo());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming works only from a paused state; the old timer is cancelled so only one
                // writes timeRemaining.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from timeRemaining, and on finish it opens
                // ExerciseFragmentTwo without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 2999 ms remaining shows 2.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining hundredths of the pause: duration 10 with 4000 ms left
                            // gives 4000 / 100 = 40.
                            int pgr = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pgr);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseFragmentTwo());
                    }
                }.start();
            }
        });

        // The first countdown is built last, once every view it updates exists, and it ticks every
        // 100 ms.
        countDownTimer = new CountDownTimer(duration1, 100) {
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
                // An interrupted timer finishes silently; only an unbroken countdown whistles,
                // speaks and moves on.
                if (isPaused || isCanceled) return;
                // The whistle sounds unless "pito" is stored as false; the spoken name then
                // introduces the upcoming exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragmentTwo());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the animation; the countdown stays stopped because isPaused is not cleared.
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
        // Any visit away from the screen, such as the detail activity, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main; the commit runs asynchronously and needs an
     * attached fragment so getActivity is not null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down this view's TTSManager; a new one is created if the view is rebuilt.
        ttsManager.shutDown();
    }


}
