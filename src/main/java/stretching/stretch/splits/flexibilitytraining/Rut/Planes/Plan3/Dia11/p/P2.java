/*
 * Runs a timed rest screen for one exercise. It fills in the title and GIF from static fields of
 * Dia11, counts Dia11.timePause seconds down on a progress bar and a text field, then replaces
 * itself with M2. The buttons and onPause only set the shared isPaused and isCanceled flags. The
 * running timer reads those flags on its next tick, cancels itself, and keeps the last remaining
 * time in timeRemaining so that continue can start a fresh timer from there. Left and right cancel
 * the countdown and jump straight to M1 or M2. A TTSManager created with the view speaks
 * announcements and is shut down with it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in whole seconds. It sets the timer length and also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both timers read these flags on every tick. Handlers stop the countdown by setting a flag
     * rather than by cancelling the timer, so it stops within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a tick that was neither paused nor canceled. It stays 0
     * if no tick has run yet, and then continue starts a timer with no time.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name comes from the 01 field, while the other four come from the 02 fields. Only
     * the left button uses it, as its spoken announcement.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);


        // The asset is read fully into memory by path. On an IOException setBytes is never
        // reached, but the rest of the screen and the timer still run.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // A missing GIF asset just leaves the view empty
        }


        ImageView ejer2 =  view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon with colorRojo but keeps its outline. The next lines set a height
        // of 100 pixels on the view's existing params object.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout values = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown at its next tick. It does not resume on
        // return; only the continue button restarts it.
        values.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // The "voz" and "pito" keys are read with a default of true, so voice and whistle stay on
        // unless a stored false exists.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of "10", totalTime is 10000 ms.
        long totalTime = duration*1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing leaves the timer object alive. It cancels itself at its next tick because
        // isPaused is now true.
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

        //left
        ImageView previa = view.findViewById(R.id.left);
        // isCanceled is set as well, so a timer that finishes after this replace returns early
        // instead of loading a second fragment.
        previa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        //right
        ImageView siguiente = view.findViewById(R.id.right);
        // Skips the rest and goes straight to M2. The announcement is the current exercise name.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the timer is running is ignored, so only a paused countdown can be
                // resumed.
                if (!isPaused) return;
                // Cancelling the old timer first keeps two timers from writing to the same views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Resume the timer
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved time with the same 100 ms ticks. Unlike the first timer,
                // this onFinish plays no whistle or voice and only loads M2.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Update the progress bar and text view on each tick
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Check for cancellation or pause
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate and display the progress if not cancelled or paused
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Save the remaining time in case the timer is paused or
                            // cancelled
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // When the timer finishes, load the next fragment
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, before onCreateView returns.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            // Update the progress bar and text view on each tick
            @Override
            public void onTick(long millisUntilFinished) {

                // Check for cancellation or pause
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    // Integer division shows whole seconds: 7300 ms left displays "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate and display the progress if not cancelled or paused
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // For a duration of 10 the divisor is 100, so 7300 ms gives 73, the percent of
                    // the rest still left.
                    progressBar.setProgress(progress);

                    // Save the remaining time in case the timer is paused or
                    // cancelled
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled screen must not advance, even if the finish arrives after a
                // flag was set.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick leaves a value above zero, so the bar is cleared explicitly before
                // the screen changes.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped until continue is pressed.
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
        // Leaving the screen sets the pause flag, so the countdown stops at its next tick and does
        // not resume by itself.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. The replace swaps whatever occupies content_main, and commit
        // schedules the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init call in onCreateView, so each view gets its own TTS session.
        ttsManager.shutDown();
    }

}
