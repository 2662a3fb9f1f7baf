/*
 * Runs the rest countdown shown before the eighth exercise of the Dia28 routine, then swaps itself
 * for M8 in the content_main container. onCreateView reads the exercise texts and the pause length
 * from Dia28's static fields, loads the GIF, wires the buttons and starts a CountDownTimer that
 * ticks every 100 ms. The timers and the buttons share isPaused, isCanceled and timeRemaining:
 * pausing only raises a flag that a timer checks on its next tick, and continuar starts a new
 * timer from the last stored remaining time. The left and right arrows leave at once for M7 or M8,
 * and speech and the whistle follow the "voz" and "pito" preferences, both on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds exercise 07's name, spoken when the left arrow goes back to M7; the
     * other four describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; it sets the timer length and is also the divisor base for the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pausa, info, both arrows and onPause; every running timer reads it on each tick
     * and cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and cleared again by continuar, so a timer left running after
     * navigation stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; it stays 0 until a first tick runs, and it seeds
     * the timer that continuar creates.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continuar can cancel the current timer before it starts a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName = Dia28.ejercicio08;
        ejercicioDesc = Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be read, the exception is swallowed, the GIF stays empty and the
            // countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView itemImage = (ImageView) rootView.findViewById(R.id.ejer8);
        itemImage.setImageResource(R.drawable.ic_ejercicios);
        itemImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp.
        itemImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes; only continuar
                // restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video",v );
                startActivity(intent);
            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 20-second pause gives 20000 ms.
        final long endSum = duration * 1000;


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Only the speech and the GIF react at once; the countdown stops on its next
                    // tick, because of the flag.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags make any running timer cancel itself on its next tick, which is at
                // most 100 ms later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise because this arrow returns to M7.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so two timers never run at the
                // same time.
                if (!isPaused) return;
                // Cancelling here stops the old timer at once, before the flags are cleared below;
                // otherwise it could start ticking again.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. Unlike the first timer, this one's onFinish plays no
                // whistle or speech and does not reset the bar before it loads M8.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors, so 2999 ms shows "2".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the pause still left: with duration 30 and 12000 ms left,
                            // 12000 / 300 = 40; at the start it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer that finishes after a pause or a navigation must not load M8 a
                        // second time.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());
                    }
                }.start();
            }
        });

/*
 * Declare an new countdown timer to animate progress bar
 *
 * Param 1 = Total running time (milliseconds)
 *
 * Param 2 = Time between the ticks (milliseconds)
 */

        countDownTimer = new CountDownTimer(endSum, 100) {
            // Each live tick also stores timeRemaining, which is the value continuar resumes from.
            public void onTick(long millisUntilFinished) {
                // Checked on every tick; apart from continuar, only the flags stop this timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle marks the end of the rest before the exercise name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small value the last tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts whenever the fragment becomes visible again, even while the countdown
        // is paused.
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
        // Leaving the screen pauses the countdown, and it resumes only through continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It needs the fragment to be
     * attached, because getActivity is used here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the
        // Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        // commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made each time the view
        // is built.
        ttsManager.shutDown();
    }
}
