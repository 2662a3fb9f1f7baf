/*
 * Shows a countdown pause screen ahead of the exercise whose data Dia04 holds in ejercicio07,
 * desc07, gif07 and video07, and moves on to M7 when the countdown runs out. onCreateView reads
 * that data, loads the GIF from assets, wires the info, pause, left, right and continue buttons,
 * and starts a CountDownTimer lasting Dia04.timePause seconds. The buttons, the lifecycle
 * callbacks and both timers share isPaused and isCanceled. Raising either flag stops a running
 * timer on its next tick and keeps its onFinish from navigating. timeRemaining, saved on each
 * tick, lets continue start a fresh timer where the stopped one left off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.pause;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.exercises.ExerciseScreenSixFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M7;

public class ExercisePauseSevenFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds. It is also the divisor base for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear. If continue is pressed
     * before any such tick, the resumed timer starts from 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the exercise before this one, which is spoken only when the left button is
        // pressed.
        ejercicio0Name = Dia04.ejercicio06;
        ejercicioName = Dia04.ejercicio07;
        ejercicioDesc = Dia04.desc07;
        ejercicioGif = Dia04.gif07;
        ejercicioVideo = Dia04.video07;

        final TextView tituloText = (TextView) rootView.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into memory for GifImageView. An IOException is swallowed,
            // so the screen still works, just without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        /* mark the current exercise, then set info-button */
        ImageView infoImage = (ImageView) rootView.findViewById(R.id.ejer7);
        // Marks this exercise's indicator, ejer7, by tinting it red and setting its height to 100
        // pixels.
        infoImage.setImageResource(R.drawable.ic_ejercicios);
        infoImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        infoImage.getLayoutParams().height = 100;
        // Local copies that the info listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown on its next tick. When the user
                // comes back, the timer stays stopped until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView titulo = (TextView) rootView.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia04.timePause is not a plain integer.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is turned upside down. Since progress counts down, it drains in the reverse
        // direction.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int arithmetic and then widened to long.
        long durationSecos = duration * 1000;

        /* pause-button */
        ImageView pauseButton = (ImageView) rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on until it is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /* left-button */
        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that any running timer cancels itself and its onFinish
                // does nothing. Without this, the old timer could still fire and replace the
                // fragment this button loads.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, then goes back to
                    // ExerciseScreenSixFragment.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseScreenSixFragment());

            }
        });

        /* right-button */
        ImageView rightButton = (ImageView) rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skips what is left of the pause and goes straight to M7, announcing the
                    // upcoming exercise.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());

            }
        });

        /* continue-button */
        ImageView continueButton = (ImageView) rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts while paused. A second timer cannot be started while one is
                // still counting.
                if (!isPaused) return;
                // The old timer must be cancelled here, because clearing the flags below would
                // otherwise let it keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from the last saved remainder. Its onFinish goes to M7
                // without the whistle or the spoken name that the first timer's onFinish gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());

                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(durationSecos, 100) {
            public void onTick(long millisUntilFinished) {
                // Both timers are kept in countDownTimer, which continue cancels. Otherwise raising
                // one of these flags is the only way to stop it. The stop takes effect on the next
                // tick, at most 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown truncated, so 7999 ms displays as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the remaining share as a percentage of the full pause. For
                    // example, with duration 10 and 7500 ms left, 7500 / 100 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle if "pito" is on (it defaults to true) and speaks the exercise name
            // if voice is on. It then empties the bar and loads M7.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation. The countdown is not restarted here.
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
        // Setting isPaused halts the countdown on its next tick whenever the fragment leaves the
        // foreground. Only continue restarts it.
        isPaused = true;
    }


    /**
     * Swaps the fragment in the host activity's content_main container. The commit is scheduled
     * rather than run immediately.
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
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }

}
