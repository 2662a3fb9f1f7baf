/*
 * Runs the pause that leads into exercise eleven of Dia12. It shows that exercise's name, its GIF
 * from assets and a countdown of Dia12.timePause seconds, and when the countdown ends it replaces
 * itself in content_main with M11. Dia12's static fields supply every text and the pause length
 * when the view is created. The buttons, onPause and both timers coordinate through isPaused and
 * isCanceled: once either flag is set, the running timer cancels itself at its next tick and its
 * finish handler returns early. Continue replaces the stopped timer with one that starts from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M11;

public class P11 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as recorded by the most recent unpaused tick; a resumed countdown
     * starts from here.
     */
    private long timeRemaining = 0L;
    /**
     * Always refers to the most recently started timer, so the continue handler can cancel it
     * before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise's name, which the left button speaks before returning to M10.
        ejercicio0Name = Dia12.ejercicio10;
        ejercicioName = Dia12.ejercicio11;
        ejercicioDesc = Dia12.desc11;
        ejercicioGif = Dia12.gif11;
        ejercicioVideo = Dia12.video11;
        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF named by Dia12.gif11 from assets; an IOException is swallowed
            // and the screen keeps working with no animation.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicio = v.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // The value is in raw pixels, so the exercise-eleven marker is 100 px high regardless of
        // density.
        ejercicio.getLayoutParams().height = 100 ;

        final String title= ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Showing the detail screen pauses the countdown. onPause sets isPaused again when the
        // fragment leaves the foreground, and coming back does not resume until continue is
        // tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });
        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of pause, parsed from text; a non-numeric Dia12.timePause throws here, and a
        // zero would break the progress division by duration * 10 below.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors how it is drawn as the time runs down.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // pause countdown time

        long counter = (this.duration * 1000);


        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer notices on its next tick and cancels, leaving
                // timeRemaining at the last unpaused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags halts the current timer and stops its onFinish from loading
                // M11 once M10 has taken over content_main.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead gives the same spoken cue as a normal finish, this exercise's
                // name, and then loads M11 immediately.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, which stops repeated taps from creating extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed; the previous one is cancelled above. It starts from the
                // saved remainder and, unlike the first, finishes without whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives hundredths of the full pause remaining, by integer division:
                            // for a 20-second pause the divisor is 200, so 15000 ms left gives 75
                            // and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // on complete
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // normal countdown
        countDownTimer = new CountDownTimer(counter, 100) {
            // Runs every 100 ms. While neither flag is set, it shows whole seconds left (15000 ms
            // shows 15), moves the bar and records timeRemaining; otherwise it cancels this timer.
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

            // on complete
            public void onFinish() {
                // A timer that ends after a pause or skip makes no sound and changes no screen.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences each control one cue, and both count as on if
                // they have never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to zero explicitly, since the final tick left the bar at whatever value it
                // last computed.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes when the fragment is shown again; the timer waits for the continue
        // button.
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
        // Any departure from the screen thus freezes the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main and does not use the back stack, so Back won't
        // reopen this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView; since every view creation makes a new
        // TTSManager, each one needs this call.
        ttsManager.shutDown();
    }

}
