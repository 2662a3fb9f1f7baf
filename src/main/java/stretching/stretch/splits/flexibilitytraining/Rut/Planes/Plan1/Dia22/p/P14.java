/*
 * Shows a timed countdown screen for the exercise whose name, description, animation and video
 * come from Dia22's fourteenth fields, then replaces itself with M14 in content_main when the
 * count reaches zero. onCreateView builds the view, wires the buttons and starts a CountDownTimer
 * whose ticks write the seconds left, a progress value and timeRemaining. The pause, info and
 * navigation buttons and onPause only set the isPaused and isCanceled flags; the running timer
 * sees them on its next tick, cancels itself, and its onFinish ignores a flagged finish. The
 * continue button then starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name is only spoken when going back to M13; the other four describe the exercise
     * shown here and are also passed to the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Shared by the click handlers, both timers and onPause: whichever sets isPaused or isCanceled
     * makes the running timer cancel on its next tick and skip its finish work.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick; the continue button restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it before starting another one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View top = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio13;
        ejercicioName = Dia22.ejercicio14;
        ejercicioDesc = Dia22.desc14;
        ejercicioGif = Dia22.gif14;
        ejercicioVideo = Dia22.video14;

        final TextView titu = top.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView) top.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by ejercicioGif into memory; if it cannot be opened the
            // IOException is caught with no action and the view has no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer14 = top.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the marker icon's height to 100 pixels through its existing layout params.
        ejer14.getLayoutParams().height = 100;

        final String titu1 = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = top.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marks the countdown paused while the detail screen is open; the user resumes it
                // with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView pause = top.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia22.timePause must be a whole number of seconds as text, otherwise parseInt throws and
        // no view is returned.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = top.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from the opposite end, so it shrinks from
        // that side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) top.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, for example 30 seconds gives 30000.
        long milisegundos = duration * 1000;
        ImageView pausa = top.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken cue and counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = top.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer cancels on its next tick
                // and its onFinish cannot load a fragment afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = top.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and loads M14 at once, the same screen the timer
                // reaches on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = top.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts after a pause; a tap while the count is running does nothing, so it
                // cannot start a second timer.
                if (!isPaused) return;
                // The old timer only stops itself when a tick sees a flag set, and the flags are
                // cleared just below, so it must be cancelled here or it could keep ticking beside
                // the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Calculate remaining time and start a new countdown from that point
                // The new timer starts from the last value a tick stored, up to 100 ms behind the
                // real pause moment. If no tick ran yet, it starts from 0.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full length: with duration 20,
                            // 15000 ms left gives 15000 / 200 = 75, and the starting 20000 gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            // Stop the timer when paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before loading M14.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // First countdown, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    // Stop the timer when paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish after a pause or navigation is ignored, so a stale timer never replaces
                // whatever screen is now shown.
                if (isPaused || isCanceled) return;
                // The "pito" preference gates the whistle and counts as on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

        countDownTimer = timer.start();


        return top;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused is not cleared here, so a paused countdown still
        // waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause, so the count does not run on while another
        // screen, such as the detail activity, is shown.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back does not return to this
        // countdown.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine together with the view; the next onCreateView creates a new
        // TTSManager.
        ttsManager.shutDown();
    }

}
