/*
 * Runs the rest countdown before Dia25's seventh exercise. onCreateView reads that exercise's
 * name, description, GIF and video from Dia25's static fields, shows the name and GIF, wires five
 * controls, and starts a timer of Dia25.timePause seconds. Every running tick records the seconds
 * left, a progress value and timeRemaining, from which continue builds a fresh timer. The left and
 * right controls set both flags and swap in M6 or M7 through loadFragment, and normal expiry also
 * swaps in M7. The TTSManager lives from onCreateView until onDestroyView shuts it down.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M7;

/**
 * Pause screen shown before Dia25's seventh exercise. It counts down Dia25.timePause seconds, then
 * replaces itself with M7. Only continue stops the countdown directly, by cancelling the stored
 * timer; the other buttons and onPause set isPaused or isCanceled, and the timer cancels itself
 * on its next tick.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds from Dia25.timePause; the progress formula divides by it, so
     * zero is not allowed.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, left, right and onPause set this flag, and only left and right also set
     * isCanceled; continue clears both, and each timer stops on either.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; it is 0 until such a
     * tick, and continue restarts the countdown from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise (Dia25.ejercicio06), spoken when the left control goes back to
     * M6; the four following fields describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio06;
        ejercicioName = Dia25.ejercicio07;
        ejercicioDesc = Dia25.desc07;
        ejercicioGif = Dia25.gif07;
        ejercicioVideo = Dia25.video07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        /**
         * Start animated gif
         */
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // GifImageView takes raw bytes, so the whole asset is read into memory; an IOException
            // is swallowed, leaving no GIF while later startAnimation calls still run.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icon = (ImageView) view.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints just the icon's shape red; the layout height becomes 100 pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        LinearLayout layoutbtn = (LinearLayout) view.findViewById(R.id.info);
        // These final copies let the listener below use the values as they stood when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        layoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, which stays paused on return until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia25.timePause isn't a plain integer
        // string.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so the remaining time drains toward the other end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir a milisegundos
        long duracion = duration * 1000;

        ImageView fPausa = (ImageView) view.findViewById(R.id.pausa);
        fPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts depend on the "voz" preference and the whistle on "pito"; both
                // count as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView fRestart = (ImageView) view.findViewById(R.id.left);
        fRestart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags first makes the old timer cancel on its next tick rather than
                // load M7 over M6 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise's screen, announcing its name.
                loadFragment(new M6());
            }
        });

        ImageView fStop = (ImageView) view.findViewById(R.id.right);
        fStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the pause early and opens M7, announcing this exercise.
                loadFragment(new M7());
            }
        });

        ImageView fContinue = (ImageView) view.findViewById(R.id.continuar);
        fContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping during a running countdown never starts a
                // second timer.
                if (!isPaused) return;
                // The stored timer is cancelled before being replaced so two timers never run
                // together.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remaining time: paused with 2600 ms left, the new timer
                // runs 2600 ms and the display resumes at 2.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String hms = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(hms);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish only loads M7: no whistle, no announcement and no reset of
                        // the bar, unlike the first timer's.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 3900 ms shows "3".
                    String hms = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(hms);
                    // Percent of the rest still left: with a 20-second pause the divisor is 200,
                    // so 20000 ms gives 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A raised flag cancels the timer here, so onFinish never navigates
                    // afterwards.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF; a countdown halted by onPause needs continue to run again.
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
        // Pausing through the flag lets the running timer cancel itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so the fragment must be attached; the new fragment replaces the
        // content_main container's current one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; each recreated view builds its own.
        ttsManager.shutDown();
    }
}
