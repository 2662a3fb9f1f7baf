/*
 * Runs the timed "get ready" pause before the exercise held in WaEnt03's 03 fields, then hands the
 * screen over to M3. onCreateView fills the shared pause layout from static WaEnt03 fields, wires
 * the buttons and starts a countdown of WaEnt03.timePause seconds. The buttons and the lifecycle
 * callbacks stop the countdown by setting isPaused or isCanceled, which the timer checks on each
 * tick and in onFinish. continuar starts a fresh timer from timeRemaining. Each way forward or
 * back goes through loadFragment: M2 for the previous exercise, and M3 for this one when the user
 * skips or the countdown ends.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.WaEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Both timers read these flags on every tick and in onFinish. Pausing only sets a flag;
     * isCanceled also marks that the user already navigated away.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. continuar resumes from here, and the value
     * stays 0 until one such tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous entry (02) supplies only the name announced on going back; entry 03 supplies
        // everything shown here.
        ejercicio0Name = WaEnt03.ejercicio01;
        ejercicioName = WaEnt03.ejercicio02;
        ejercicioDesc = WaEnt03.desc02;
        ejercicioGif = WaEnt03.gif02;
        ejercicioVideo = WaEnt03.video02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Asset path from WaEnt03. A failed open or read is swallowed, so the screen just
            // shows no animation.
            byte[] buttonByte = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(buttonByte);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the third step indicator in red. The height of 100 is in raw pixels.
        ImageView ic_ejer = view.findViewById(R.id.ejer2);
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        ic_ejer.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        ic_ejer.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // The info panel pauses the countdown without a voice cue. The user must press
                // continuar after coming back from the detail activity.
                isPaused = true;
                Intent detailActIntent = new Intent(getContext(), DetailActCls.class);
                detailActIntent.putExtra("titulo", titu);
                detailActIntent.putExtra("desc", des);
                detailActIntent.putExtra("gif", g);
                detailActIntent.putExtra("video", v);
                P2.this.startActivity(detailActIntent);
            }
        });


        // get prepare time
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // get the prepare time from WaEnt03
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal count of seconds, or parseInt throws NumberFormatException.
        // The progress formula below divides by it.
        duration = Integer.parseInt(WaEnt03.timePause);

        // setup timer ui
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill runs from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // speech read
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // start timer, seconds -> milliseconds
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices the flag on its next tick and cancels itself, keeping
                // the last timeRemaining. "voz" defaults to true when unset.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer and keep its onFinish from also loading a
                // fragment. The previous exercise (02) is announced before M2 takes over.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward is like a normal finish without the whistle: this exercise is
                // announced and M3 is shown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so one press cannot start a second timer beside a running
                // one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Runs only the remaining time but still scales progress by the full duration, so
                // the bar continues from its position. On finish it opens M3 without whistle or
                // voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full pause still left. With 20 s and 5000 ms left,
                            // 5000 / (20*10) = 25.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts at once with the full pause as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 3400 ms shows 3.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // onFinish has no tick check of its own, so a paused or canceled screen is caught
                // here before the whistle, the voice or navigation. "pito" also defaults to true.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forced to zero, since the last tick may have left some progress showing.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif when the fragment starts again, whether or not the countdown is still
        // paused.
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
        // Backgrounding freezes the countdown. Only continuar restarts it.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached to an activity. It swaps the content_main container's fragment
        // for the given one.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the TTSManager created in onCreateView, so each view gets its own instance
        // and releases it when the view goes.
        ttsManager.shutDown();
    }
}
