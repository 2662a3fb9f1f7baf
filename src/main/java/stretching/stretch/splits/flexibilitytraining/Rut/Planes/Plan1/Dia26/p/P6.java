/*
 * Runs a timed rest screen before the sixth exercise of this day, showing that exercise's title
 * and looping GIF and counting down from Dia26.timePause seconds. The countdown, the pause,
 * continue, info and arrow buttons all work through the shared isPaused and isCanceled flags. Each
 * running timer checks those flags on every tick and cancels itself once either is set, saving the
 * time left in timeRemaining so continue can restart from there. When the countdown ends, or an
 * arrow is pressed, loadFragment swaps this screen out of R.id.content_main, optionally announcing
 * the exercise by text-to-speech.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause; every running timer reads it on each tick and
     * stops itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the fifth exercise's name, which is spoken when going back; the
        // other values describe the sixth exercise shown here.
        ejercicio0Name = Dia26.ejercicio05;
        ejercicioName = Dia26.ejercicio06;
        ejercicioDesc = Dia26.desc06;
        ejercicioGif = Dia26.gif06;
        ejercicioVideo =Dia26.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // If the GIF asset can't be opened, the exception is swallowed and the screen works
        // without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer6 = (ImageView) v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is 100 px and not scaled for screen density.
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        // Copies the values so the detail screen gets the ones set at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vid = ejercicioVideo;

        // Opening the detail screen also pauses the countdown, and it stays paused until continue
        // is pressed.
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

        // Integer.parseInt throws NumberFormatException if Dia26.timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction as progress falls.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // With a timePause of 30, this gives 30000 ms.
        long millisInFuture = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        // Pausing only raises the flag and stops the GIF; the timer itself cancels on its next
        // tick.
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
        // Back arrow: stops the countdown for good, optionally speaks the fifth exercise's name
        // and shows a new M5.
        left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M5());
        });

        ImageView right = v.findViewById(R.id.right);
        // Forward arrow: skips the rest of the pause, optionally speaks this exercise's name and
        // shows a new M6.
        right.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M6());
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(view -> {
            // Ignored unless paused, so a second timer is not started while one is running.
            if (!isPaused) return;
            // Cancels the old timer before it is replaced, so only one timer drives the views.
            if (countDownTimer != null) countDownTimer.cancel();

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;


            // Resumes from the saved time; unlike the first timer, its finish plays no whistle and
            // speaks nothing before showing M6.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {
                        String timer = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(timer);
                        // Gives the percentage of time left: with duration 30 and 15000 ms
                        // remaining, 15000 / 300 = 50.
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
                    loadFragment(new M6());
                }
            }.start();
        });

         // First countdown, started as soon as the view is built, running the full pause length
         // with a 100 ms interval argument.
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
                // A countdown that reaches its end after being paused or cancelled does not move
                // on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before switching, since the last tick may have left a small
                // value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even while the countdown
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
        // Leaving the screen pauses the countdown, so returning from the detail screen needs a
        // press on continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main; getActivity() is dereferenced, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created in onCreateView, so shutting this one down here pairs each
        // view with its own speech engine.
        ttsManager.shutDown();
    }
}
