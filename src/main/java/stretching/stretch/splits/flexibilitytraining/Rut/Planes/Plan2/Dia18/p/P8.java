/*
 * Runs the rest countdown shown before M8, taking the exercise's name, description, GIF and video
 * from static fields of Dia18 and the rest length in seconds from Dia18.timePause. onCreateView
 * wires the buttons and starts a 100 ms countdown that updates a number and a reversed progress
 * bar. If the countdown is not paused or canceled when it ends, it whistles, speaks the exercise
 * name and replaces this fragment with M8. Pause, info and onPause only set isPaused, and continue
 * starts a fresh timer from timeRemaining. The left and right buttons cancel the countdown and
 * swap in M7 or M8 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M8;

public class P8 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView. Every spoken prompt depends on the
     * "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds. Ticks divide by duration * 10, which maps the remaining time onto a
     * 0 to 100 scale.
     */
    private int duration;

    /**
     * Only continue stops a countdown from outside. Each tick checks these flags and cancels its
     * own timer, so a set flag takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Only ticks write it, and continue starts its
     * new timer from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is spoken when the left button goes back. The other four describe this
     * screen's exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are read from static fields of Dia18, so those fields must be set before
        // this view is created.
        ejercicio0Name = Dia18.ejercicio07;
        ejercicioName = Dia18.ejercicio08;
        ejercicioDesc = Dia18.desc08;
        ejercicioGif = Dia18.gif08;
        ejercicioVideo = Dia18.video08;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // load gif
        try {
            // An IOException here is swallowed, so the GIF stays blank while the countdown still
            // runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Before first layout, the ejer8 icon gets the exercise drawable, a colorRojo tint and a
        // 100 pixel height.
        ImageView img = root.findViewById(R.id.ejer8);

        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // send data
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Nothing on return clears
                // isPaused, so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a whole number. A value of 20 gives a
        // 20000 ms countdown.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // init text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set countdown time
        final long millisInFuture = duration * 1000;

        // button: pause
        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped directly here. Its next tick sees the flag and cancels
                // itself, and timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // button: left
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so a tick or finish of this screen's
                // timer that still fires does nothing and cannot load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        // button: right
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest and goes straight to M8, announcing this screen's exercise.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        // button: continue
        ImageView stop = (ImageView) root.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer is canceled before the flags are cleared. If it had not yet ticked
                // since the pause, it would otherwise see false flags and run alongside the new
                // one, and both would reach loadFragment.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder. For example, paused at 12400 ms with duration
                // 20, the first tick shows 12 and progress 12400 / 200 = 62.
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

                    // After a resume, finishing plays no whistle and speaks nothing; it only loads
                    // M8.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        // countdown timer
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates. With a 10 s rest and 4500 ms left, the number
                    // shows 4 and progress is 4500 / 100 = 45.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause or cancel that lands after the last tick still suppresses the sounds and
                // the move to M8.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to 0, since the final tick may leave a small value.
                progressBar.setProgress(0);
                // go to next exercise
                loadFragment(new M8());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown stays paused until continue.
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
        // Setting the flag stops the countdown within a tick, so it cannot finish and replace the
        // fragment while the screen is not in front.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. It needs getActivity(), so it
     * must run while this fragment is attached, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created.
        ttsManager.shutDown();
    }

}
