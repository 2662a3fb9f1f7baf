/*
 * Runs the countdown shown before exercise 14 of the Dia24 plan. It loads that exercise's title,
 * GIF asset and detail extras from static fields on Dia24, counts down Dia24.timePause seconds,
 * then replaces itself with M14. A running CountDownTimer checks the isPaused and isCanceled flags
 * on each tick and cancels itself when either is set; every button listener and onPause share
 * these flags. Continue starts a fresh timer from the last stored timeRemaining. The left and
 * right buttons leave early for M13 or M14, and the speech helper made in onCreateView is shut
 * down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause and cleared only by continue, which does nothing
     * while this is false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; each onFinish checks it with isPaused so a countdown
     * that was left early does not navigate.
     */
    private boolean isCanceled=false;

    /**
     * Milliseconds left as of the last tick that updated the display; continue restarts from this,
     * so it stays 0 until the first such tick.
     */
    private long timeRemaining=0;
    /**
     * Holds whichever timer was started last, the first one or one made by continue, so continue
     * can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken only when the left button goes back to M13.
        ejercicio0Name = Dia24.ejercicio13;
        ejercicioName = Dia24.ejercicio14;
        ejercicioDesc = Dia24.desc14;
        ejercicioGif = Dia24.gif14;
        ejercicioVideo = Dia24.video14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory; if opening or reading fails, the IOException is
            // swallowed and no animation shows, but the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );

        // Set on the existing layout params before the view is first laid out, so the 100-pixel
        // height applies without a requestLayout call.
        ejer.getLayoutParams().height = 100;

        // Final copies fix the values the info listener will send to DetailActCls.
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag makes the running countdown cancel itself on its next tick. Only
                // continue cancels the stored timer directly.
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titulo2);
                intent.putExtra("desc",desc2);
                intent.putExtra("gif",gif2);
                intent.putExtra("video",video2);
                startActivity(intent);
            }
        });

        TextView textV = rootView.findViewById(R.id.textPausa);
        textV.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as a string; Integer.parseInt throws NumberFormatException if it is not a plain
        // integer.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long milliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference was never saved.
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The timer is not cancelled here; the flags set above make it cancel itself on
                // its next tick.
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown runs are ignored, so repeated taps cannot start
                // overlapping timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Resumes from the stored remainder: pausing at 6400 ms left with duration 10
                // resumes showing 6 seconds and progress 64.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && isCanceled==false) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M14 with no whistle, no
                    // spoken name and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && isCanceled==false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Maps the remaining time onto a 0–100 scale: with duration 30, the total is
                    // 30000 ms, and at 15000 ms left progress is 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                }else{
                    // Reached once pause, info, left, right or onPause has set a flag; this timer
                    // then stops for good, and only continue can start another.
                    this.cancel();
                }
            }

            public void onFinish() {
                // A finish that arrives after a pause or an early exit must not replace the
                // content again.
                if (isPaused || isCanceled) return;
                // The whistle also defaults to on when "pito" is unset.
                if(sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped through onPause stays stopped until continue
        // is tapped.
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
        // The countdown then stops at its next tick, keeping timeRemaining for a later continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while attached; commit schedules the swap of
        // content_main's fragment rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView so each created view releases its speech helper.
        ttsManager.shutDown();
    }

}
