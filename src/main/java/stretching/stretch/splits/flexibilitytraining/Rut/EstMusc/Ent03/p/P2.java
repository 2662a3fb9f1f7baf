/*
 * Runs the rest countdown between the exercises named by EstMusc03.ejercicio01 and ejercicio02,
 * taking its texts, asset names and rest length from EstMusc03's static fields. onCreateView fills
 * the layout, loads the GIF from assets, starts a text-to-speech helper and a countdown, and wires
 * the buttons. All handlers and timer ticks share the isPaused, isCanceled and timeRemaining
 * fields. A tick that sees either flag set cancels its own timer, so pausing, leaving or switching
 * screens stops the count without touching the timer directly. When the count ends unhindered, the
 * fragment replaces itself with M2 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.EstMusc03;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M2;

public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is spoken when the left button goes back to M1; the other four describe the
     * coming exercise and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, copied on each running tick; continuar starts its new timer from
     * this value, so a paused count survives only here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds from EstMusc03.timePause; the tick handlers divide by duration * 10
     * to turn remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The coming exercise is read from the 02 fields, while ejercicio01 is kept only for the
        // left button.
        ejercicio0Name = EstMusc03.ejercicio01;
        ejercicioName = EstMusc03.ejercicio02;
        ejercicioDesc = EstMusc03.desc02;
        ejercicioGif = EstMusc03.gif02;
        ejercicioVideo = EstMusc03.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory before setBytes; if it can't be opened or
            // read, the empty catch leaves the view without an animation and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it fully in the red colour, marking the ejer2
        // indicator.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in pixels and is changed on the existing params before the view is
        // attached, so the first layout picks it up without a setLayoutParams call.
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the next tick cancel the countdown while the detail activity is
                // open; coming back does not restart it, only continuar does.
                isPaused = true;

                Intent intent = new Intent(P2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, and then no
        // view is returned.
        int durationInSeconds = Integer.parseInt(EstMusc03.timePause);
        this.duration = durationInSeconds;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar, fed a falling value, drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A new helper is made for every view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30 × 1000 = 30000 ms for the first timer.
        long totalTimeInMillis = durationInSeconds * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself on its next tick, and the
                // tick before that has already stored timeRemaining.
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
                // Both flags are set so the old timer stops at its next tick and, should onFinish
                // still run, it returns early instead of loading M2 over M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P2.this.ejercicioName);
                }

                // Skipping forward opens M2, the same screen a finished countdown opens.
                loadFragment(new M2());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it during a running count can't start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed; the old one is cancelled above. It counts only the
                // time left when the pause began.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 and 15000 ms left, 15000 / 300 = 50, so
                            // the bar is half full; it runs from 100 at the start down to 0. This
                            // relies on duration being above zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed count ends without the whistle or the
                        // spoken name and goes straight to M2.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, before any button is pressed.
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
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

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the "pito" and "voz" preferences count as on when never set, because true
                // is the default passed to getBoolean.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P2.this.ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused is left as it is, so a stopped count stays
        // stopped until continuar.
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
        // Leaving the foreground stops the count through the same flag the pause button sets.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // commit schedules the replacement in the host activity's content_main rather than
        // applying it at once; getActivity must still return the host when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, so each view has exactly one helper
        // while it exists.
        ttsManager.shutDown();
    }
}
