/*
 * Runs the rest countdown shown before exercise 13 of the day. It loads that exercise's data from
 * Dia19, shows its title and GIF, and counts down Dia19.timePause seconds before replacing itself
 * in content_main with M13. The pause, continue, info, back (M12) and skip (M13) buttons share
 * isPaused and isCanceled with the lifecycle and timer callbacks. Except for Continue, which
 * cancels the stored timer, a running count is stopped only when one of those flags is set and its
 * next tick notices it. timeRemaining holds the last unpaused tick so Continue can start a new
 * timer from that point.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M13;

public class P13 extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * True after pause, info, back, skip or onPause, and reset only by Continue. A running timer
     * that sees it true cancels itself, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons just before they replace the fragment, and cleared by
     * Continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer Continue
     * creates. It stays 0 if the pause came before any tick ran.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so Continue can cancel it before creating its
     * replacement.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Previous exercise's name, spoken by the back button on its way to M12.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 12 of Dia19 is the exercise before this pause and entry 13 is the one it leads
        // into.
        ejercicio0Name = Dia19.ejercicio12;
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;

        //Title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the exception is dropped and the screen runs
        // without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // ejercicio imagen
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer13);
        // Gives the view with id ejer13 the colorRojo-tinted icon and a height of 100 pixels, the
        // unit LayoutParams uses.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //Info ejercicios
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout iconim = (LinearLayout) view.findViewById(R.id.info);
        iconim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausing here stops the countdown at its next tick while the detail screen is
                // open. Coming back restarts the GIF via onStart, but the timer stays stopped
                // until Continue.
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

        TextView pausadesc = (TextView) view.findViewById(R.id.textPausa);
        pausadesc.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the decreasing progress value empties the bar from the other
        // end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInSeconds = (long) (duration);
        long milliseconds = timeInSeconds * 1000;

        ImageView icorebotpaus = (ImageView) view.findViewById(R.id.pausa);
        icorebotpaus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops only the animation and sets the flag. The timer cancels itself on its next
                // tick, and timeRemaining keeps the last value counted before the pause.
                gifImageView.stopAnimation();
                isPaused = true;

                // Prompts are spoken unless the "voz" preference is set to false; a missing
                // preference counts as true.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView iconor = (ImageView) view.findViewById(R.id.left);
        iconor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the replace so this fragment's timer cannot later finish
                // and load M13 over M12.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        ImageView iconoi = (ImageView) view.findViewById(R.id.right);
        iconoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early by speaking exercise 13's name and loading M13, the same
                // destination as a finished countdown.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        ImageView contiu = (ImageView) view.findViewById(R.id.continuar);
        contiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which stops repeated taps from running two timers at
                // once.
                if (!isPaused) return;
                // Direct cancel for the case where the old timer has not yet ticked and stopped
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer with the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Apart from Continue, which cancels the stored timer, the flags are the
                        // only way to stop it. It checks them every 100 ms tick and cancels itself,
                        // so onFinish and the screen change never run.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    // This onFinish skips the whistle, the spoken name and the bar reset that the
                    // first timer performs, and only loads M13.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // Initial countdown, started when the view is created, ticking every 100 ms.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 999 ms left shows "0".
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Hundredths of the pause remaining: with duration 20, duration * 10 is 200,
                    // so 10000 ms left gives 50 and 20000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Perform action when the countdown finishes
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(ejercicioName);
                }
                // The last 100 ms tick may leave a small value, so the bar is emptied explicitly
                // before moving on.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on becoming visible without touching isPaused, so a stopped countdown
        // needs Continue.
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
        // Marks the pause so the timer stops at its next tick when the screen goes to the
        // background and cannot change fragments unseen.
        isPaused = true;
    }

    /**
     * Swaps content_main to the given fragment, removing this one and leading to onDestroyView.
     * The transaction is committed, not run synchronously.
     */
    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
