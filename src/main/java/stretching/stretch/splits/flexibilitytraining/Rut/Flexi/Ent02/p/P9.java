/*
 * Runs the rest countdown before the exercise stored in FlexEnt02's 09 fields. It plays the
 * exercise GIF from assets, counts FlexEnt02.timePause seconds down on a label and a half-turned
 * progress bar, and at zero whistles, speaks the name and shows M9. Pausing, opening details,
 * moving left or right, and onPause all work through the shared isPaused and isCanceled flags.
 * Each tick and onFinish check these flags, so the active timer stops itself within one 100 ms
 * tick. Continue replaces it with a timer starting at timeRemaining, and the "voz" and "pito"
 * preferences, on by default, decide whether sounds play.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest time in seconds from FlexEnt02.timePause, used both to size the countdown and to scale
     * the progress value.
     */
    private int duration;
    /**
     * The earlier exercise's name, spoken before the left button loads M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Raised by pause, info, left, right and onPause; continue lowers it and refuses to act while
     * it is already false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons; together with isPaused, it decides whether ticks
     * cancel and whether onFinish navigates.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; continue resumes from it, and it is
     * 0 before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Lets continue cancel whichever timer is current before creating its replacement.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Snapshots this exercise's FlexEnt02 values and the preceding exercise's name at view
        // creation.
        ejercicio0Name = FlexEnt02.ejercicio08;
        ejercicioName = FlexEnt02.ejercicio09;
        ejercicioDesc = FlexEnt02.desc09;
        ejercicioGif = FlexEnt02.gif09;
        ejercicioVideo = FlexEnt02.video09;

        TextView txtNombre = (TextView) view.findViewById(R.id.titulo);
        txtNombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The GIF is loaded as a byte array; if the asset fails to open, nothing is shown and the
        // countdown runs anyway.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's indicator with colorRojo; SRC_IN keeps the icon's shape and
        // replaces its colours.
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set directly on the existing layout params, which takes effect at the first
        // layout pass.
        ejer9.getLayoutParams().height = 100;

        // Final copies captured by the listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before leaving for the detail screen, so on return the countdown waits
                // for continue.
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

        TextView txtPause = (TextView) view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-integer timePause.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the side from which the bar shrinks.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // One engine per view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; a timePause of "20" gives 20000.
        long millis = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaves the timer running until its next tick, which sees the flag, cancels it
                // and keeps the last saved remainder.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnPrev = (ImageView) view.findViewById(R.id.left);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up before navigating so that the old timer cannot tick or call
                // loadFragment after M8 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView btnNext = (ImageView) view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView btnWeiter = (ImageView) view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue is a no-op while a countdown is active, so only one timer runs at a
                // time.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved remainder; for example, pausing at 12600 ms restarts at
                // 12600 and shows 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        // Goes to M9 without the whistle, the spoken name or the bar reset done by
                        // the initial timer's finish.
                        if (isPaused || isCanceled) return;
                        M9 nextFragment = new M9();
                        loadFragment(nextFragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Starts the initial countdown straight away.
        activeTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage remaining; for example, with duration 20 and 5000 ms left it
                    // gives 5000/200 = 25, and the label reads 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may land up to 100 ms early, so the bar is zeroed explicitly.
                progressBar.setProgress(0);
                M9 nextFragment = new M9();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a paused countdown stays paused.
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
        // Going to the background halts the countdown at its next tick, just like the pause
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the host activity's content_main contents; getActivity must be non-null, so the
        // fragment must be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView.
        ttsManager.shutDown();
    }
}
