/*
 * Shows the rest countdown that comes before exercise 13 of Dia01. It fills the shared pause
 * layout with that exercise's name and asset GIF, counts Dia01.timePause seconds down on a text
 * view and a reversed progress bar, then replaces itself with M13. The click handlers and the
 * running CountDownTimer are linked only through the isPaused and isCanceled fields: handlers set
 * them, and each tick checks them and cancels the timer. Every unpaused tick writes timeRemaining,
 * and the continue button builds a new timer from it. The left and right buttons jump straight to
 * M12 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M13;

public class P13 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia01.timePause; it is also the divisor that turns
     * milliseconds left into a 0-100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and read on every tick, so setting it stops
     * whichever timer is running within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also leave this fragment; continue clears both
     * flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from; it stays 0 if
     * pause is pressed before the first tick, so the new timer is given 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that is currently counting, so continue can cancel it before starting
     * another.
     */
    private CountDownTimer activeTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (12), spoken when the left button goes back to
        // M12; the other fields describe exercise 13, the one this rest leads into.
        ejercicio0Name = Dia01.ejercicio12;
        ejercicioName = Dia01.ejercicio13;
        ejercicioDesc = Dia01.desc13;
        ejercicioGif = Dia01.gif13;
        ejercicioVideo = Dia01.video13;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the IOException is swallowed and the GIF view stays
        // empty, while the rest of the screen is still built.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView mImageView = rootView.findViewById(R.id.ejer13);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parms = mImageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        parms.height = 100;

        // Final copies let the anonymous listener read the exercise data as it was when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail screen is open; returning
                // does not resume it, and the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the shrinking bar empty from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of "30", this is 30000 ms, counted down in 100 ms ticks.
        long milliseconds = duration * 1000;

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction, so the old timer stops on its next
                // tick without updating views or running its own navigation in onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown was paused, so repeated taps cannot
                // stack timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This starts a fresh timer from timeRemaining, since the previous one, cancelled
                // above, cannot be resumed.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // A resumed countdown ends here without the whistle or voice cue that the
                        // first timer plays.
                        loadFragment(new M13());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Apart from continue, which cancels activeTimer, the click handlers only set flags, and
        // the timer stops itself on its next tick, at most 100 ms later.
        activeTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The progress value is the percent of the rest left: with a duration of 30
                    // and 15000 ms left, 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A rest that was paused or left by navigation does not whistle or switch to M13
                // when it runs out.
                if (isPaused || isCanceled) return;

                // The whistle and the voice default to on when the "pito" and "voz" preferences
                // have never been saved.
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
        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause, so the next tick cancels the timer; onStart
        // later restarts only the GIF, not the countdown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replacing the content of content_main removes this fragment's view, which leads to
        // onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine created in onCreateView is released together with the view, and a new one
        // is made if the view is recreated.
        ttsManager.shutDown();
    }
}
