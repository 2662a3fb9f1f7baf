/*
 * Runs the rest countdown shown before the second exercise of the WaEnt06 sequence, showing that
 * exercise's title, its looping asset GIF and a red-tinted ejer2 icon. A helper CountDownTimer
 * ticks every 100 ms and updates the seconds label, the progress bar and timeRemaining. Pause,
 * info, both arrows and onPause all set isPaused, and the running timer reads that flag on its
 * next tick to cancel itself. Continue builds a fresh timer from timeRemaining. An unpaused finish
 * or the right arrow replaces the screen with M2, and the left arrow goes back to M1; voice
 * prompts and the whistle depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds, parsed from WaEnt06.timePause; it is also the base of the
     * progress divisor, so a value of 0 makes the tick division throw ArithmeticException.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Cleared only by continue; while set, ticks cancel their timer and onFinish returns without
     * navigating.
     */
    private boolean isPaused = false;

    /**
     * Set only by the two arrow buttons just before they navigate, and cleared by continue; it
     * blocks ticks and onFinish the same way isPaused does.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick, which continue resumes from; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this pause, spoken when the left arrow returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 01 is the exercise just done and slot 02 the one this pause leads into; the final
        // copies are captured by the info listener.
        ejercicio0Name = WaEnt06.ejercicio01;
        ejercicioName = WaEnt06.ejercicio02;
        final String titu = ejercicioName;
        ejercicioDesc = WaEnt06.desc02;
        final String des = ejercicioDesc;
        ejercicioGif = WaEnt06.gif02;
        final String g = ejercicioGif;
        ejercicioVideo = WaEnt06.video02;
        final String v = ejercicioVideo;

        TextView texto = rootView.findViewById(R.id.titulo);
        texto.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the whole GIF asset into memory; if it can't be opened or read, the IOException is
        // swallowed and the view shows no animation.
        try {
            InputStream gifStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // Sets the icon's height to 100 pixels through its layout params.
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;
        ejer2.getLayoutParams().height = params.height;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown before opening the detail activity; the user has to tap
                // continue after returning.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(WaEnt06.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating half a turn draws the bar mirrored as the remaining percentage drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // A new TTSManager is made for each view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long COUNTDOWN_FROM = duration * 1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        final ImageView left = rootView.findViewById(R.id.left);
        final ImageView right = rootView.findViewById(R.id.right);
        final ImageView continuar = rootView.findViewById(R.id.continuar);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer stays in countDownTimer and cancels itself
                // on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching fragments so neither timer can tick or load
                // M2 afterwards.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the screen is paused, so repeated taps can't start a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it hasn't yet ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time; for example, a pause at 12300 ms starts a 12300 ms
                // timer. Its onFinish only loads M2, with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels this timer from outside. It checks the flags on
                        // each tick and stops itself after a pause or skip.
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // With duration 20 and 12300 ms left: 12300 / 200 = 61.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }


                    public void onFinish() {
                        // A pause or skip that lands after the last tick leaves navigation to
                        // continue or the arrows.
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(COUNTDOWN_FROM, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + millisUntilFinished / 1000);

                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or skip that lands after the last tick leaves navigation to continue or
                // the arrows.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even while the countdown itself
        // stays paused.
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
        // Leaving the app or covering the screen with the detail activity pauses the countdown
        // until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the replace is not added to the back stack, so Back does not
        // return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
