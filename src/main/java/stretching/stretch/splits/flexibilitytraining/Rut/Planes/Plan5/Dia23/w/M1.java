/*
 * Runs the first exercise of the session. It shows the title and gif of exercise 01 and counts
 * down Dia23.timeSerie seconds, ticking every 100 ms to update a seconds label and a progress bar.
 * When the time runs out it can whistle and announce the next exercise, then replaces itself with
 * P2. The timer callbacks and the click listeners share the paused, canceled and millisRemaining
 * fields. Pause, the left arrow, info and onPause set paused, which makes the running timer cancel
 * itself on its next tick; continuar starts a new timer from millisRemaining. Skip sets both flags
 * and loads P2 at once. Speech goes through TTSManager when the "voz" preference is true (the
 * default), and the whistle plays when "pito" is true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Created in onCreateView and shut down in onDestroyView, so speech is only queued between
     * those two calls.
     */
    private TTSManager mTts = null;
    /**
     * While paused or canceled is set, the current timer cancels itself on its next tick and its
     * onFinish does nothing. Only continuar clears both flags.
     */
    private boolean paused = false;
    private boolean canceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Updated on every active tick, this holds how much time was left and is where a resumed timer
     * starts counting from.
     */
    private long millisRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every field comes from slot 01 of Dia23. ejercicioNext comes from slot 02 because it is
        // only spoken when moving on to P2.
        ejercicio = Dia23.ejercicio01;
        desc = Dia23.desc01;
        gif = Dia23.gif01;
        video = Dia23.video01;
        ejercicioNext = Dia23.ejercicio02;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the gif view stays blank and the countdown
            // still runs.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // These final copies are the values the info listener puts into the intent extras for
        // DetailActCls.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView toolIcon = v.findViewById(R.id.ejer1);
        toolIcon.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is 100 px tall whatever the screen density.
        toolIcon.getLayoutParams().height = 100;
        toolIcon.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the fragment as paused before DetailActCls opens stops the countdown at
                // its next tick. The user has to press continuar after coming back.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series time is parsed as whole seconds, and a value that is not an integer throws
        // NumberFormatException here. For example, "30" gives a duration of 30.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing continuar does nothing unless the exercise is paused. Any earlier timer
                // is cancelled so that two timers never drive the same views.
                if (!paused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                paused = false;
                canceled = false;
                // Resumes from the last value a tick stored, not from the full duration. A fresh
                // timer is started on every press after a pause; an earlier one is cancelled first.
                countDownTimer = new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !canceled) {
                            // The seconds shown are truncated, so 29 900 ms remaining displays as
                            // 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // percentage from 0 to 100 with integer division. With duration 30, 30
                            // 000 ms gives 100 and 14 950 ms gives 49.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            millisRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled is set, the timer stops itself at the next
                            // tick, so a pause takes effect within about 100 ms.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This guard keeps a paused or skipped exercise from advancing to P2 a
                        // second time.
                        if (paused || canceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        // The left arrow only pauses, exactly as the pause button does; it never goes back to an
        // earlier exercise.
        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        ImageView skip = v.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the running timer cancel itself on its next tick
                // and turns its onFinish into a no-op. Only this direct call therefore loads P2.
                paused = true;
                canceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    mTts.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the bar shrinks toward the opposite end as
        // the progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // TTS is set up before the first timer starts, and the click listeners that use mTts can
        // only fire after this method returns.
        mTts = new TTSManager();
        mTts.init(getContext());

        // The value is computed in int arithmetic and then widened to long, so 30 seconds gives 30
        // 000 ms.
        long millis = duration * 1000;
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !canceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    millisRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || canceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown stays stopped after onPause until continuar is
        // pressed.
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
        // Setting paused here means that leaving the screen, for DetailActCls or the background,
        // halts the countdown at its next tick.
        gifImageView.stopAnimation();
        paused = true;
    }

    /**
     * Sets the bar to 0 because the last tick can leave it a little above zero. It then plays the
     * optional whistle and announcement and moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            mTts.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Works like ActivityFrags.loadFragment but goes through the host activity's manager. It must
     * be called while the fragment is attached, because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine created in onCreateView is released together with the view, so a fragment
        // put back later creates its own in onCreateView.
        mTts.shutDown();
    }
}
