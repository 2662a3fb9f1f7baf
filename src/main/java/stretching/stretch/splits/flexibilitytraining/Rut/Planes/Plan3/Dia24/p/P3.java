/*
 * Shows the "get ready" countdown in front of Dia24's third exercise, with its title and animated
 * GIF, counting Dia24.timePause seconds down before moving on to M3. Time runs on a CountDownTimer
 * ticking every 100 ms that updates a label, a flipped progress bar and timeRemaining. The pause,
 * info and arrow buttons and onPause only set the shared isPaused and isCanceled flags, and the
 * next tick of any running timer cancels it. The continue button starts a new timer from
 * timeRemaining, and the arrows jump to M2 or M3 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia24.timePause; the progress formula divides by it, so it sets
     * the scale of the bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should be stopped; ticks cancel their timer while it is set, and
     * only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user has already navigated away, so the old timer's onFinish cannot replace
     * the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the most recent tick; it is the start value of a resumed
     * timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    /**
     * The second exercise's name, announced when going back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio02;
        ejercicioName = Dia24.ejercicio03;
        ejercicioDesc = Dia24.desc03;
        ejercicioGif = Dia24.gif03;
        ejercicioVideo = Dia24.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // On an IOException nothing is shown in the GIF view, but the rest of the screen and the
        // timer are set up as usual.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioException) {
        }

        // Highlights the third exercise's indicator by tinting its icon with colorRojo and fixing
        // its layout height at 100 pixels.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Captured by the info listener, which forwards them as extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses both the animation and the countdown before the detail screen opens;
                // after returning, continue must be pressed to resume.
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

        TextView textTypePause = view.findViewById(R.id.textPausa);
        textTypePause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value empties the bar from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds gives 20000 ms for the first timer.
        final long DURATION_MILLIS = duration * 1000;
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick, within 100 ms, when it sees this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the current timer neither keeps ticking nor loads M3 when
                // it ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the current exercise and loads M3 right away, skipping the rest of the
                // pause.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the countdown is paused, which keeps a second timer from
                // starting while one runs.
                if (!isPaused) return;
                // Cancels the old timer even if its own tick has not stopped it yet, so only the
                // new timer updates the screen.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Stop this timer once paused or skipped
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            //calculate progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }

        });


        // Created and started while the view is built, so the countdown begins as soon as the
        // screen appears.
        countDownTimer = new CountDownTimer(DURATION_MILLIS, 100) {
            public void onTick(long millisUntilFinished) {
                // Stop this timer once paused or skipped
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    //calculate progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Maps remaining time to a percentage: with duration 20, 10000 ms left gives
                    // 10000 / 200 = 50 and the full 20000 ms gives 100.
                    progressBar.setProgress(progress);
                    // Stored on each tick so a resumed timer starts where this one was when
                    // paused.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Guards against finishing just after a pause or skip request that no tick has
                // acted on yet.
                if (isPaused || isCanceled) return;
                // Both sound options are on when their preferences have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before moving on, since the final tick may have left a value
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation when the fragment is visible again; the countdown waits for
        // continue.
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
        // Any interruption of the screen leaves the countdown paused until the user presses
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main without a back stack entry, which destroys
        // this fragment's view.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper created for this view; a rebuilt view creates a new
        // one.
        ttsManager.shutDown();
    }
}
