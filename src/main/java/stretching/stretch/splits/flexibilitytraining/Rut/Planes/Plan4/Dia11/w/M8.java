/*
 * Runs one timed exercise screen. onCreateView reads the exercise's title, GIF and detail data
 * from Dia11's static fields, wires the info, continue, pause, left and right controls, and starts
 * a countdown that ticks every 100 ms. All controls and timers share the isPaused, isCanceled and
 * timeRemaining fields. Pausing only raises a flag; the running timer cancels itself on its next
 * tick, and continue starts a new timer from the last recorded remaining time. When a countdown
 * ends unpaused, onCountdownFinish whistles, announces the next exercise and swaps in P9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.p.P9;

/**
 * Exercise 8 of Plan4 Dia11. It counts down Dia11.timeSerie seconds, then hands over to P9.
 */
public class M8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause. The click handlers never stop the timer themselves;
     * each tick reads this flag and cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the right button, so the timer still alive after P9 is loaded neither ticks
     * on nor reaches onCountdownFinish a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 8's data and the next exercise's name are read once from Dia11's static fields,
        // so later reassignments there don't reach this screen.
        ejercicio = Dia11.ejercicio08;
        desc = Dia11.desc08;
        gif = Dia11.gif08 ;
        video = Dia11.video08;
        ejercicioNext = Dia11.ejercicio09 ;
        TextView tituloTextView = contentView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = (GifImageView) contentView.findViewById(R.id.gifImageView);

        // The whole GIF asset is read into memory. If it can't be opened, the IOException is
        // swallowed and onCreateView carries on without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageViewEjer1 = (ImageView) contentView.findViewById(R.id.ejer8);
        imageViewEjer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewEjer1.getLayoutParams();
        layoutParams.height = 100;
        layoutParams.height = 100;
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.info);
        // Opening the details pauses the countdown. Coming back restarts only the GIF in onStart,
        // so the user must press continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia11.timeSerie must be a decimal integer of seconds; Integer.parseInt throws
        // NumberFormatException for anything else.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuarImageView = contentView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps while running can't start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer over the time left at the pause, with the same tick and
                // finish logic as the first; for example, paused at 12400 ms it runs 12400 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Puts the remaining time on a 0 to 100 scale: with duration 30, 30000
                            // / 300 = 100 at start and 15000 / 300 = 50 halfway. Integer division
                            // makes 14950 give 49.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only when the voz preference is on, which counts as true if never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pauseImageView = contentView.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = contentView.findViewById(R.id.left);

        // Left behaves exactly like pause here and stays on this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = contentView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap, so the running timer cancels on its next tick
                // and its onFinish returns early instead of loading P9 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });
        progressBar = contentView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = contentView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalMillis = duration * 1000;
        // Starts as soon as the view is built; textView and progressBar are assigned just above
        // because every tick writes to them.
        countDownTimer = new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return contentView;
    }
    /**
     * Restarts the GIF only; a countdown stopped by onPause stays stopped until continue.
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
    /**
     * Leaving the foreground counts as a pause, so the timer cancels on its next tick and
     * timeRemaining keeps the point to resume from.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Reached only from an onFinish that saw neither flag. It empties the bar, whistles if the
     * pito preference is on (default true), announces the next exercise if voz is on, then loads
     * P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + this.ejercicioNext);
        }
        loadFragment(new P9());
    }
    /**
     * Replaces the content of R.id.content_main in the host activity; the fragment must be
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the text-to-speech engine built in onCreateView; a new one is made if the view is
     * created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
