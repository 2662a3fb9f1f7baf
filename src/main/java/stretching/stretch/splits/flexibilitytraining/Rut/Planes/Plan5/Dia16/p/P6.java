/*
 * Shows the rest countdown that comes before the sixth exercise of the Dia16 plan, then replaces
 * itself with M6. All of its data comes from static fields of Dia16, read once in onCreateView,
 * which also builds every click handler and starts the timer. The buttons and the timer share the
 * isPaused and isCanceled flags: buttons only set them, and the running timer cancels itself on
 * its next tick. timeRemaining, written by each active tick, is where the continue button restarts
 * from, and the arrow buttons leave for M5 or M6 at any time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M6;

public class P6 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia16.timePause; it is also the base for the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a tick that sees it true cancels its timer, and
     * onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow, so a finish from the old timer cannot load a second
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; it stays 0 until the
     * first such tick.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this one, spoken when the left arrow goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 05 field is the previous exercise, and the 06 fields describe the one this rest
        // leads into.
        ejercicio0Name = Dia16.ejercicio05;
        ejercicioName = Dia16.ejercicio06;
        ejercicioDesc = Dia16.desc06;
        ejercicioGif = Dia16.gif06;
        ejercicioVideo = Dia16.video06;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF asset is read fully into memory; if opening or reading fails, the image stays
        // empty and the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ej6 = (ImageView) view.findViewById(R.id.ejer6);
        ej6.setImageResource(R.drawable.ic_ejercicios);
        ej6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout height here is in raw pixels.
        ej6.getLayoutParams().height = 100;

        // Final copies captured by the info handler, holding the values present when the view was
        // built.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here freezes the countdown while the details activity is open; only the
                // continue button resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "30" gives 30 seconds; a non-integer string makes parseInt throw.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, e.g. 30 seconds gives 30000 ms.
        long durationInMillis = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so the old timer neither updates views nor
                // loads M6 after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless something paused the countdown, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled explicitly
                // before its replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled CountDownTimer is not restarted, so resuming starts a new timer from
                // the last value a tick recorded.
                // resume the countdown from the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing goes straight to M6 without the whistle or
                        // voice of the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice each default to on when the "pito" or "voz" preference is
                // absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may have left the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even while the countdown stays
        // paused.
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
        gifImageView.stopAnimation();
        // Nothing clears this flag on return, so the countdown stays paused until continue is
        // tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main; getActivity() must not be null, so this
     * fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
