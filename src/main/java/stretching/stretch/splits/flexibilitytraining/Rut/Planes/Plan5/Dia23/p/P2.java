/*
 * Runs the rest countdown shown before one exercise of a daily routine. It reads the exercise's
 * name, description, GIF asset, video and pause length from static fields of Dia23. onCreateView
 * builds the screen, starts a CountDownTimer and wires buttons that share the isPaused and
 * isCanceled flags with the timer callbacks: each tick checks both flags and cancels itself once
 * either is set, and onFinish returns early in that case. Pause, the info panel and onPause set
 * only isPaused, and continuar builds a new timer from timeRemaining. Left, right or a finished
 * countdown replace this fragment through loadFragment, and onDestroyView shuts down the speech
 * engine created in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when stepping back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView;
    /**
     * Set by pause, info, onPause and both arrows; the running timer reads it on each tick and
     * cancels itself, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a timer still pending cannot load a second
     * fragment from its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a running tick, used as the start value when continuar
     * builds a new timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name  = Dia23.ejercicio01;
        ejercicioName = Dia23.ejercicio02;
        ejercicioDesc = Dia23.desc02;
        ejercicioGif = Dia23.gif02;
        ejercicioVideo= Dia23.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the whole GIF asset into memory; if the asset cannot be opened the IOException
            // is dropped and the screen is built with no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icoInfo = view.findViewById(R.id.ejer2);
        icoInfo.setImageResource(R.drawable.ic_ejercicios);
        icoInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels and is set here before the first layout pass.
        icoInfo.getLayoutParams().height = 100;

        // Fixed at creation so the info intent carries this exercise's values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while DetailActCls is open; on return
                // onStart restarts the GIF, but the timer stays stopped until continuar is
                // pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is seconds as text, e.g. "15" gives 15; a non-numeric string makes parseInt
        // throw NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, multiplied as an int before widening, e.g. 15 becomes 15000.
        final long millsUntilFinished = duration * 1000;
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech plays unless it was turned off.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the old timer cancel on its next tick and skip
                // onFinish, so only this click loads a fragment; it speaks the previous exercise's
                // name and switches to a new M1.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the left arrow but announces the upcoming exercise and moves on to a
                // new M2 without waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while running, so a second timer is never started over the first; the
                // old one is canceled before its replacement is built.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would see
                // them set and cancel it.
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Integer division truncates, so 4900 ms left shows "4".
                            String str = String.valueOf(millisUntilFinished/1000);
                            textView.setText(str);
                            // Percent of the pause left: with duration 15 the divisor is 150, so
                            // 7500 ms left gives 50 and 15000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that ends goes straight to M2, without the whistle
                        // or spoken name the first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first run starts at the full pause length, with 100 as the tick interval argument.
        countDownTimer = new CountDownTimer(millsUntilFinished, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    String str = String.valueOf(millisUntilFinished/1000);
                    textView.setText(str);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Stored on each running tick so a later pause can resume from here; if
                    // pausing comes before the first tick, it stays 0.
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true; the whistle and the spoken exercise name mark the
                // switch to M2.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed here.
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
        // Leaving the screen pauses the countdown as the pause button does, but without speech;
        // continuar resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached; the new fragment takes the place of whatever is in content_main.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView, so each created view releases the speech engine it
        // started.
        ttsManager.shutDown();
    }
}
