/*
 * Runs the rest countdown shown before the fourth exercise of this day's routine. It shows that
 * exercise's title and animated GIF, highlights its progress marker, and counts down
 * Dia08.timePause seconds while a progress bar falls from 100 to 0. When the count ends it can
 * whistle and speak the exercise name, depending on preferences, and then replaces itself in
 * content_main with M4. The shared isPaused and isCanceled flags link the pause, info, skip and
 * lifecycle handlers to the running CountDownTimer, which cancels itself on its next tick once
 * either flag is set. timeRemaining carries the leftover time into the timer that the continue
 * button starts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in seconds, parsed from Dia08.timePause. It must be nonzero, because each tick
     * divides by duration * 10.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, navigation and onPause. While it is true a running timer cancels itself
     * on its next tick, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so that a timer still ticking after the fragment is
     * replaced stops and skips its finish step.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count shown, saved on each live tick; continue restarts from this value, so
     * it is still 0 if the pause came before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when stepping back to M3; the
     * others describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio03;
        ejercicioName = Dia08.ejercicio04;
        ejercicioDesc = Dia08.desc04;
        ejercicioGif = Dia08.gif04;
        ejercicioVideo = Dia08.video04;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF from the app assets by the file name held in Dia08; if reading fails
            // the exception is dropped and the view gets no bytes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicio4 = view.findViewById(R.id.ejer4);
        ejercicio4.setImageResource(R.drawable.ic_ejercicios);
        ejercicio4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels on the existing layout params and applies when the view is laid
        // out.
        ejercicio4.getLayoutParams().height = 100;

        // Local copies that the anonymous info listener reads when the info area is tapped.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown, so after
                // returning the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView txtPause = view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20000 ms for the first countdown.
        long milisRestantes = duration * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is stored as false; every spoken cue in
                // this class uses the same default-true check.
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back sets both flags so the running timer stops on its next tick without
                // reaching its own transition, then announces the previous exercise and shows M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the timer the same way and announces the upcoming exercise
                // before showing it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs; otherwise the old timer is cancelled
                // first, so only one timer updates the views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer repeats the first timer's tick logic, but its finish only
                // moves to M4, without the whistle, speech or progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100: with duration 20, 15000 ms gives
                            // 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(milisRestantes, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or cancelled the timer stops itself here, and timeRemaining
                    // keeps the last live value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish after pause or navigation is ignored, so the fragment is not replaced
                // while paused or a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped through onPause is not resumed here.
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
        // Marking the screen paused makes the timer stop on its next tick whenever the fragment
        // loses the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the fragment in content_main ends this screen; getActivity() must still return
        // the host when this runs.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, together with the view that used it.
        ttsManager.shutDown();
    }
}
