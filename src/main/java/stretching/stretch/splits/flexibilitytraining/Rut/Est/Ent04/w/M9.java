/*
 * Runs one timed exercise screen. It shows the exercise title and its GIF from assets, counts down
 * WEnt04.timeSerie seconds, and then replaces itself with P10, the same way the Next button does.
 * The two flags isPaused and isCanceled are shared by every timer and click handler. A tick that
 * sees either flag cancels its own timer, which leaves timeRemaining at the last ticked value for
 * Continuar to restart from. Voice cues through TTSManager and the whistle through SoundPool
 * follow the "voz" and "pito" preferences, and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.p.P10;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;


    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    String video;
    String gif;
    String desc;
    String ejercicio;
    String ejercicioNext;
    /**
     * Only Next sets isCanceled, and Continuar clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds 0 until the first tick has run, and Continuar starts its fresh timer from
     * whatever value it holds.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WEnt04.ejercicio09;
        desc = WEnt04.desc09;
        gif = WEnt04.gif09;
        video = WEnt04.video09;
        ejercicioNext = WEnt04.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        try
        {
            // A missing asset is swallowed, and the GIF view stays empty.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) { }


        // These values are copied into effectively-final locals for the info click listener to
        // capture.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejercicio1 = view.findViewById(R.id.ejer9);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels and is set before the view is attached, so the first layout
        // pass uses it.
        ejercicio1.getLayoutParams().height = 100;
        ejercicio1.getLayoutParams().height = 100;

        LinearLayout layoutInfo = view.findViewById(R.id.info);

        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown, and it resumes only through
                // Continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a whole number of seconds above zero. parseInt throws on
        // non-numeric text, and this value is also the divisor of the progress formula.
        duration = Integer.parseInt(WEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar does nothing while a countdown is running, so a second timer is never
                // started over a live one.
                if (!isPaused) return;
                // The old timer is cancelled so that two timers never tick at once.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf( millisUntilFinished / 1000));
                            // The progress is a percentage of the full duration. With duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused or cancelled must not advance to the next
                        // screen.
                        if (isPaused || isCanceled) return;

                        onCountdownFinish();

                    }
                }.start();

                String text = "";

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                String text = "";
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // This behaves exactly like the pause button, and no other fragment is loaded.
        ImageView stopIzq = view.findViewById(R.id.left);
        stopIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                String text = "";
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView resume = view.findViewById(R.id.right);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer stops at its next tick, and its
                // onFinish is skipped once this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                String text = "";
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    text = getResources().getString(R.string.pausa);

                    // The next exercise name is appended directly after the pausa string, with no
                    // separator.
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());

            }
        });

        // These views must be assigned before the timer below starts, because its first onTick
        // writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so its shrinking fill recedes toward the opposite end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The duration is turned into milliseconds, so 30 seconds becomes 30000. Each tick comes
        // every 100 ms, which keeps the bar and the seconds label in step.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Once either flag is set, the next tick stops this timer instead of updating the
                // views.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown. onStart restarts only the GIF, so the timer waits
     * for Continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment. getActivity is used here, so this
     * must run while the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Runs only when an unpaused, uncancelled timer reaches zero. It empties the bar, plays the
     * whistle, announces the next exercise and moves on to P10. Apart from the whistle, this
     * matches the Next button.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        String text = "";
        boolean voz = sharedPref.getBoolean("voz", true);

        if (voz) {
            text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P10());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView builds a new TTSManager, so the one from this view is shut down here.
        ttsManager.shutDown();
    }


}
