/*
 * Shows a timed pause before the exercise held in Dia18's ejercicio09 fields. It shows that
 * exercise's name and a GIF from assets, and counts down Dia18.timePause seconds before M9
 * replaces it in R.id.content_main. The countdown, the buttons and the lifecycle callbacks
 * coordinate through the isPaused and isCanceled flags and through timeRemaining, from which
 * continue restarts. Left goes back to M8 and right skips ahead to M9. The "voz" preference
 * controls speech and "pito" controls the whistle, and both count as enabled when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Initialised with the view and shut down in onDestroyView, so every spoken cue of one view
     * uses this instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue, so returning
     * to the fragment never restarts the countdown by itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so that a timer that fires after navigation does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each tick; continue restarts from it, and it is 0 until
     * the first tick writes a value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name, spoken only by left; the rest describe the
     * exercise after this pause.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio08;
        ejercicioName = Dia18.ejercicio09;
        ejercicioDesc = Dia18.desc09;
        ejercicioGif = Dia18.gif09;
        ejercicioVideo = Dia18.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // If the asset is missing, the IOException is caught below and no animation is shown.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // the screen still works without the animation
        }

        // Tints the ejer9 marker colorRojo with SRC_IN, which keeps the icon's outline, and sets
        // its height in pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer9);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        // Final copies that the anonymous listeners can read; they hold the field values from this
        // moment.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens the detail screen; on return the GIF restarts in onStart, but the
                // countdown waits for continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws on a non-numeric timePause, and the view is then never created.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value goes from 100 down to 0, and this rotation makes it shrink from the
        // other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "15" gives 15000 ms.
        long TIMER_DURATION = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" entry reads as true, so the cue is spoken unless the user turned
                // it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer stops on its next tick and its onFinish
                // returns early, so only this listener navigates.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the previous exercise and goes back to M8.
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Moves straight to M9 without waiting for the countdown.
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a running countdown is never doubled.
                if (!isPaused) return;
                // Stops the earlier timer explicitly, so it cannot keep ticking beside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the last stored time; on finishing it only loads M9, without the
                // whistle, the announcement or the progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the pause still left: with a duration of 15, 6000 ms
                            // left gives 6000 / 150 = 40, rounded down by integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(TIMER_DURATION, 100) {
            public void onTick(long millisUntilFinished) {
                // Pause, info, left, right and onPause stop this timer only through these flags,
                // and it cancels itself on the next tick, at most 100 ms later. Only continue
                // cancels it directly.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown are truncated, so 14950 ms displays 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // At the end of the full pause, the whistle and the announcement each follow their
                // own preference, then the bar empties and M9 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to visibility restarts the animation only; the timer state is unchanged.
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
        // Pausing the fragment stops the countdown through this flag until continue is pressed.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity for its fragment manager; commit schedules the replacement
        // rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
