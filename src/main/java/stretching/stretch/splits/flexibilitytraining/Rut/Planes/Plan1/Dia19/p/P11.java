/*
 * Shows the rest period before exercise 11 of Dia19. It pulls that exercise's name, description,
 * GIF and video from Dia19's static fields, plays the GIF, and runs a countdown of Dia19.timePause
 * seconds shown as digits and a draining progress bar, then hands over to M11. Pausing, opening
 * details or leaving the screen just sets isPaused; the live timer notices on its next tick,
 * cancels itself and keeps the last value in timeRemaining. Continuar starts a new timer from that
 * saved value, and the arrows speak an exercise name and move at once to M10 or M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M11;

public class P11 extends Fragment {

    /**
     * Rest length in seconds from Dia19.timePause. The progress formula divides by duration * 10,
     * so it has to be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name holds Dia19.ejercicio10, the exercise the left arrow returns to; the
     * remaining fields belong to exercise 11.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Tested on each tick and in onFinish, so a halted timer leaves the screen and navigation
     * alone.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which replace this fragment; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Begins at 0 and is updated only by ticks of a running timer; continuar builds its new
     * countdown from this.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently driving the screen; continuar cancels it before making a replacement, so
     * only one timer updates the views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio10;
        ejercicioName = Dia19.ejercicio11;
        ejercicioDesc = Dia19.desc11;
        ejercicioGif = Dia19.gif11;
        ejercicioVideo = Dia19.video11;

        TextView ejercicioNombre = (TextView) view.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The GIF library takes raw bytes, so the asset is read fully into memory; an IOException
        // is ignored, leaving the view without animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Although the variable is named imageView10, it highlights step ejer11 with a red tinted
        // icon and a 100 pixel height.
        ImageView imageView10 = view.findViewById(R.id.ejer11);
        imageView10.setImageResource(R.drawable.ic_ejercicios);
        imageView10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView10.getLayoutParams().height = 100;

        // Effectively final locals, as the anonymous click listener requires for capture.
        String info1 = ejercicioName;
        String info2 = ejercicioDesc;
        String info3 = ejercicioGif;
        String info4 = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Viewing details stops the GIF and pauses the countdown; the pause stays in place after
        // returning until continuar is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", info1);
                intent.putExtra("desc", info2);
                intent.putExtra("gif", info3);
                intent.putExtra("video", info4);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //cantidad de seg que dura la pausa
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking fill runs from the other side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // One TTS engine per created view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; a pause of 15 becomes 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        // Only sets the flag; the timer cancels itself on its next tick. The spoken notice depends
        // on the "voz" preference, which defaults to true.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Raising both flags keeps every timer's onFinish from loading another fragment. The name
        // of exercise 10 is spoken before M10 takes over.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Ends the rest early and moves to M11, announcing exercise 11 as a completed countdown
        // would.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P11.this.ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the screen is paused.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false; // Reset the pause flag
                isCanceled = false; // Reset the cancel flag
                // Resumes from the saved timeRemaining. Its onFinish only loads M11, with no
                // whistle or voice.
                countDownTimer = new CountDownTimer(P11.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left: with duration 30, 30000 ms gives
                            // 100 and 12000 ms gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the new time remaining
                            P11.this.timeRemaining = millisUntilFinished;

                        } else {
                            // Stops this timer from inside its own tick; timeRemaining keeps the
                            // value continuar needs.
                            cancel(); // Pause the countdown
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that ends after a pause or an arrow tap from navigating
                        // again.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11()); // Load the next exercise after the pause is completed

                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, started right after the view is set up.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 10, 10000 ms left gives 100 and 2500 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the new time remaining
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Pause the countdown
                }
            }

            @Override
            public void onFinish() {
                // No whistle, voice or navigation once the user has paused or moved on.
                if (isPaused || isCanceled) return;

                //pito final
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle only when the "pito" preference is on; it defaults to true.
                    SoundPool.playWhistle(getContext());;
                }
                //audio del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P11.this.ejercicioName);
                }
                // Zeroes the bar before M11 replaces this fragment.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown still waits for continuar.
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
        // Going to the background pauses the countdown, and it resumes only through continuar.
        isPaused = true;
    }


    /**
     * Commits a transaction that puts the given fragment into the activity's content_main
     * container; getActivity means the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fr = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fr.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
