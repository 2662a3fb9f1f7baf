/*
 * Runs the timed pause before the third... no: Runs the timed pause that comes before the second
 * exercise of this day. It reads that exercise's name, description, gif and video from static
 * fields of Dia09, plays the gif from the app assets, and counts down Dia09.timePause seconds on a
 * label and a progress bar. When the count ends it may whistle and speak the exercise name, then
 * replaces itself with M2 in content_main. The click handlers, the lifecycle callbacks and both
 * timers share the isPaused, isCanceled and timeRemaining fields: setting a flag makes the running
 * timer cancel itself on its next tick, and the resume button starts a new timer from the last
 * remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back.
     * The other four fields describe the exercise this pause leads into.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, parsed from Dia09.timePause. It is also the base of the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. Each timer checks it on every tick and in
     * onFinish, so it both halts the countdown and blocks the automatic move to M2.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so that a timer still ticking cancels itself.
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The gif asset is read fully into memory and handed to the view as bytes. If it cannot be
        // opened or read, the IOException is ignored and the screen goes on without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the second step marker red to show which exercise of the day is next. The height
        // of 100 is in pixels and is written into the existing layout params.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. Nothing resumes it on return, so
        // the user has to press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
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

        TextView concentra = view.findViewById(R.id.textPausa);
        concentra.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // that would fail view creation.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech engine is created here and shut down in onDestroyView, so its lifetime
        // follows the fragment's view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long milisec = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only stops the gif and sets the flag. The timer sees the flag at its next tick
        // and cancels itself, keeping the last timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on by default when the "voz" preference was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to the previous exercise screen M1 and announces that exercise. Both flags are
        // set so the old timer stops and its onFinish cannot also load M2.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause, announces the upcoming exercise and opens M2 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping it while the countdown runs does not start a
                // second timer.
                if (!isPaused) return;
                // Cancels the previous timer before creating its replacement, so the old one does
                // not keep running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time while still dividing by the full duration,
                // so the bar continues where it stopped. For example, a 30 s pause resumed at
                // 12000 ms shows 12000 / 300 = 40.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled){
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                            else{
                                cancel();
                            }
                        }
                        else{
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M2 without whistle, voice
                    // or resetting the bar.
                    public void onFinish() {
                        if (isPaused) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created, with a tick interval of 100 ms.
        countDownTimer = new CountDownTimer(milisec, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if(!isCanceled){
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the remaining time as a percentage of the full pause. With
                        // duration 30, the start gives 30000 / 300 = 100 and halfway gives 15000 /
                        // 300 = 50. The label above truncates, so 2999 ms shows 2.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    else{
                        cancel();
                    }
                }
                else{
                    cancel();
                }
            }

            public void onFinish() {
                // A pause during the final interval keeps the screen here instead of advancing.
                if (isPaused) return;
                // "pito" controls the whistle and also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again. If onPause ran, the countdown
        // stays paused.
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
        // Leaving the screen pauses the countdown, and only continuar resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main. getActivity() must be non-null here, so
     * this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine from onCreateView. A new one is made if the view is created
        // again.
        ttsManager.shutDown();
    }
}
