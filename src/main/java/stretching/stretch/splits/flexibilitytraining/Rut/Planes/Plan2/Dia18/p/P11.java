/*
 * Shows the rest countdown before exercise 11 of day 18, with its texts, GIF asset and video taken
 * from static fields of Dia18. A 100 ms CountDownTimer counts Dia18.timePause seconds down and
 * then replaces this fragment with M11. The buttons and lifecycle halt the timer only by setting
 * isPaused or isCanceled, which each tick reads before it cancels itself. Pausing keeps
 * timeRemaining, and continue starts a new timer from it. The arrows bypass the countdown to load
 * M10 or M11, and the per-view TTS engine is released in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia18.timePause; also divides remaining milliseconds into the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, onPause and both arrows; only continue clears it and starts counting
     * again.
     */
    private boolean isPaused = false;
    /**
     * Marks that an arrow has left this screen, so a late tick or finish has no effect.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continue resumes from this value.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continue cancels it first so only one timer updates the screen.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise name, spoken when the left arrow returns to M10.
        ejercicio0Name = Dia18.ejercicio10;
        ejercicioName = Dia18.ejercicio11;
        ejercicioDesc= Dia18.desc11;
        ejercicioGif = Dia18.gif11;
        ejercicioVideo = Dia18.video11;

        TextView exTitle = view.findViewById(R.id.titulo);
        exTitle.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset as bytes; on an IOException the view shows nothing, but
            // the countdown and buttons are still set up.
            byte[] MV_array = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(MV_array);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView emImage = view.findViewById(R.id.ejer11);
        emImage.setImageResource(R.drawable.ic_ejercicios);
        emImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, so it is 100 px whatever the screen density.
        emImage.getLayoutParams().height = 100;

        // The listener gets these values as they stood when the view was created.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing details pauses the countdown as well; continue resumes it afterwards.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here, before the timer is created.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, the bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "15" gives a first timer of 15000 ms.
        final long mili = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no "voz" preference stored, prompts are spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Navigates at once; the flags above make the running timer stop on its next tick.
                loadFragment(new M10());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue while running cannot stack timers.
                if (!isPaused) return;
                // Cancels the old timer immediately rather than leaving it to notice the flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer cdt;
                cdt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 15: at 9000 ms left, the text shows 9 and
                            // progress is 9000 / 150 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed timer ends, it loads M11 with no whistle, no spoken name
                        // and no progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer = cdt.start();
            }
        });

        /* [Start timer] */
        CountDownTimer cdt;
        cdt = new CountDownTimer(mili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. Each 100 ms tick reads the flags
                // and stops itself, so a pause or navigation acts within one tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and the spoken next exercise name are each on unless their
                // preference is false.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer = cdt.start();
        /* [End timer] */

    return view;
}

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continue after onPause.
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
        // Going to the background halts the countdown within a tick and keeps timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; the fragment must be attached
     * for getActivity, and the commit is asynchronous.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created for this view in onCreateView.
        ttsManager.shutDown();
    }
}
