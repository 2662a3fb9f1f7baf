/*
 * Shows one timed stretch of the Dia17 routine. onCreateView reads its title, description, GIF
 * asset and video name from Dia17's static fields, plays the GIF, and has invokedBottomElements
 * start a countdown of Dia17.timeSerie seconds. The timer callbacks, the button listeners and
 * onPause share isPaused, isCanceled and timeRemaining. Pausing only raises a flag that the next
 * tick acts on, and resuming builds a fresh timer from the saved remainder. When the countdown
 * ends undisturbed, or the right button is pressed, the voice and whistle preferences are checked
 * and loadFragment puts P7 into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.p.P7;

/**
 * Exercise 6 of Plan4 Dia17. It counts down Dia17.timeSerie seconds, then hands over to P7.
 */
public class M6 extends Fragment {

    /**
     * Created in invokedBottomElements, used by every spoken cue and shut down in onDestroyView;
     * it is null until the view has been built.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by the pause, left, info and right buttons and by onPause. A running timer checks it
     * on each tick and cancels itself, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so that the abandoned timer neither updates the views nor
     * calls onCountdownFinish after P7 is loaded; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; continuar starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 06 of Dia17 describes this screen, and ejercicio07 is the name announced for the
        // next one.
        ejercicio = Dia17.ejercicio06;

        desc = Dia17.desc06;

        gif = Dia17.gif06;

        video = Dia17.video06;

        ejercicioNext = Dia17.ejercicio07;

        TextView textViewEjercicio = vista.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is dropped and the GifImageView
        // gets no bytes; the rest of the screen still builds.
        try {
            byte[] gif1 = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gif1);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // These final copies, taken at view creation, are what the info listener sends to
        // DetailActCls.
        final String exerciseTitle = ejercicio;
        final String exerciseDesc = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView imageView = vista.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and raises isPaused, so the countdown cancels
        // itself on its next tick and only continuar resumes it.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", exerciseTitle);
            intent.putExtra("desc", exerciseDesc);
            intent.putExtra("gif", gifName);
            intent.putExtra("video", videoName);
            startActivity(intent);
        });

        // sharedPref and duration must be set before invokedBottomElements, which builds the first
        // timer from duration and reads sharedPref in its listeners. Integer.parseInt throws
        // NumberFormatException if timeSerie is not a whole number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia17.timeSerie);

        invokedBottomElements(vista);

        return vista;
    }

    /**
     * Only the GIF restarts here; the countdown stays as isPaused left it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground pauses the workout: the timer stops on its next tick and does not
     * resume by itself when the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Wires the control buttons, finds the progress bar and timer text, creates the TTSManager and
     * starts the first countdown; onCreateView runs it once per view.
     */
    private void invokedBottomElements(View view) {
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v -> {
            // Ignored while a countdown is running, so two timers never drive the same views.
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;


            // Starts from timeRemaining rather than the full duration, so a paused countdown
            // continues where its last tick left it.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the share of time left in hundredths: with duration 30 and 15000
                        // ms left, 15000 / 300 is 50; with the full 30000 ms it is 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // The pause listeners only set flags, so the timer stops itself here.
                        cancel();
                    }
                }

                public void onFinish() {
                    // A finish after a pause or skip must not advance a paused workout or load P7
                    // a second time.
                    if (isPaused || isCanceled) return;
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and says sn_pause when voz is on (default true); the timer is left to the
        // flag check in onTick.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }

            isPaused = true;

        });

        ImageView left = view.findViewById(R.id.left);
        // Does the same as the pause button.
        left.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }

            isPaused = true;

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            // Both flags are raised before the swap so the old timer's callbacks stay silent
            // afterwards; the cue is R.string.pausa joined directly to the next exercise name.
            isPaused = true;
            isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String tts1 = getResources().getString(R.string.pausa);
                String tts = tts1 + ejercicioNext;
                ttsManager.initQueue(tts);
            }
            loadFragment(new P7());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn flipped as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the whole series, e.g. timeSerie 30 gives 30000 ms, and follows the
        // same tick and finish rules as the resumed timer.
        long millisInFuture = duration * 1000;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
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
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * End of the series: clears the bar, whistles when pito is on (default true), announces the
     * next exercise when voz is on, then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String tts1 = getResources().getString(R.string.pausa);
            String tts = tts1 + ejercicioNext;
            ttsManager.initQueue(tts);
        }

        loadFragment(new P7());
    }

    /**
     * Replaces whatever is in R.id.content_main with f and commits; getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment f) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

    /**
     * Releases the TTSManager made in invokedBottomElements; a new one is made if the view is
     * built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
