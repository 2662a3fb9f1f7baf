/*
 * Shows the rest interval before exercise 9 of day 17, with that exercise's title and animated
 * GIF, and when the countdown ends, replaces itself with the M9 exercise fragment. The countdown
 * length in seconds comes from Dia17.timePause. Each 100 ms tick updates a seconds label and a
 * progress bar, unless the isPaused or isCanceled flag is set, in which case the timer cancels
 * itself. Continuar builds a new timer from the stored remaining time. Previous and next buttons
 * jump to M8 or M9. Voice prompts and the final whistle follow the "voz" and "pito" preferences,
 * and both are on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.pause;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M9;

public class P9 extends Fragment {
    /**
     * Holds exercise 8's name, announced when the user steps back to it; the other four fields
     * belong to exercise 9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; it is also the divisor base for the progress percentage.
     */
    private int duration;
    /**
     * Checked on each tick and in onFinish; either one being true stops the countdown and blocks
     * the automatic move to M9.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds at the last active tick, which is the starting point for a
     * resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public P9() {
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia17.ejercicio08;
        ejercicioName = Dia17.ejercicio09;
        ejercicioDesc = Dia17.desc09;
        ejercicioGif = Dia17.gif09;
        ejercicioVideo = Dia17.video09;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the GIF bytes from assets. A read failure is swallowed, so the screen shows no
            // animation but still counts down.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights this step (ejer9) in red in the progress row; the height of 100 is in pixels.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies that the info click listener captures for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest timer, and it stays paused until
                // Continuar is tapped.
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
        // Throws NumberFormatException when timePause is not numeric.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks from the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The seconds are multiplied as an int before widening; 45 seconds becomes 45000 ms.
        final long miliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Pausa*/
                gifImageView.stopAnimation();
                isPaused = true;
                // Says the pause phrase only when the "voz" preference is on, which it is by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer at its next tick and makes its
                // onFinish return early, so only this jump takes effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to the exercise 8 screen.
                Fragment fragment = new M8();
                loadFragment(fragment);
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
                // Ends the rest early and opens exercise 9.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume has no effect unless the countdown is currently paused.
                if (!isPaused) return;
                // The previous timer is cancelled so that only one countdown drives the label and
                // bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining; at the end it moves to M9 but skips the whistle,
                // the spoken name and the progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, the divisor is 200, so 8000 ms left shows 40 on
                            // the bar and "8" in the label.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Created after every view and setting it uses, and started right away when the view is
        // built.
        countDownTimer = new CountDownTimer(miliseconds, 100) {
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Ends the rest with a whistle unless "pito" is disabled.
                if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts again on every onStart, whether or not the timer is paused.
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
        // Sets the pause flag so the countdown halts when the screen is left, and it needs
        // Continuar to go on.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main with the given fragment, and this fragment's
        // view is torn down as a result.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that was initialised in onCreateView.
        ttsManager.shutDown();
    }
}
