/*
 * Shows one timed cool-down exercise (the CoolEnt07 entries suffixed 06) and then hands over to
 * the P7 fragment. onCreateView loads the title and the GIF, and runs a countdown of
 * CoolEnt07.timeSerie seconds that drives a text counter and a progress bar. The pause, left and
 * info controls only set isPaused; the running timer sees that flag on its next tick, cancels
 * itself, and leaves the last remaining time in timeRemaining. Continue starts a fresh timer from
 * timeRemaining. Skipping and natural completion both announce the next exercise when the voz
 * preference is on, then replace content_main. The TTS engine is created in onCreateView and shut
 * down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.CoolEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds; it is also the base of the progress divisor.
     */
    private int duration;

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, appended to the spoken announcement when this one ends or is
     * skipped.
     */
    String ejercicioNext;

    /**
     * Checked on every tick, so setting it stops the timer at its next tick rather than cancelling
     * it directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so that neither a later tick nor onFinish of the old timer can
     * start a second transition.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from. It stays 0 until
     * the first tick, so resuming before any tick gives a zero-length timer that finishes at once.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer instance; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Exercise data comes from static fields of CoolEnt07, not from fragment arguments.
        ejercicio = CoolEnt07.ejercicio06;
        desc = CoolEnt07.desc06;
        gif = CoolEnt07.gif06;
        video = CoolEnt07.video06;

        ejercicioNext = CoolEnt07.ejercicio07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // gif is an asset path; if it cannot be read, the IOException is ignored and no animation
        // is shown.
        try {
            byte[] gifByte = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifByte);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies let the anonymous info listener capture the values as they were at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView utiles = (ImageView) view.findViewById(R.id.ejer6);
        utiles.setImageResource(R.drawable.ic_tool_8);
        // Layout height is in pixels, not dp.
        utiles.getLayoutParams().height = 100;
        utiles.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Pauses the animation and the countdown before opening the detail screen; onPause
                // also sets isPaused, so the exercise stays paused on return until continue is
                // pressed.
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

        // Default preferences hold the voz (speech) and pito (whistle) switches, and both count as
        // on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string of seconds; otherwise Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(CoolEnt07.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while running, so a second concurrent timer is never started here.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // The new timer covers only the remaining time: paused at 12,340 ms, it counts
                // 12,340 ms down in 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining share in percent. For duration 30 the divisor is
                            // 300, so 30,000 ms gives 100, 15,000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A paused or skipped timer must not advance to the next fragment.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    M6.this.ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    M6.this.ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only the flag is set; the countdown halts at the timer's next tick, within about
                // 100 ms.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        // Behaves the same as the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    M6.this.ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer neither ticks on nor reaches
                // onCountdownFinish, which would load P7 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    M6.this.ttsManager.initQueue(text);
                }
                loadFragment(new P7());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn reversed while its percent drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // TTS starts before the first timer below, so onCountdownFinish always has an engine to
        // queue speech on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: duration 30 becomes 30,000, counted down in 100 ms steps.
        long timeInMilliseconds = duration * 1000;

        // The first timer starts as soon as the view is built; its tick logic matches the resumed
        // timer's.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused if onPause ran before.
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
        // Leaving the foreground pauses the countdown via the flag; the user resumes with
        // continue.
        isPaused = true;
    }

    /**
     * Runs when an unpaused timer reaches zero. It clears the bar, whistles if pito is on, speaks
     * the pausa string followed by the next name if voz is on, then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            M6.this.ttsManager.initQueue(text);
        }
        loadFragment(new P7());
    }

    /**
     * Swaps the given fragment into content_main. It goes through getActivity(), so it needs this
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
