/*
 * Runs the rest countdown shown before exercise six of the Dia20 routine, taking that exercise's
 * name, description, GIF asset and video from static fields of Dia20. One CountDownTimer at a time
 * drives the on-screen seconds and the progress bar. The shared isPaused and isCanceled flags make
 * a running timer cancel itself on its next tick, and timeRemaining carries the last ticked value
 * so the continue button can start a fresh timer from there. When the countdown ends, or the user
 * steps forward or back, loadFragment swaps M6 or M5 into the activity's content_main container.
 * Voice prompts and the whistle are gated by the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the countdown and is cleared only by the continue button; isCanceled marks
     * that the user navigated away, so a pending onFinish does nothing. timeRemaining is the
     * milliseconds left at the last live tick.
     */
    private boolean isPaused = false, isCanceled = false; private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref; private int duration;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extra) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio05;
        ejercicioName = Dia20.ejercicio06;
        ejercicioDesc = Dia20.desc06;
        ejercicioGif = Dia20.gif06;
        ejercicioVideo = Dia20.video06;

        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The whole asset is read into memory and handed to the GIF view; if the asset cannot be
        // opened, the exception is swallowed and the view shows no animation.
        try {byte[] inputStreamBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));gifImageView.setBytes(inputStreamBytes);
            gifImageView.startAnimation();} catch (IOException ex) {}

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Changes the existing params object in place, setting the marker icon's height to 100
        // pixels for the next layout pass.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();params.height = 100;

        // Final copies let the anonymous listener below capture these values.
        final String titu = ejercicioName,desc = ejercicioDesc,gif = ejercicioGif,video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before opening the detail screen keeps the countdown from running out
                // while that activity is in front; the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is stored as a string of whole seconds; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it empties from the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timerDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so voice prompts play until the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick and keeps its
                // onFinish from loading a second fragment.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name); }

                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored while the countdown is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);ttsManager.initQueue(text);}
                gifImageView.startAnimation(); isPaused = false; isCanceled = false;

                // Restarts from the last ticked value rather than the full duration; this finish
                // goes straight to M6, without the whistle or spoken name that the first timer
                // plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time from 100 down to 0. With a duration of 10,
                            // the full timer is 10000 ms, and at 7500 ms left the progress is 7500
                            // / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Initial countdown over the full pause, ticking every 100 ms; for example, a timePause of
        // "15" gives 15000 ms.
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14900 ms left displays as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Returns when the user paused or navigated away, so leaving the screen never
                // triggers the sound, the speech or the navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }
    private GifImageView gifImageView;
    @Override public void onStart() { super.onStart(); gifImageView.startAnimation(); }
    @Override public void onStop() { super.onStop(); gifImageView.stopAnimation(); }
    /**
     * Treats leaving the foreground as a pause: the running timer cancels on its next tick and
     * stays stopped until the continue button is pressed.
     */
    @Override public void onPause() { super.onPause(); gifImageView.stopAnimation(); isPaused = true; }
    /**
     * Replaces whatever fragment occupies content_main; it calls getActivity(), so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); transaction.replace(R.id.content_main, fragment); transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView when the view is torn down.
        ttsManager.shutDown();
    }
}
