/*
 * Runs one timed exercise step as a fragment. It shows the title and an asset GIF, counts down
 * FlexEnt02.timeSerie seconds on a text view and a rotated progress bar, and on time-out whistles,
 * speaks the name of ejercicio03 and replaces itself with a new P3. Pause and resume depend on the
 * shared isPaused and isCanceled flags. Every running timer reads them on each tick and cancels
 * itself when either is set. timeRemaining holds the last unpaused value, so the continue button
 * can start a new timer from it. The TTSManager is created with each view and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w;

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

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.p.P3;

public class M2 extends Fragment {
    private SharedPreferences sharedPref;

    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause. Only continue clears it, and running timers
     * stop at their next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right control, so a timer still running neither updates the view nor calls
     * onCountdownFinish after P3 replaces this fragment. Continuing clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; a resumed timer starts from here.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer started, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    private TextView textView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = FlexEnt02.ejercicio02;
        desc = FlexEnt02.desc02;
        gif = FlexEnt02.gif02;
        video = FlexEnt02.video02;
        ejercicioNext = FlexEnt02.ejercicio03;

        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The entire GIF asset is loaded into memory. An IOException is swallowed, leaving the
            // rest of the screen working without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies for the anonymous info listener to capture into the detail Intent.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        int size = 100;
        // Pixel height set on the step icon's existing layout params.
        img.getLayoutParams().height = size;
        img.getLayoutParams().height = size;

        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown at its next tick, until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds. Non-numeric text makes parseInt throw, and
        // 0 would divide by zero when computing progress.
        duration = Integer.parseInt(FlexEnt02.timeSerie);

        ImageView image = view.findViewById(R.id.continuar);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused step can be continued, so extra taps cannot start parallel timers.
                if (!isPaused) return;
                // The previous timer is cancelled first, in case it is still scheduled.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;
                // A new timer runs for the saved milliseconds with 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. With duration 20, 20000 / 200 = 100 at the
                            // start and 5000 / 200 = 25 later, with fractions dropped by long
                            // division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself on the first tick after a pause or skip.
                            // timeRemaining therefore keeps the earlier tick's value.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer ending after a pause or skip must not move to the next step.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues depend on the "voz" preference, true when unset.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView imagen = view.findViewById(R.id.pausa);
        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left control does the same as pause.
        ImageView ima = view.findViewById(R.id.left);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer goes quiet before P3 replaces this
                // fragment. The next name is announced as on a normal finish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill and empty from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer so any callback can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown of duration seconds, with the same tick and finish logic as the
        // resumed timer.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation on becoming visible; the countdown is left as the flags say.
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
        // Backgrounding counts as a pause, so continue is required after returning.
        isPaused = true;
    }

    /**
     * Entered only from a timer's onFinish when neither flag is set.
     */
    private void onCountdownFinish() {
        // Shows an empty bar before the whistle and the fragment switch.
        progressBar.setProgress(0);

        // The whistle depends on the "pito" preference, true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            // The pausa string is concatenated straight onto the next exercise's name, with no
            // separator added.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in content_main and commits. It dereferences getActivity(), so the
     * fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created for this view; a new view makes a new one.
        ttsManager.shutDown();
    }
}
