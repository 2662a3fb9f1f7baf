package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M13;

//Cofiguracion de Dia 20 - Plan 3

public class P13 extends Fragment {

    /**
     * Name of the exercise before this one, spoken only when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Pause length in seconds. It sets both the starting total time and the scale of the progress
     * bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * These two flags are shared by the click handlers, onPause and both timers, and are the only
     * way a running countdown learns it must stop.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, which Continue resumes from. It stays 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so Continue can cancel it before starting a new one.
     */
    private CountDownTimer activeTimer;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio12 is used only for the spoken name on the left arrow; the screen itself shows
        // exercise 13.
        ejercicio0Name = Dia20.ejercicio12;
        ejercicioName = Dia20.ejercicio13;
        ejercicioDesc = Dia20.desc13;
        ejercicioGif = Dia20.gif13;
        ejercicioVideo = Dia20.video13;

        TextView txtejercicio = view.findViewById(R.id.titulo);
        txtejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be read, the exception is swallowed and setup carries on,
        // leaving the view without an image.
        try {
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise's slot in the progress row. The height is set straight on the layout
        // params, so 100 is in pixels.
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
	    ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // These are snapshots of the current values, passed as intent extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open. The user
                // then resumes with Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not integer text. For a value of
        // 30, totalTime is 30 * 1000 = 30000 ms.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees turns the bar so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created on every view creation and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalTime = duration * 1000;

        ImageView back = view.findViewById(R.id.pausa);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only sets the flag, and the running timer cancels itself on its next tick.
                // timeRemaining keeps the last value for Continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps any timer still running from navigating in onFinish
                // after this fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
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
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a countdown is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                // The timer must be cancelled before the flags are cleared. The old timer may not
                // have ticked since the pause, and once the flags are false it would keep running
                // next to the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes with the same 100 ms tick. When it finishes it goes to M13 directly,
                // without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled against the full duration, not against timeRemaining, so the
                            // bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no user action.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue cancels this timer through activeTimer. Otherwise it stops only by
                // seeing these flags on a tick, within 100 ms, and then cancels before onFinish.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a duration of 30 and 15000 ms left, this gives 15000 / (30 * 10) = 50,
                    // the percentage of the pause still remaining.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // This catches a pause or leave that happens after the last tick but before
                // finish.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" are both treated as on when the preference has never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        };
        // The started timer is kept here so that the first Continue after a pause can cancel it.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start, even when the countdown is paused, and the timer still
        // waits for Continue.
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
        // Leaving the screen counts as a pause, so the countdown stops on its next tick and needs
        // Continue after returning.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main in the host activity. The commit is
     * scheduled rather than run immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, which pairs one init with one shutDown
        // per view.
        ttsManager.shutDown();
    }
}
