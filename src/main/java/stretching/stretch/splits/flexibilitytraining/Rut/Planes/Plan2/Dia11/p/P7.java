/*
 * Runs a timed preparation pause before the seventh exercise of day 11 and then hands over to that
 * exercise. The view is built in onCreateView from static Dia11 fields: the previous and current
 * exercise names, the description, the GIF asset path and the video. A countdown of
 * Dia11.timePause seconds updates a text and a progress bar every 100 ms. The pause, info, left
 * and right buttons and onPause communicate with the timers only through the isPaused and
 * isCanceled flags, while timeRemaining lets continuar resume where the last tick left off.
 * Navigation always goes through loadFragment, back to M6 or on to M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Stays true from any halt until continuar resumes; continuar does nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, so callbacks of a timer still running after
     * navigation do nothing.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs while not halted, so it holds the time the next resumed
     * timer should count down.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    /**
     * The preceding exercise's name, announced when going back with the left button.
     */
    String ejercicio0Name;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio06;
        ejercicioName = Dia11.ejercicio07;
        ejercicioDesc = Dia11.desc07;
        ejercicioGif = Dia11.gif07;
        ejercicioVideo = Dia11.video07;

        //Set Title
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // Loads the entire GIF asset as bytes; a failure to open it is ignored and no
            // animation is shown.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //Imagen
        ImageView ejer7 = root.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer7 image red using SRC_IN, keeping only its shape.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        // Edits the current layout params object directly with a raw pixel height of 100.
        params.height = 100;

        // Final copies captured by the info listener, holding the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halting here means the countdown remains stopped after returning from the detail
                // screen until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //prep
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //time
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress empties from the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts play unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick and makes its
                // onFinish return early, so it cannot load M7 after M6 has been shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ends the pause early: the current exercise is announced and M7 replaces this
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        final ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps unless halted, which keeps two timers from counting at once.
                if (!isPaused) return;
                // A halted timer cancels itself only on its next tick, so the stored one is
                // cancelled here in case that tick has not yet come.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from the last recorded remainder; for example, halted at 8300 ms,
                // the new timer runs 8300 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        // Reaching the end after a resume loads M7 directly, without the whistle
                        // or voice prompt.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer stops itself on its next tick once either flag is set, so pausing and
                // navigating only need to change the flags.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 9999 ms left is displayed as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Converts the remainder to a percentage of the full pause: with a duration of
                    // 30 the divisor is 300, so 21000 ms gives 70.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle sounds unless the "pito" preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly, since the last tick may have left it just above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; a halted countdown still waits for continuar.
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
        // Going into the background halts the countdown, and it resumes only through continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() returns null after detaching.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
