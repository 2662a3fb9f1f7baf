/*
 * Counts down the rest before exercise 11 of day 5 and then opens M11. When the view is built, it
 * reads data for this exercise and the one before it (10) from Dia05's static fields. The gif
 * plays from assets while a 100 ms CountDownTimer of Dia05.timePause seconds refreshes the seconds
 * text and the progress bar. Buttons pause, open the detail activity, step back to M10, skip ahead
 * to M11 or resume. They reach the timers only through the isPaused and isCanceled flags and
 * timeRemaining, and onPause also sets isPaused.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M11;

/**
 * onCreateView builds the screen and starts the timer, onStart, onStop and onPause drive the gif,
 * and onDestroyView shuts down speech.
 */
public class P11 extends Fragment {
    /**
     * Exercise 10's name, spoken when going back with left.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause. Each timer reads it on every tick and cancels
     * itself when it is true; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen, so neither timer's onFinish loads M11
     * afterward.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last running tick, and the start value for continuar's timer; it is
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P11() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio10;
        ejercicioName = Dia05.ejercicio11;
        ejercicioDesc = Dia05.desc11;
        ejercicioGif = Dia05.gif11;
        ejercicioVideo = Dia05.video11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif asset is loaded whole into a byte array. On an IOException nothing is shown, and
        // the countdown goes on.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejercicioImg = view.findViewById(R.id.ejer11);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, so this is 100 px regardless of screen density.
        ejercicioImg.getLayoutParams().height = 100;
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Viewing details pauses the countdown; the timer cancels itself on its next tick and
        // waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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


        TextView numberView = view.findViewById(R.id.textPausa);
        numberView.setText(R.string.preparate);

        // Speech (voz) and whistle (pito) are both on unless their preferences are stored as
        // false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException; "20" gives a 20 s pause.
        duration = Integer.parseInt(Dia05.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: 20 becomes 20000.
        final long timeout = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag only; the timer stops itself on its next tick, and timeRemaining
                // holds the value from its last tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so that neither timer acts after this screen is replaced by exercise
        // 10's M10.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips straight to exercise 11's M11 and speaks its name.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while the timer is counting is ignored, so two timers never run from
                // this button.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer is cancelled above, not left to see isPaused on its next tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer goes to M11 directly, without the whistle, the speech
                        // or the progress reset that the first timer's onFinish does.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Begins counting when the view is created. After a pause it never resumes, because
        // continuar replaces it with a new timer.
        countDownTimer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds rounded down: 4999 ms shows 4.
                    textView.setText(String.valueOf(l / 1000));
                    // Percent of the pause left: with duration 20, l = 5000 gives 5000 / 200 = 25.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            public void onFinish() {
                // If the user paused or navigated before the end, the timer skips the whistle,
                // speech and navigation.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M11());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a paused countdown stays paused.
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
        // Going to the background pauses the countdown, which the user resumes with continuar.
        isPaused = true;
    }

    /**
     * Replaces the content_main container's fragment. commit schedules the change to run later on
     * the main thread rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager that onCreateView made for this view.
        ttsManager.shutDown();
    }

}
