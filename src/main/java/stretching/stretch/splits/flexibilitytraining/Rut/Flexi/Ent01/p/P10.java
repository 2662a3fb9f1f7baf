/*
 * Shows a timed rest screen before an exercise, then replaces itself in the activity's
 * content_main container with the next screen. onCreateView reads the upcoming exercise's title,
 * description, GIF and video from static fields of FlexEnt01. It then starts a countdown of
 * FlexEnt01.timePause seconds that drives a text and a progress bar. The flags isPaused and
 * isCanceled are shared by the click handlers, the lifecycle callbacks and both timers. The
 * handlers only set the flags, and a running timer reads them on its next callback to stop itself
 * and skip navigation. Resuming starts a fresh timer from timeRemaining, the last value a tick
 * stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.FlexEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It also scales the progress value, so it must be above zero,
     * or the division in onTick by duration * 10 throws.
     */
    private int duration;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private GifImageView gifImageView;

    /**
     * Set by the pause, info and arrow handlers and by onPause, and cleared only by continue.
     * Timers check it on every tick and cancel themselves once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still running cannot load a screen a second time after
     * this one has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here. It stays
     * 0 until the first such tick stores a value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt01.ejercicio09;
        ejercicioName = FlexEnt01.ejercicio10;
        ejercicioDesc = FlexEnt01.desc10;
        ejercicioGif = FlexEnt01.gif10;
        ejercicioVideo = FlexEnt01.video10;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // An unreadable asset is silently ignored, leaving the view without frames; the countdown
        // still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer10 = (ImageView) root.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        // LayoutParams height is in pixels, so this exercise's icon becomes 100 px tall and is
        // tinted with colorRojo.
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = (LinearLayout) root.findViewById(R.id.info);
        linear.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opening details pauses the countdown. It stays paused on return, because
                        // onPause also sets isPaused, until continue is pressed.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause holds a plain decimal integer.
        duration = Integer.parseInt(FlexEnt01.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the side the bar fills from, so a falling progress value
        // drains toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timePause of "20" gives 20000.
        long milisInFuture = duration * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // The timer is not cancelled here; it sees the flag on its next tick and
                        // cancels itself.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                    }
                }
        );

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        // Setting isCanceled stops the old timer's onFinish from loading a screen
                        // as well.
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }

                        // Loads a new M9 in place of this fragment.
                        loadFragment(new M9());
                    }
                }
        );

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }

                        loadFragment(new M10());
                    }
                }
        );

        ImageView cont = (ImageView) root.findViewById(R.id.continuar);
        cont.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only while paused, so repeated taps during a countdown cannot start
                        // parallel timers.
                        if (!isPaused) return;
                        // Cancelling first keeps a single timer writing to the text and the bar.
                        if (countDownTimer != null) countDownTimer.cancel();

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }

                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // The resumed timer runs only for what was left. Its onFinish loads M10
                        // directly, without the whistle or the spoken name that the first timer
                        // plays.
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText("" + millisUntilFinished / 1000);
                                    // Time left divided by duration * 10 gives a share out of 100.
                                    // With duration 20 and 15000 ms left, 15000 / 200 = 75.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    // Reached after a pause or navigation; the timer stops instead
                                    // of updating the views.
                                    cancel();
                                }
                            }

                            public void onFinish() {
                                if (isPaused || isCanceled) return;
                                loadFragment(new M10());
                            }
                        }.start();
                    }
                }
        );

        // First countdown, started as soon as the view is built, with milisInFuture as its length
        // and 100 as its tick interval argument.
        countDownTimer = new CountDownTimer(milisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" and "voz" default to true, so the whistle and the spoken name play unless
                // turned off in preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar so it does not keep the value from the last tick.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible again; the countdown does not
        // resume with it.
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
        // Leaving the screen also pauses the countdown, which then resumes only through continue.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies the host activity's content_main with f, with no back-stack
     * entry. It needs the fragment to be attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment f) {

        FragmentManager tra = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = tra.beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView, so the helper lives exactly
        // as long as the view.
        ttsManager.shutDown();
    }
}
