/*
 * Runs the rest countdown before exercise four of Dia17, with the same layout, flags and timer
 * handling as the step five pause but with different targets. The first timer lasts
 * Dia17.timePause seconds, ticks every 100 ms and on finishing whistles, speaks the exercise name
 * and loads ExerciseFragmentFour. The left arrow loads M3 and the right arrow skips the wait
 * straight to ExerciseFragmentFour. Pausing, opening the info screen and onPause set isPaused, and
 * continue starts a new timer from timeRemaining, the value recorded by the last unpaused tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.screens.ExerciseFragmentFour;

public class ExercisePauseStepFour extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds of rest parsed from Dia17.timePause; the progress formula divides by ten times this
     * value.
     */
    private int duration;
    /**
     * True after pause, info, either arrow or onPause; only continue sets it back to false, and
     * only continue acts on it being true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows alone, so that a timer the replaced fragment leaves behind cannot load
     * ExerciseFragmentFour again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; the resumed timer starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Replaced by each continue press after the previous timer is cancelled.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia17.ejercicio03;  //previous exercise
        ejercicioName = Dia17.ejercicio04;   //next exercise
        ejercicioDesc = Dia17.desc04;
        ejercicioGif = Dia17.gif04;
        ejercicioVideo = Dia17.video04;
        TextView nombreEjercicio = root.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        //Loading gifs from assets
        gifImageView = root.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The asset path is Dia17.gif04; a failure to open or read it is caught and ignored,
            // leaving the view without a GIF.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte [] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException e) {
        }

        //Aquí se marca el indicador del ejercicio
        ImageView ejerImage2 = root.findViewById(R.id.ejer4);
        ejerImage2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the step four indicator with colorRojo, keeping only the icon's shape through
        // SRC_IN.
        ejerImage2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        final int height = 100;
        ViewGroup.LayoutParams params = ejerImage2.getLayoutParams();
        // A height of 100 pixels, applied before the first layout of the view.
        params.height = height;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail activity is open and resumes only through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // DetailActCls receives the exercise title, description, GIF path and video under
                // the keys titulo, desc, gif and video.
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Extraemos el contenido de la clase Dia17
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = root.findViewById (R.id.progressBar);
        // The rotation mirrors the bar, so it empties from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 45 gives 45000 ms here.
        long time = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Go to the previous step exercise fragment
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M3 after speaking Dia17.ejercicio03.
                loadFragment(new M3());
            }
        });

        //Go to the next step exercise fragment
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the wait and opens exercise four at once, speaking its name
                // first when voice is on.
                loadFragment(new ExerciseFragmentFour());
            }
        });

        //continue with the iteration
        ImageView nextIter = root.findViewById(R.id.continuar);
        nextIter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a prior pause there is nothing to resume, and a second timer would run
                // beside the first.
                if (!isPaused) return;
                // Stops the old timer now, in case it has not ticked since the pause and so is
                // still scheduled.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed countdown goes straight to ExerciseFragmentFour at its end, without
                // the whistle or spoken name the first one gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100 and 22500
                            // ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseFragmentFour());
                    }
                }.start();
            }
        });

        //Cuenta atrás
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. The other buttons and onPause only
                // set a flag, and the timer stops itself on its next tick, within about 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Integer division truncates, so 44950 ms left shows "44".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A finish after a pause or an arrow press leaves the screen as it is, since that
                // countdown was stopped or abandoned.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is played unless the "pito" preference is false.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before switching fragments, whatever the last tick left on it.
                progressBar.setProgress(0);

                loadFragment(new ExerciseFragmentFour());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts again each time the fragment becomes visible, even while the countdown
        // remains paused.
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
        // Backgrounding the screen pauses the countdown; coming back does not resume it on its
        // own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity through getActivity(), which
        // needs the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager created in onCreateView; a new view initializes another one.
        ttsManager.shutDown();
    }

}
