/*
 * Rest countdown shown before the warm-up entry held in WaEnt09's fields numbered 13. Field 12
 * names the entry before it. onCreateView fills in the title, looping GIF and detail link, then
 * starts a countdown of WaEnt09.timePause seconds that updates the number and the progress bar.
 * Buttons, lifecycle callbacks and timer callbacks all share the isPaused and isCanceled flags; a
 * timer that sees either flag set cancels itself. Resume builds a new timer from timeRemaining,
 * and a finished countdown or the left/right buttons hand the container to M12 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.WaEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.w.M13;

public class P13 extends Fragment {

    /**
     * Kept as a field because the click listeners and the lifecycle callbacks start and stop its
     * animation.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * ejercicio0Name is the previous entry's name and is passed to the TTS manager when the left
     * button goes back. ejercicioName is used when moving forward.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, details, navigation and onPause, and cleared only by resume. Each tick checks
     * it and cancels its own timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Whole seconds parsed from WaEnt09.timePause. It also sets the progress bar scale in onTick.
     */
    private int duration;
    /**
     * Set only by the left and right buttons, just before the screen is replaced. A later tick or
     * finish then neither touches views nor navigates a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Resume starts its new countdown from
     * this value, and it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    /**
     * Holds the active countdown so resume can cancel it before starting a replacement, keeping
     * only one live.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read when the view is created, so WaEnt09 must already hold
        // them.
        ejercicio0Name = WaEnt09.ejercicio12;
        ejercicioName = WaEnt09.ejercicio13;
        ejercicioDesc = WaEnt09.desc13;
        ejercicioGif = WaEnt09.gif13;
        ejercicioVideo = WaEnt09.video13;

        TextView EjercicioNameSet = view.findViewById(R.id.titulo);
        EjercicioNameSet.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // On IOException no bytes are set and the screen carries on without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImageView = view.findViewById(R.id.ejer13);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImageView.getLayoutParams();
        // Sets the icon height to 100 pixels by editing its existing layout params object in
        // place.
        params.height = 100;

        // Final copies captured by the anonymous listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details pauses the same way as the pause button, but without the voice
                // prompt. The countdown stops at its next tick and needs resume afterwards.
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

        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(WaEnt09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors the direction in which the falling progress value
        // empties it.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int product, then widened to long. For example, a timePause of 20 gives
        // 20000.
        long durationMillis = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause sets the flag but does not cancel the timer; the timer cancels itself on
                // its next tick. The "voz" preference defaults to true when unset and gates every
                // voice prompt.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised first so any pending timer callback is ignored. The
                // previous entry's name goes to the TTS manager, and then M12 replaces this
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown, passing this entry's name to the TTS manager
                // and loading M13 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated taps cannot stack timers. The old timer
                // is cancelled and both flags cleared before the new countdown starts from
                // timeRemaining.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Ticks are handled the same way as the first countdown. On finish it only loads
                // M13: no whistle, no voice prompt and no progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 15900 ms shows as 15.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Remaining time as a percentage of the full pause: millis / (duration
                            // * 10). With duration 20, 15000 ms gives 15000 / 200 = 75, and the
                            // starting 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping from inside its own tick leaves timeRemaining at the last
                            // unpaused value, ready for resume.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, running from the full
        // durationMillis.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish after pause or navigation is ignored, so only an uninterrupted
                // countdown advances.
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true and gates the whistle. After it, the next
                // entry's name is passed to the TTS manager, the bar is zeroed and M13 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped until resume, because onPause
        // raised isPaused.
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
        // While the fragment is paused the running timer cancels itself on its next tick, so the
        // user must press resume to continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever fragment is in content_main for the given one and commits. getActivity()
        // is dereferenced, so this must run while the fragment is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView; a new one is created if the view is
        // built again.
        ttsManager.shutDown();
    }
}
