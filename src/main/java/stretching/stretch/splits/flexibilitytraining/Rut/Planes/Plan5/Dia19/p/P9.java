/*
 * A get-ready countdown before exercise 09 of Dia19. It shows that exercise's title and GIF, then
 * counts down Dia19.timePause seconds in a text view and a progress bar, and replaces itself with
 * M9. The flags isPaused and isCanceled come from the pause, info and skip buttons and from
 * onPause. Each timer callback checks them and stops at its next tick. timeRemaining keeps the
 * last tick so continue can build a new timer for the rest. The "voz" and "pito" preferences
 * decide whether TTSManager speaks and whether the whistle plays.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M9;

public class P9 extends Fragment {
    /**
     * Default preferences, read each time an event fires. Unset "voz" and "pito" count as true.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and skip buttons and by onPause, and checked by every timer callback.
     * Only the continue button sets these flags back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * The last millisUntilFinished from a tick that ran. It is the start time of the timer made by
     * continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 08's name, spoken when going back to M8. The other fields
        // describe exercise 09.
        ejercicio0Name = Dia19.ejercicio08;
        ejercicioName = Dia19.ejercicio09;
        ejercicioDesc = Dia19.desc09;
        ejercicioGif = Dia19.gif09;
        ejercicioVideo = Dia19.video09;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // An unreadable asset leaves the GIF view empty, and the IOException is ignored. The timer
        // and buttons still work.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }

        // Tints this exercise's step icon red and sets its height to 100 pixels through its
        // LayoutParams.
        ImageView image = view.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        // Effectively final copies for capture by the anonymous info listener.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pauses the countdown and opens the detail screen. After coming back, the user
                // resumes with continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView Pausa = view.findViewById(R.id.textPausa);
        Pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from text, so a non-numeric value throws here. A zero value would
        // make the progress division below throw.
        duration = Integer.parseInt(Dia19.timePause);
        long timeInMilliseconds = duration * 1000;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Ticks every 100 ms. Pause and cancel are checked only inside each tick and onFinish, so
        // the timer stops on its next tick, not at once.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Hundredths of time left: with duration 20 the divisor is 200, so 5000 ms
                    // gives 25 and the text shows 5.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Runs on the first tick after a flag is set. It stops this timer, and
                    // timeRemaining keeps the previous tick's value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped screen must not advance to M9 a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Moves on to M9 after the whistle and the next exercise's name have been queued.
                loadFragment(new M9());
            }
        }.start();

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself at its next tick when it sees this.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled keeps a pending tick or onFinish from replacing M8 with M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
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

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so extra presses can't start a second timer.
                if (!isPaused) return;
                // Cancelled explicitly, because the old timer may not have ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer for what was left. Its onFinish loads M9 with no whistle or
                // speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        loadFragment(new M9());
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on becoming visible, but the countdown waits for continue.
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
        // Going to the background pauses the countdown, which then needs the continue button.
        isPaused = true;
    }

    /**
     * Replaces R.id.content_main in the host activity with the given fragment. getActivity() must
     * not be null here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView. A rebuilt view creates its own.
        ttsManager.shutDown();
    }
}
