/*
 * Runs a countdown before the exercise stored in WaEnt08 as ejercicio11: it loads that exercise's
 * title and asset GIF, counts down WaEnt08.timePause seconds on a label and a progress bar, then
 * whistles, speaks the exercise name and swaps an M11 fragment into R.id.content_main. Two flags,
 * isPaused and isCanceled, are the state that every timer callback checks. Pause, info, back, skip
 * and onPause set them, and only the continue button clears them, starting a fresh timer from
 * timeRemaining, the last value a tick stored. The TTSManager built in onCreateView is shut down
 * in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.w.M11;

public class P11 extends Fragment {

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any tick that sees this set cancels its own timer, so the countdown freezes at the last
     * stored timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, so a timer still running cannot fire onFinish and load a second
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, and the start value for a resumed timer; it stays 0
     * if a pause comes before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt08.ejercicio10;
        ejercicioName = WaEnt08.ejercicio11;
        ejercicioDesc = WaEnt08.desc11;
        ejercicioGif = WaEnt08.gif11;
        ejercicioVideo = WaEnt08.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for GifImageView; if opening or reading fails, the
            // IOException is swallowed and the view shows no animation.
            byte[] gif1Bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gif1Bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it red; the height is then forced to 100 pixels
        // through the existing layout params.
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details halts the countdown on its next tick, and nothing here
                // resumes it, so on return the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException, and a value of 0 leaves duration *
        // 10, the progress divisor, at zero.
        duration = Integer.parseInt(WaEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationMs = duration * 1000;

        ImageView botPausa = view.findViewById(R.id.pausa);
        botPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer notices it on its next tick and cancels
                // itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the fragment is replaced so neither the tick
                // handler nor onFinish of the running timer acts afterwards.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Starts from the stored remainder rather than durationMs, while progress still
                // divides by the full duration, so the bar carries on from where it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progressBarValue);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends without whistle, voice or bar reset, and just
                        // shows M11.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M11());

                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining time on a 0 to 100 scale of the full duration: with duration 30,
                    // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                    int progressBarValue = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progressBarValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside its own tick is how pause, info and navigation stop
                    // this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the GIF, and isPaused stays set after onPause, so the countdown waits for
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
        isPaused = true;
    }

    /**
     * Replaces the content without adding to the back stack; getActivity() must be non-null, so
     * this only works while attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView; a new one is made each time the view
        // is recreated.
        ttsManager.shutDown();
    }
}
