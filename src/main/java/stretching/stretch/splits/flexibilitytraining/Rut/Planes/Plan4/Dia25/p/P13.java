/*
 * Builds the rest screen shown before exercise 13 of this day's plan. The screen shows the
 * exercise's title and looping GIF, a link to its detail screen, and a countdown drawn as whole
 * seconds plus a progress bar. The click handlers, the lifecycle callbacks and the two countdown
 * timers share the isPaused and isCanceled flags. Each timer reads those flags on every 100 ms
 * tick and cancels itself when either is set, so no handler stops a timer directly. timeRemaining
 * carries the time left from a paused timer to the one that continuar starts, and every way out
 * goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w.M13;

/**
 * Rest before exercise 13 of Plan4 Dia25. It counts down Dia25.timePause seconds, then loads M13;
 * left goes back to M12.
 */
public class P13 extends Fragment {
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause. Running timers cancel themselves on the next
     * tick once it is true, and continuar does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right. It stops a timer that is still pending from also loading a
     * fragment once this screen has navigated away; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in whole seconds. It scales both the timer length and the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Name of the previous exercise, spoken when left goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio12;
        ejercicioName = Dia25.ejercicio13;
        ejercicioDesc = Dia25.desc13;
        ejercicioGif = Dia25.gif13;
        ejercicioVideo = Dia25.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory. On IOException the GIF view stays empty, but the
        // rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){
        }

        // Tints this exercise's marker red and sets its height to 100 pixels, so the current step
        // stands out.
        ImageView ejer3 = view.findViewById(R.id.ejer13);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pauseView) {

                // Pausing first keeps the countdown from ending and replacing this fragment while
                // the detail screen is open. The user resumes with continuar.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // The same default preferences hold the "voz" and "pito" switches that are read below.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of 20 gives 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pauseView) {
                // The timer is not cancelled here. On its next tick, within 100 ms, it sees
                // isPaused and cancels itself, and timeRemaining keeps the value from the last
                // unpaused tick.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken prompts stay on unless the preference is
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pauseView) {
                // Setting both flags makes the countdown cancel on its next tick and stops its
                // onFinish from loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pauseView) {
                // Skips the rest of the countdown. Setting both flags keeps the old timer from
                // navigating again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                    loadFragment(new M13());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View continuarView) {
                // Ignored while the countdown is running, so a second timer cannot run beside the
                // first.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved time, not the full rest. Example: paused with 7400 ms
                // left, it resumes from 7400.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if ((isPaused) || (isCanceled)) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time as a share of the full rest, from 0 to 100. With
                            // duration 20 the divisor is 200, so 15000 ms gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing here goes straight to the next
                        // exercise, with no whistle or voice.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }

        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if ((isPaused) || (isCanceled)) {
                    cancel();
                } else {
                    // Integer division rounds down to whole seconds: 7400 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with duration 20, 1000 ms left gives 1000 / 200 = 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause, the countdown stays stopped until continuar is
        // pressed.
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
        // Pauses the countdown whenever the fragment leaves the foreground, including when
        // DetailActCls opens.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main in place of whatever is there, which removes
        // this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView. Each new view makes its own.
        ttsManager.shutDown();
    }
}
