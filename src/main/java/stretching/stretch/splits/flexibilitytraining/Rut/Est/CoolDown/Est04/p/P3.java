/*
 * Counts down the rest before the third cool-down exercise, pulling its name, description, GIF
 * asset and video from the CoolEnt04 fields numbered 03, with ejercicio02 as the exercise behind
 * it. The timer started in onCreateView ticks at a 100 ms interval, feeding the seconds label and
 * progress bar and storing the remainder in timeRemaining. Pause, info, skip and onPause only
 * raise isPaused or isCanceled. The timer notices at its next tick and cancels itself, and
 * continue then builds a new timer from the stored remainder. A full countdown leads to M3, and
 * left leads back to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should stand still; timers read it each tick rather than being
     * stopped directly by the pause controls.
     */
    private boolean isPaused = false;
    /**
     * Marks that navigation already replaced this screen, so a late tick or onFinish of a live
     * timer does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and changes only on unpaused ticks, so it holds the remainder that continue
     * resumes from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left button returns to its screen.
        ejercicio0Name = CoolEnt04.ejercicio02;
        ejercicioName = CoolEnt04.ejercicio03;
        ejercicioDesc = CoolEnt04.desc03;
        ejercicioGif = CoolEnt04.gif03;
        ejercicioVideo = CoolEnt04.video03;

        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // An asset that cannot be opened leaves the animation empty, since the IOException is
            // caught and ignored.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icono = (ImageView) view.findViewById(R.id.ejer3);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // CoolEnt04.timePause holds the rest length in seconds as text; a non-numeric value throws
        // here.
        duration = Integer.parseInt(CoolEnt04.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so the timer cancels on its next tick and its onFinish cannot
                // load a second fragment after M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining rest and opens M3 at once, announcing the exercise that
                // follows.
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a tap during a running countdown neither restarts it
                // nor adds a second timer.
                if (!isPaused) {
                    return;
                }
                // The old timer is cancelled before its replacement is created.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && ! isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left: with 30 s, 9 000 ms remaining gives
                            // 9000 / 300 = 30. Duration must be greater than zero or this division
                            // throws.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed timer that runs out goes to M3 straight away, skipping the
                        // whistle, the voice prompt and the reset of the bar.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && ! isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Checked again because a pause after the last tick would otherwise still let the
                // screen change.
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

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; a countdown halted by onPause stays halted until continue.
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
        // Pausing the fragment pauses the countdown too, so it cannot reach M3 while the screen is
        // hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container; getActivity() must be
     * non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS created for this view in onCreateView.
        ttsManager.shutDown();
    }
}
