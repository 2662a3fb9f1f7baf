/*
 * Runs the timed get-ready pause shown before exercise 6 of day 22. It reads the exercise's name,
 * description, GIF asset and video from static fields of Dia22 and counts down Dia22.timePause
 * seconds. The countdown ticks every 100 ms and writes to the shared timeRemaining, while isPaused
 * and isCanceled let buttons and lifecycle events stop the running timer at its next tick.
 * Continuing builds a fresh timer from timeRemaining. Finishing or the arrow buttons replace this
 * fragment with M5 or M6 in content_main, with speech and whistle cues gated by the "voz" and
 * "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause. Both kinds of timer check it on every tick and
     * cancel themselves, so the listeners can stop a countdown just by setting the flag.
     */
    private boolean isPaused = false;
    /**
     * Marks that navigation has started, so a pending tick or onFinish of the old timer cannot
     * load another fragment after left or right already replaced this one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. Continuar restarts from here, so a pause loses
     * at most the time since that tick (under 100 ms).
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continuar can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentHolder = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name taken from Dia22.ejercicio05 and spoken when the left arrow leads to M5.
        ejercicio0Name = Dia22.ejercicio05;
        ejercicioName = Dia22.ejercicio06;
        ejercicioDesc = Dia22.desc06;
        ejercicioGif = Dia22.gif06;
        ejercicioVideo = Dia22.video06;

        TextView titulo = (TextView) parentHolder.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) parentHolder.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // The GIF is read from the app assets by its path. If opening fails, the IOException
            // is ignored and the view stays blank while the countdown still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejercicios = (ImageView) parentHolder.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is written in pixels straight into the layout params before the first layout
        // pass, enlarging the red icon for this exercise.
        ejercicios.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener use the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) parentHolder.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) parentHolder.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws. It is the pause length
        // in seconds and must be positive, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) parentHolder.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) parentHolder.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The engine created here is released in onDestroyView.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a 10 s pause starts the first timer at
        // 10000 ms.
        final long start = duration * 1000;

        ImageView pausa = (ImageView) parentHolder.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag is enough: the running timer notices it at its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) parentHolder.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replace, so the old timer cancels at its next tick
                // and its onFinish returns early instead of loading M6 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) parentHolder.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) parentHolder.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left; for example, paused with 6400 ms remaining, this
                // timer runs 6400 ms. Its onFinish goes straight to M6, without the whistle and
                // spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percentage of the whole pause still left: with duration 10
                            // and 7500 ms remaining, 7500 / 100 = 75, while the label shows 7500 /
                            // 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick ends further ticks and prevents
                            // onFinish from doing any navigation.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First countdown over the full pause, started as soon as the view is built.
        CountDownTimer countDownTimerInicial = new CountDownTimer(start, 100) {

            @Override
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

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave the bar above zero, so it is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        };
        // The started timer is kept so that continuar can cancel it.
        countDownTimer = countDownTimerInicial.start();

        return parentHolder;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again. The countdown is not resumed
        // here; it waits for continuar.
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
        // Leaving the foreground pauses the countdown at its next tick, so the screen cannot
        // advance unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Swaps whatever occupies content_main for the given fragment. It needs getActivity to be
        // non-null, so it must run while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView; each new view creates its own manager.
        ttsManager.shutDown();
    }
}
