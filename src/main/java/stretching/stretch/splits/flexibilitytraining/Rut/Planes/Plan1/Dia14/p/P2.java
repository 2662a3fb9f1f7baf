/*
 * Runs the rest countdown before the second exercise of the Dia14 routine, showing that exercise's
 * title and looping GIF while a timer counts down Dia14.timePause seconds. onCreateView builds the
 * screen and starts the first timer. The click listeners and lifecycle callbacks then steer it
 * through the shared flags isPaused and isCanceled, the saved timeRemaining and the countDownTimer
 * reference. When the countdown ends it may whistle and speak the exercise name, then replaces
 * itself with M2. The arrow buttons jump to M1 or M2 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause. A tick that sees it true
     * cancels its own timer, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so a timer still running neither ticks on nor loads a second
     * fragment; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last counted tick, used as the start value of a resumed timer; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields on Dia14: slot 01 is the previous exercise,
        // and slot 02 is the one this pause leads into.
        ejercicio0Name = Dia14.ejercicio01;
        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If it cannot be opened, the exception is
            // swallowed and the screen runs on without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Opening the detail screen counts as a pause, so the next tick cancels the timer
                // and the user resumes with continue on return.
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


        TextView txt = (TextView) view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn, so the falling progress value empties it from the
        // opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long milliseconds = 1000 * duration;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView izq = (ImageView) view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                // Both flags go up before the swap, so the old timer cancels on its next tick and
                // its onFinish returns without loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView dch = (ImageView) view.findViewById(R.id.right);
        dch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                // Ignored while the countdown is already running, which keeps two timers from
                // running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last saved tick rather than the full pause length. Its onFinish
                // goes straight to M2 without the whistle, speech or bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration * 10 is one hundredth of the total
                            // milliseconds. With duration 30, a tick at 15000 ms gives 15000 / 300
                            // = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // First countdown over the full pause, ticking every 100 ms. The displayed seconds are
        // truncated, so 29950 ms shows 29.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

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

            public void onFinish() {
                // A paused or canceled countdown does nothing when it ends, leaving navigation to
                // the buttons that set the flags.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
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

        // Restarts only the GIF when the fragment becomes visible again; the countdown waits for
        // continue.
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

        // Leaving the foreground stops the countdown just as the pause button does, so it stays
        // stopped after returning until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
