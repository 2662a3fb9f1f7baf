/*
 * Shows a timed pause ahead of exercise seven of this day, with the exercise's title and animated
 * GIF and a countdown of Dia26.timePause seconds. Each button and the lifecycle callbacks
 * coordinate only through the isPaused and isCanceled flags; running timers read them on every
 * tick, cancel themselves when either is true, and otherwise record the remaining milliseconds.
 * Continue builds a fresh timer from that saved time. At the end of the countdown, or on an arrow
 * press, loadFragment replaces this fragment in R.id.content_main, with optional spoken
 * announcements controlled by the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    /**
     * Read by each timer tick; any true value makes the timer cancel itself instead of updating
     * the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the starting length when continue is pressed.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The sixth exercise's name is kept for the back-arrow announcement, while the remaining
        // fields describe exercise seven.
        ejercicio0Name = Dia26.ejercicio06;
        ejercicioName = Dia26.ejercicio07;
        ejercicioDesc = Dia26.desc07;
        ejercicioGif = Dia26.gif07;
        ejercicioVideo =Dia26.video07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset leaves the image empty; the IOException is dropped.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer7 = (ImageView) v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets a fixed 100-pixel height on the highlighted exercise icon.
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Local copies fix the extras sent to DetailActCls at the moment the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vid = ejercicioVideo;

        // Stops the animation and pauses the countdown before opening the details, so the pause
        // persists after returning.
        info.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", vid);

            startActivity(intent);
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if the pause time string isn't a decimal integer.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's fill direction.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        // Only sets the pause flag and optionally speaks a pause cue; the running timer notices on
        // its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Going back cancels the pause, optionally speaks the previous exercise's name and loads a
        // new M6.
        left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M6());
        });

        ImageView right = v.findViewById(R.id.right);
        // Going forward ends the pause early, optionally speaks this exercise's name and loads a
        // new M7.
        right.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M7());
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(view -> {
            // Does nothing while the countdown is running.
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;


            // Continues from timeRemaining; on finish it goes straight to M7 without the whistle
            // or the spoken name.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {
                        String timer = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(timer);
                        // Percentage remaining: duration 20 with 5000 ms left gives 5000 / 200 =
                        // 25.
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
                    loadFragment(new M7());
                }
            }.start();
        });

         // Initial full-length countdown, started immediately when the view is created.
         countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String timer = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timer);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled timer that still reaches its end does not change screens.
                if (isPaused || isCanceled) return;
                // "pito" (default true) controls the whistle and "voz" (default true) controls the
                // spoken exercise name.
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
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, independently of whether the countdown is paused.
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
        // Any time the fragment is paused, the countdown stops until continue is pressed.
        isPaused = true;
    }

    /**
     * commit() schedules the replacement rather than running it at once; getActivity() must be
     * non-null here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView when the view is destroyed.
        ttsManager.shutDown();
    }
}
