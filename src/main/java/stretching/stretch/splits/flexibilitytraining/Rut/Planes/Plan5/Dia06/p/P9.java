/*
 * Shows a timed rest screen before the next exercise of the day, using the name, description, gif
 * and video that Dia06 stores for exercise 09. A timer counts down Dia06.timePause seconds in 100
 * ms ticks, updating a seconds label and a progress bar and saving the time left in timeRemaining.
 * Pause, info and onPause set isPaused, which the timer sees on its next tick and cancels itself;
 * Continue starts a new timer from timeRemaining. When the first countdown ends unpaused, the
 * screen optionally whistles and announces the exercise, then shows M9; the arrows jump to M8 or
 * M9 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; it gives both the total countdown and the divisor for the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer tick and onFinish; setting either flag halts a countdown without
     * needing a reference to it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last tick that ran unpaused, used as the start of a resumed countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this one, spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Used only for the voice prompt on the left arrow.
        ejercicio0Name = Dia06.ejercicio08;

        ejercicioName = Dia06.ejercicio09;
        ejercicioDesc = Dia06.desc09;
        ejercicioGif = Dia06.gif09;
        ejercicioVideo = Dia06.video09;

        TextView txtTitulo = rootView.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // An unreadable asset leaves the gif view empty; the exception is swallowed and setup
            // continues.
            byte[] byteCode = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteCode);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Highlights this exercise's entry (ejer9) in red and sets its height to 100 pixels,
        // marking the current position in the strip.
        ImageView exerciseIcon = rootView.findViewById(R.id.ejer9);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);
        exerciseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),android.graphics.PorterDuff.Mode.SRC_IN);
        exerciseIcon.getLayoutParams().height = 100;

        // Final copies captured by the info listener below.
        final String titu  = ejercicioName;
        final String des  = ejercicioDesc;
        final String g  = ejercicioGif;
        final String v  = ejercicioVideo;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is not cancelled here; it stops at its next tick and does not
                // restart on its own after the detail screen closes.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Reuses the variable to set the pause heading text.
        txtTitulo = rootView.findViewById(R.id.textPausa);
        txtTitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timePause does not hold a plain integer.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar empty toward the opposite side as progress decreases.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long.
        long time_in_milli = duration * 1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken only while the "voz" preference is true, which is its default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before navigating, so the still-running timer cancels itself
                // and its onFinish cannot replace the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });


        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, which prevents a second parallel countdown.
                if (!isPaused) return;
                // Cancelled directly because the old timer may not have ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Continues from the saved value; for example, 7 800 ms left when paused gives a
                // new 7 800 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20 000 ms gives 100, 10 000
                            // gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that runs out goes straight to M9, without the
                        // whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }

                }.start();
            }
        });


        countDownTimer = new CountDownTimer(time_in_milli, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // The label shows whole seconds, floored: 19 999 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is where a pause or cancel actually stops the countdown.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true; nothing plays if the flags were set
                // before the end.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears any value left by the final tick before switching screens.
                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        }.start();


        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the timer needs Continue.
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
        // The flag freezes the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main; the commit runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS instance made in onCreateView.
        ttsManager.shutDown();
    }



}
