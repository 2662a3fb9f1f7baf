/*
 * Shows the rest countdown before exercise 9 of day 04, with that exercise's title and looping
 * GIF, then replaces itself with the M9 fragment. Exercise data comes from static fields of Dia04,
 * and the rest length is Dia04.timePause in seconds. A CountDownTimer ticks every 100 ms and
 * refreshes the seconds label, the progress bar and timeRemaining. The shared isPaused and
 * isCanceled flags let pause, info, the arrows and onPause stop it, because the next tick sees a
 * flag and cancels the timer. Continue builds a new timer from timeRemaining, and the arrows go
 * straight to M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia04.timePause; it is also the divisor that turns remaining
     * milliseconds into a percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info and onPause. Ticks cancel the timer once this is true, and continue does
     * nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow navigates away, so the still-scheduled timer neither updates views nor
     * loads a fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last live tick; continue resumes from this value, which
     * paused ticks never overwrite.
     */
    private long timeRemaining = 0;
    private CountDownTimer timer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio08;
        ejercicioName = Dia04.ejercicio09;
        ejercicioDesc = Dia04.desc09;
        ejercicioGif = Dia04.gif09;
        ejercicioVideo = Dia04.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset is silently ignored, leaving the image empty while the
        // countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights this exercise's marker in red and sets its layout height to 100 pixels.
        ejer9.getLayoutParams().height=100;

        // Final locals captured by the info click listener.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video =ejercicioVideo;

        LinearLayout infoclick = view.findViewById(R.id.info);
        infoclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown is paused before the detail screen opens, so the rest does not
                // expire behind it.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking bar empties toward the opposite side.
        progressBar.setRotation((float) 180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long; a duration of 20 gives 20000 ms.
        long tiempo = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    // Pausing only sets the flag; the timer cancels itself on its next tick and
                    // leaves timeRemaining at its last value.
                    isPaused = true;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                }
            });

            ImageView before = view.findViewById(R.id.left);
            before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    // Flags are set before the replace so the pending timer stops without a second
                    // navigation.
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(ejercicio0Name);
                    }
                    // Returns to exercise 8's fragment.
                    loadFragment(new M8());
                }
            });

            ImageView next = view.findViewById(R.id.right);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    loadFragment(new M9());
                }
            });

            ImageView continuar = view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only while paused, which stops extra taps from stacking timers.
                    if (!isPaused) return;
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Continue the countdown timer from where it left off
                    if (timer != null) {
                        // Cancels the previous timer so that only one countdown updates the views
                        // and fires onFinish.
                        timer.cancel();
                    }
                    timer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percentage left: with duration 20 and 5000 ms remaining, 5000 /
                                // 200 = 25.
                                int progress = (int)(millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        public void onFinish() {
                            // After a resume, finishing goes to M9 with no whistle or spoken name,
                            // unlike the first timer.
                            if (isPaused || isCanceled) return;
                            loadFragment(new M9());
                        }
                    };
                    timer.start();
                }
            });

            // Initial countdown over the full rest length, started straight away.
            timer = new CountDownTimer(tiempo, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // The whistle and the spoken name each depend on their own preference, both
                    // defaulting to on.
                    if (sharedPref.getBoolean("pito",true))
                    {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz",true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    // Shows an empty bar before M9 takes over content_main.
                    progressBar.setProgress(0);
                    loadFragment(new M9());
                }
            };
            timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment starts again, but the countdown waits for
        // continue.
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
        // Leaving the screen pauses the countdown as well, through the next tick's self-cancel.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; this needs the fragment to be attached so
     * getActivity() returns an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager initialised in onCreateView.
        ttsManager.shutDown();
    }

}
