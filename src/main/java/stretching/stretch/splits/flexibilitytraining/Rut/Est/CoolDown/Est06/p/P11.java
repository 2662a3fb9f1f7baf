/*
 * Runs a countdown screen for the CoolEnt06 entries numbered 11. It reads that entry's name,
 * description, GIF and video from CoolEnt06's static fields and counts down timePause seconds on a
 * text view and a reversed progress bar. When the count ends, it swaps in M11. The isPaused and
 * isCanceled flags are shared by the click handlers, the lifecycle callbacks and both timers: a
 * timer cancels itself on its next tick once either flag is set. The continue button then starts a
 * fresh timer from timeRemaining. The arrows cancel the count and jump to M10 or M11, with
 * optional spoken announcements.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.CoolEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Pause length in whole seconds from CoolEnt06.timePause; the progress formula divides by it,
     * so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; while true, a
     * running timer cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen, so a pending timer cannot load a fragment afterwards;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue builds its new timer from
     * this value.
     */
    private long timeRemaining= 0;
    /**
     * Holds what start() returned for the latest timer, so continue can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes entry 10, which is spoken only when the left arrow goes back to
        // M10; the other four fields describe entry 11 shown here.
        ejercicio0Name = CoolEnt06.ejercicio10;
        ejercicioName = CoolEnt06.ejercicio11;
        ejercicioDesc = CoolEnt06.desc11;
        ejercicioGif = CoolEnt06.gif11;
        ejercicioVideo = CoolEnt06.video11;

        TextView titulo =  rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory; if it cannot be opened, the IOException is
            // swallowed and the screen simply has no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException iOException) {
        }

        ImageView ejer= rootView.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels directly on the layout params, before the view is first laid
        // out.
        ejer.getLayoutParams().height=100;

        // Final copies so the anonymous click listener below can capture them.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Raises isPaused so the countdown halts on its next tick while DetailActCls is
                // open; coming back needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titulo2);
                detailActivity.putExtra("desc", desc);
                detailActivity.putExtra("gif", gif);
                detailActivity.putExtra("video", video);
                startActivity(detailActivity);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the 'voz' switch for speech and the 'pito' switch for the end whistle; both count
        // as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer.
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties in the opposite direction as progress drops.
        progressBar.setRotation(180);
        textView =rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int before widening: a timePause of 15 gives 15000.
        long finish = duration * 1000;

        ImageView pause =rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer itself; the flag makes the timer cancel on its
                // next tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left =rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well keeps the live timer's ticks and onFinish from
                // loading M11 after M10 has replaced this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Going back announces entry 10's name rather than this screen's.
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause; pressing it while counting does nothing.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here;
                // otherwise it would keep running alongside the new one once the flags are cleared
                // below.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the full duration, so the count resumes
                // where it stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remainingTime) {

                        if(!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(remainingTime / 1000));

                            int progressTime = (int) (remainingTime / (duration * 10));
                            progressBar.setProgress(progressTime);
                            timeRemaining = remainingTime;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, reaching zero after a resume loads M11 without
                        // the whistle, the spoken name or emptying the bar.
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Initial countdown over the full pause, started as soon as the view is created.
        CountDownTimer timer = new CountDownTimer(finish, 100) {
            @Override
            public void onTick(long remainingTime) {

                if(!isPaused && !isCanceled ){
                    textView.setText(String.valueOf(remainingTime/1000));

                    // Percent of the pause still left, since remainingTime / (duration*10) equals
                    // remainingTime*100 / (duration*1000); with duration 20, 15000 ms left gives
                    // 15000/200 = 75.
                    int progressTime = (int) (remainingTime / (duration * 10));
                    progressBar.setProgress(progressTime);
                    // Updated only on unpaused ticks, so after a pause it matches the last number
                    // shown.
                    timeRemaining = remainingTime;
                }else{
                    // Self-cancel is what actually stops the countdown for pause, info, the arrows
                    // and onPause.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Emptied explicitly because the last tick may have left a value above 0.
                progressBar.setProgress(0);
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped, since onPause left isPaused
        // set.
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
        // Leaving the screen, for example by opening DetailActCls, stops the countdown through the
        // flag; the user resumes it with continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replace swaps out whatever is in content_main, and nothing goes on the back stack, so
        // back does not return here; commit runs asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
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
