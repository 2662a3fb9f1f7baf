/*
 * Counts down the rest before the M13 screen, filling its labels from the exercise-13 fields of
 * EstMusc02: title, looping GIF from assets, and a timer of EstMusc02.timePause seconds ticking
 * every 100 ms. When that timer ends it may whistle and speak the exercise name, then puts M13 in
 * place of itself. Pause, info, previous and next all halt the countdown by setting isPaused or
 * isCanceled, which each live tick checks before cancelling itself. Every unpaused tick saves
 * timeRemaining, which Continue uses as the length of its new timer. The lifecycle methods depend
 * on the GIF view and TTS manager created in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M13;

public class P13 extends Fragment{

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is spoken only when the left control returns to M12; the remaining four
     * describe the upcoming exercise and go to the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Whole seconds of rest; used for the first timer length and as the base of the progress
     * divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Continue cancels the stored timer before it starts a new one. Each tick reads these flags and
     * cancels itself, so a pause lands within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the last unpaused tick, and 0 before any tick; Continue's timer
     * starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so Continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIO ANTERIOR
        ejercicio0Name = EstMusc02.ejercicio12;
        //EJERCICIO ACTUAL
        ejercicioName = EstMusc02.ejercicio13;
        ejercicioDesc = EstMusc02.desc13;
        ejercicioGif = EstMusc02.gif13;
        ejercicioVideo = EstMusc02.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the exception is swallowed and only the GIF is
        // missing; the countdown runs as normal.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Highlights this exercise's icon with a colorRojo tint and a fixed height of 100 pixels.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details halts the countdown; onPause sets isPaused as well, so returning
                // needs a press on Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);

                startActivity(i);
            }
        });

        TextView next = (TextView) view.findViewById(R.id.textPausa);
        next.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if timePause is not a plain integer string.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half turn makes the bar drain from the other side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened: 20 seconds becomes 20,000 ms.
        long millisInFuture = duration * 1000;

        /*
         *BUTTONS BEHAVIOR
         */
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on unless stored as false, the same default used
                // by each voice check here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer cancels on its next tick and a pending
                // onFinish bails out, so it cannot swap fragments after this jump.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M13());
            }
        });


        ImageView next2 = (ImageView) view.findViewById(R.id.continuar);
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing Continue during a live countdown cannot stack
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up from timeRemaining: pausing at 4,200 ms left gives a new 4,200 ms
                // timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated: 3,900 ms left reads 3.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share of the whole pause in percent: with duration 20 the
                            // divisor is 200, so 9,000 ms left yields 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer moves to M13 directly, skipping the whistle, voice and
                    // progress reset of the first one.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The initial countdown spans the full pause and begins at once when the view is created.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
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
                // Whistles unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Zeroes the bar, because the final tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown remains halted if onPause set isPaused.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A running timer sees this on its next tick and cancels.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main with no back stack entry; getActivity() must be
     * non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine from onCreateView; a fresh view builds a new one.
        ttsManager.shutDown();
    }

}
