/*
 * Shows a timed get-ready pause before the second exercise of Dia10. It reads that exercise's
 * name, description, GIF asset and video from static fields of Dia10, plays the GIF, and counts
 * down Dia10.timePause seconds on a progress bar and a text label. The flags isPaused and
 * isCanceled are shared by every click handler and both timers: each tick checks them and cancels
 * its timer once either is set, while timeRemaining keeps the last ticked value so continuar can
 * start a fresh timer from there. When the countdown ends unpaused, the screen is replaced with
 * M2; the left and right arrows jump to M1 or M2 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the preceding exercise (ejercicio01), spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in whole seconds, parsed from Dia10.timePause; also the base of the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * isPaused stops tick updates and finish navigation until continuar clears it; isCanceled is
     * set only by the arrow buttons, which leave this screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar starts its new timer with this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running, kept so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is the exercise before this pause and 02 the one it leads into; the values are
        // read again on every view creation.
        ejercicio0Name = Dia10.ejercicio01;
        ejercicioName = Dia10.ejercicio02;
        ejercicioDesc = Dia10.desc02;
        ejercicioGif = Dia10.gif02;
        ejercicioVideo = Dia10.video02;

        TextView textTit = (TextView) view.findViewById(R.id.titulo);
        textTit.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // mostrar el gif animado
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the view
            // gets no GIF bytes, while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // setear el icono

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer2);

        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams sizes are in pixels, so this is 100 px rather than 100 dp.
        ejerImage.getLayoutParams().height = 100;

        // Final copies captured by the listener below and sent as Intent extras under the keys
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ejerLayout = (LinearLayout) view.findViewById(R.id.info);
        ejerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning, since only continuar clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // preparate
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; for example "10"
        // gives duration 10 and millisInFuture 10000.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        // pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the old timer neither updates the views nor runs its
                // navigation after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        // right
        ImageView right = (ImageView) view.findViewById(R.id.right);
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

        // continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated presses cannot start a second timer beside a
                // running one.
                if (!isPaused) return;
                // The old timer is cancelled here because the flags are cleared below, and it
                // would otherwise keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining; for example, paused at 4300 ms left in a 10-second
                // pause, the label reads 4 and the bar 43.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int)(millisUntilFinished /(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused timer is never reused, because continuar creates a fresh
                            // one.
                            cancel();
                        }
                    }

                    // This finish path plays no whistle and speaks nothing before loading M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Started while the view is still being built, so the pause counts from creation.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause left: ms / (duration*10) equals ms*100 /
                    // (duration*1000); 7500 ms of a 10-second pause gives 75.
                    int progress = (int)(millisUntilFinished /(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Guards against a finish arriving after a pause or arrow press set a flag between
                // ticks.
                if (isPaused || isCanceled) return;

                // Both the whistle and voice preferences default to true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, whatever isPaused says; the
        // countdown does not resume here.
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
        // Leaving the screen pauses the countdown, which the user must resume with continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills content_main in the host activity; commit schedules the swap
        // rather than running it at once.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; each new view creates its own instance.
        ttsManager.shutDown();
    }
}
