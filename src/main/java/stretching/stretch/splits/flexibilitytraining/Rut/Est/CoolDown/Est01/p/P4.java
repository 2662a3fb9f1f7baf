/*
 * Drives the countdown screen before the cool-down entry held in CoolEnt01's fields numbered 04,
 * moving on to M4 when the pause runs out. onCreateView fills the title and GIF, wires the info,
 * pause, left, right and continue buttons and starts a CountDownTimer. Its ticks refresh the
 * seconds shown, the progress bar and timeRemaining while the shared isPaused and isCanceled flags
 * are clear. Continue restarts from timeRemaining, and the left and right buttons go to M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.w.M4;

public class P4 extends Fragment {
    /**
     * Rest time in seconds from CoolEnt01.timePause, reused as the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager       = null;
    /**
     * Set by pause, info, onPause and the arrow buttons, cleared by continue; the timers only
     * notice at their next tick.
     */
    private boolean isPaused            = false;
    private boolean isCanceled          = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Remaining milliseconds from the last tick that ran unpaused; continue starts its new timer
     * from here, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Replaced by continue after canceling the old instance, so at most the newest timer keeps
     * ticking.
     */
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the entry before this one, spoken only on the left button's move to M3.
        ejercicio0Name =        CoolEnt01.ejercicio03;
        ejercicioName =         CoolEnt01.ejercicio04;
        ejercicioDesc =         CoolEnt01.desc04;
        ejercicioGif =          CoolEnt01.gif04;
        ejercicioVideo =        CoolEnt01.video04;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into a byte array for the view; on IOException nothing is
        // shown and setup continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer4 = view.findViewById(R.id.ejer4);

        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses without setting isCanceled before opening the detail activity, so the countdown
        // waits for continue afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);

                mIntent.putExtra("titulo",  titu);
                mIntent.putExtra("desc",    des);
                mIntent.putExtra("gif",     gif);
                mIntent.putExtra("video",   video);

                startActivity(mIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(CoolEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar shrink toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = 1000*duration;

        ImageView mPausa= view.findViewById(R.id.pausa);
        // Halts the animation and countdown; sn_pause is spoken when the "voz" preference is true
        // or absent.
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so the old timer cancels itself and its onFinish cannot also load
        // a fragment after M3 is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused    = true;
                isCanceled  = true;
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused    = true;
                isCanceled  = true;
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                loadFragment(new M4());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        // Speaks sn_weiter if "voz" allows, clears both flags, cancels the previous timer and
        // starts one for timeRemaining. When it finishes it only loads M4, with none of the
        // whistle, spoken name or bar reset of the first timer.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                if (timer != null) timer.cancel();
                timer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) this.cancel();
                        else {
                            textView.setText(String.valueOf(l/1000));
                            int progressStatus = (int) (l/(duration*10));
                            progressBar.setProgress(progressStatus);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                timer.start();

            }
        });

        timer = new CountDownTimer(millisInFuture,100) {
            @Override
            public void onTick(long l) {

                // The flag check here is what stops the countdown; a canceled timer leaves
                // timeRemaining at its last unpaused value.
                if (isPaused || isCanceled) this.cancel();
                else {
                    textView.setText(String.valueOf(l/1000));
                    // Percent of rest remaining. With duration 10 and l = 7500: 7500/100 = 75, and
                    // the text shows 7.
                    int progressStatus = (int) (l/(duration*10));
                    progressBar.setProgress(progressStatus);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // With no pause or cancel, it plays the whistle when "pito" allows, speaks the
                // entry name when "voz" allows, clears the bar and loads M4.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        timer.start();

        return view;
    }
    /**
     * Resumes only the GIF; the countdown stays halted since onPause set isPaused.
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
        isPaused = true;

    }
    /**
     * Puts the given fragment into R.id.content_main in place of this one, with no back-stack
     * entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
