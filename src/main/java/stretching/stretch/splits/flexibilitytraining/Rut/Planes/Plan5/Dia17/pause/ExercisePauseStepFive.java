/*
 * Runs the rest countdown before exercise five of Dia17, showing its title, its GIF read from
 * assets, a highlighted step indicator and a timer of Dia17.timePause seconds. A CountDownTimer
 * ticking every 100 ms updates the text, the progress bar and timeRemaining; when it finishes it
 * whistles, speaks the exercise name and replaces this fragment with M5. Pause, info, the arrows
 * and onPause stop the countdown only through the isPaused and isCanceled flags that each tick
 * reads, while continue cancels the timer and starts a new one from timeRemaining. Voice and
 * whistle follow the "voz" and "pito" preferences, both on by default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.screens.ExerciseFragmentFour;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M5;

public class ExercisePauseStepFive extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia17.timePause; it also scales the progress value.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; while true, ticks
     * cancel the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which also leave the screen, so that a timer still alive can neither
     * touch the views nor load M5 afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that continue can cancel the current timer before creating a replacement, keeping
     * two timers from driving the same views.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia17.ejercicio04;  //previous exercise
        ejercicioName = Dia17.ejercicio05;   //next exercise
        ejercicioDesc = Dia17.desc05;
        ejercicioGif = Dia17.gif05;
        ejercicioVideo = Dia17.video05;
        TextView nombreEjercicio = root.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        //Loading gifs from assets
        gifImageView = root.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The path comes from Dia17.gif05; if it cannot be opened or read, the IOException is
            // caught and ignored and the view shows no animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte [] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException e) {
        }

        //Aquí se marca el indicador del ejercicio
        ImageView ejerImage2 = root.findViewById(R.id.ejer5);
        ejerImage2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with colorRojo, marking step five as the
        // current one.
        ejerImage2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        final int height = 100;
        ViewGroup.LayoutParams params = ejerImage2.getLayoutParams();
        // The height is in pixels and is set while the view is still being built, so the first
        // layout already uses it.
        params.height = height;

        // Final copies captured by the info listener, fixed to the values read in this call.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown, which goes on only when continue
                // is pressed after coming back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Extraemos el contenido de la clase Dia17
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = root.findViewById (R.id.progressBar);
        // Rotated 180 degrees, the bar is mirrored and drains from the other side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms for the first timer.
        long time = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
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
                // Goes back to ExerciseFragmentFour after speaking Dia17.ejercicio04; isCanceled
                // set above keeps the old timer from loading M5 later.
                loadFragment(new ExerciseFragmentFour());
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
                loadFragment(new M5());
            }
        });

        //continue with the iteration
        ImageView nextIter = root.findViewById(R.id.continuar);
        nextIter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after one of the pausing actions, so pressing it while the
                // countdown runs cannot start a second timer.
                if (!isPaused) return;
                // Cancelling here matters when the old timer has not ticked since the pause and so
                // has not yet cancelled itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer for the time that was left. Its finish goes straight to
                // M5, with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The seconds shown are truncated: 29950 ms left shows "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so the value is 100 at 30000
                            // ms, 50 at 15000 ms and falls toward 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a finish that arrives after a new pause or an arrow press from
                        // loading M5.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //Cuenta atrás
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels it, the countdown is stopped only through the
                // flags. Each tick checks them, so a pause or a navigation takes effect within
                // about 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A finish after a pause or an arrow press must not move to M5, since the user has
                // stopped or already left this screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the replacement, whatever value the last tick left on it.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, though the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the same flag the pause button sets.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; this goes through
        // getActivity(), so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView; a recreated view makes and initializes
        // a new one.
        ttsManager.shutDown();
    }

}
