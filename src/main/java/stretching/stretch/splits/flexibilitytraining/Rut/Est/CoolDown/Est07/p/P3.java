/*
 * Shows the countdown that comes before the third exercise of the CoolEnt07 routine, reading that
 * exercise's name, description, GIF asset and video from CoolEnt07's static fields. onCreateView
 * lays out the screen, hooks up the buttons and starts a 100 ms tick timer that runs
 * CoolEnt07.timePause seconds; when it completes, the fragment swaps itself for M3. Clicks and
 * onPause only set the shared isPaused/isCanceled flags, and the running timer cancels itself when
 * a tick sees them. Continue builds a fresh timer from timeRemaining, the count saved by the last
 * tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.CoolEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w.M3;

public class P3 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, forward and onPause; each tick and onFinish check it before
     * counting on or navigating.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or forward; continue lowers it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; continue counts down from it, so a pause at 4200 ms
     * left resumes from 4200.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise, announced when going back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 02 is the exercise before this rest; the 03 entries describe the one that follows
        // it.
        ejercicio0Name = CoolEnt07.ejercicio02;
        ejercicioName = CoolEnt07.ejercicio03;
        ejercicioDesc = CoolEnt07.desc03;
        ejercicioGif = CoolEnt07.gif03;
        ejercicioVideo = CoolEnt07.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is dropped and the GIF stays empty.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer3 icon with a red SRC_IN tint and a layout height of 100 pixels.
        ImageView ejercicio3 = view.findViewById(R.id.ejer3);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejercicio3.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Showing the details also pauses the countdown, and it does not resume until continue is
        // pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a non-integer timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(CoolEnt07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds to count, e.g. a duration of 30 gives 30000.
        long total = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The flag takes effect on the timer's next tick, at most about 100 ms later.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the old timer's onFinish from loading M3 after M2 has
                // replaced this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips straight to M3 and speaks the name of the exercise it starts.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the countdown is running does nothing, so two timers never run at
                // once.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; when this timer ends, it opens M3 without the
                // whistle or the spoken name used by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, rounded down: 6900 ms shows "6".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10 turns the ms left into a percentage: with a
                            // duration of 10, 7500 ms gives 7500/100 = 75.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // When the pause ends naturally, the whistle and the spoken exercise name each
                // play only if their preference ("pito", "voz") is on, which is the default.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
     * Sets isPaused so the countdown halts itself while the fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Swaps the given fragment into content_main; this needs an attached activity, since
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Frees the TTS engine created in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
