/*
 * Runs one timed exercise screen using Dia18's 03 fields. It shows the exercise title, plays its
 * GIF from assets, and counts down Dia18.timeSerie seconds on a label and a progress bar. The
 * info, pause, continue and skip buttons, the lifecycle callbacks and the timers coordinate only
 * through the isPaused and isCanceled flags. A tick that finds either flag set cancels its timer,
 * and timeRemaining holds the last ticked value for continuar to restart from. Skipping or
 * finishing may speak the pausa string plus ejercicioNext, and both then replace this fragment in
 * content_main with a new P4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.pause.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Dia18.timeSerie. It is both the first countdown length and the
     * progress divisor, so it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pausa, left, right and onPause, and cleared only by continuar. Each tick of the
     * active timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, together with isPaused. continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last tick updated the screen. This is the length of the timer
     * that continuar starts.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These values come from static fields of Dia18, which must be populated before inflation.
        ejercicio = Dia18.ejercicio03;
        desc = Dia18.desc03;
        gif = Dia18.gif03;
        video = Dia18.video03;
        // The next exercise's name, used only in the spoken announcement when leaving.
        ejercicioNext = Dia18.ejercicio04;


        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        //los frames de gif para simulacion
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // gif names an asset file that is read entirely into memory for the view. If opening
            // or reading throws IOException, the view has no frames and the remaining setup still
            // runs.
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }



        // These local copies are captured by the info listener and forwarded as intent extras.
        String tituloEj = ejercicio;
        String descEj = desc;
        String VideoEj = video;
        String GifsEj = gif;

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are pixels, so the icon is fixed at 100 px.
        ejer.getLayoutParams().height=100;
        ejer.getLayoutParams().height=100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the exercise. The timer cancels itself on its next tick,
                // and on return onStart restarts only the GIF, so the countdown waits for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tituloEj);
                intent.putExtra("desc",descEj);
                intent.putExtra("video",VideoEj);
                intent.putExtra("gif",GifsEj);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is an integer string.
        // This is set before the timer exists because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia18.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so a second timer cannot be started alongside a
                // running one.
                if (!isPaused) return;
                // The previous timer is cancelled here in case it has not ticked since the pause
                // and so has not cancelled itself.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown from the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                // Update UI with time remaining
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel(); // Cancel the timer
                            }
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer ending while paused does not advance the screen.
                        if (isPaused) return;
                        onCountdownFinish();
                    }
                }.start();
                // Spoken prompts play unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Same effect as pausa.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current timer on its next tick, before it can touch
                // the view being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the pausa string resource concatenated directly with the
                    // next exercise name, with no separator added.
                    String nameClassEx = getResources().getString(R.string.pausa);
                    String ejercicioSig = nameClassEx + ejercicioNext;
                    ttsManager.initQueue(ejercicioSig);
                }
                // Skipping leads to the same new fragment as a finished countdown, but without the
                // whistle.
                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears reversed as it drains.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created before the timer starts and before any button can fire, because the listeners
        // and onCountdownFinish depend on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first run. For example, duration 20 gives 20000.
        long millisInFuture  = duration * 1000;
        long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (!isCanceled) {
            // Update UI with time remaining
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time divided by one hundredth of the full length. With
                        // duration 20, 20000 ms gives 100 and 5100 ms gives 5100 / 200 = 25.
                        progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel(); // Cancel the timer
                    }
                } else {
                    cancel(); // Cancel the timer
                }
            }

            @Override
            public void onFinish() {
                if (isPaused) return;
                onCountdownFinish();
            }
        }.start();
        return  view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF again while the countdown stays paused until continuar.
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
        // Leaving the screen pauses the exercise, so the timer stops on its next tick and onFinish
        // will not advance.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to zero, because the final tick may leave it above zero.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speaks the next exercise exactly as the skip button does, then switches fragments.
        if (sharedPref.getBoolean("voz", true)) {
            String nameClassEx = getResources().getString(R.string.pausa);
            String ejercicioSig = nameClassEx + ejercicioNext;
            ttsManager.initQueue(ejercicioSig);
        }
        loadFragment(new P4());
    }
    /**
     * Replaces the content of R.id.content_main with the given fragment, using the host activity's
     * support fragment manager. getActivity() is dereferenced, so the fragment must be attached.
     * commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
