/*
 * Runs the first exercise of the Dia12 routine as a timed fragment. It shows the exercise name and
 * GIF, then counts down Dia12.timeSerie seconds, updating a text counter and a mirrored progress
 * bar every 100 ms. The flags isPaused and isCanceled are shared by every timer and button: a
 * running timer checks them on each tick and cancels itself once either is set, while
 * timeRemaining keeps the last tick's value so the continue button can start a fresh timer from
 * there. When a countdown ends, or the next button is tapped, the fragment speaks the next
 * exercise's name if the voz preference allows and replaces itself with the pause fragment P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.workout;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.pause.P2;

public class M1 extends Fragment {
    /**
     * These are copied from Dia12's 01 fields in onCreateView. ejercicioNext is the 02 name,
     * spoken before the pause.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, back and info buttons and by onPause. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the next button, so a timer that is still running stops without loading P2 a
     * second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused, and 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio01;
        desc = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.desc01;
        gif = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif01;
        video = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.video01;
        ejercicioNext = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio02;

        TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // getContext is attached during onCreateView. A missing GIF asset leaves the view
            // blank and the fragment carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // These final copies let the anonymous info listener below read the values.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer1 = v.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown at its next tick. After returning, the
                // user must tap continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, for example "30" for 30 seconds; any other
        // text makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.timeSerie);

        //start;==========================================================================================
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the fragment is paused, so repeated taps cannot start
                // several timers.
                if (!isPaused) return;
                // The old timer may not have reached its next tick yet, so it is cancelled first
                // to stop two timers from writing to the views.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved time. For example, with a 30 s duration and
                // a pause at 12400 ms, it shows 12 and the bar at 12400/300 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // This gives the percent of the duration still left, using integer
                            // division. With duration 30, l = 30000 gives 30000/300 = 100, and l =
                            // 15000 gives 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_weiter);
                    // Each voz check defaults to true when the preference has never been stored.
                    ttsManager.initQueue(text);
                }
            }
        });

        //pause;==========================================================================================
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //back;==========================================================================================
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow does exactly what pause does: it stays on this exercise and does
                // not go to an earlier one.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        //next;===========================================================================================
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the running timer cancels at its next
                // tick and its onFinish returns early instead of loading P2 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text, text2;
                    text = getResources().getString(R.string.pausa);
                    text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                loadFragment(new P2());
            }
        });
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees while being fed a falling value.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The listeners above only run on later clicks, so ttsManager is set by the time any of
        // them uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, so a duration of 30 gives 30000.
        long millisInFuture = duration * 1000; // convert duration to milliseconds
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    /**
     * onStart and onStop pair the GIF animation with the fragment being visible.
     */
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown at its next tick. Coming back restarts only the
        // GIF, and the timer waits for continue.
        isPaused = true;
    }

    /**
     * Ticks come every 100 ms, so the bar may still show a small value. It is cleared here before
     * the whistle (pito preference) and the spoken announcement.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text, text2;
            text = getResources().getString(R.string.pausa);
            text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // This uses the host activity's fragment manager and the same container as
        // ActivityFrags.loadFragment, so P2 takes M1's place. getActivity is non-null only while
        // the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the init call in onCreateView, so each created view gets its own TTSManager
        // and this view's TTSManager is shut down with it.
        ttsManager.shutDown();
    }
}
