/*
 * Shows the rest countdown between exercise 02 and exercise 03 of Dia23, taking every name,
 * description, GIF asset and video from Dia23's static fields. onCreateView sets up the screen and
 * buttons, then starts a timer whose unpaused ticks update the seconds label, the bar and
 * timeRemaining. A clean finish whistles, speaks the next name and swaps in M3. Pause, info and
 * onPause raise isPaused so the running timer cancels itself at its next tick, and Continue starts
 * a new timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M3;

/**
 * Rest screen before exercise 03 of Dia23. It counts down Dia23.timePause seconds, then replaces
 * itself with M3. Continue cancels the stored timer before it starts a new one; otherwise the
 * isPaused and isCanceled flags are the only way to stop them.
 */
public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, reused by tick handlers as the divisor for the bar value.
     */
    private int duration;
    /**
     * isPaused is lowered only by Continue; isCanceled is raised only by the arrows, which leave
     * this screen, so late timer callbacks do nothing.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds saved at each unpaused tick; 0 until the first one runs.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, cancelled by Continue before it starts a replacement.
     */
    private CountDownTimer activeTimer;
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 02's name, spoken when the left arrow returns to M2.
        ejercicio0Name = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo = Dia23.video03;
        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is read fully into memory; if the asset cannot be opened the view stays empty
        // and the screen carries on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}
        // Highlights step icon ejer3 in red and sets its layout height to 100.
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height=100;
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; Continue is needed to resume it.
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
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs integer text in Dia23.timePause; anything else throws NumberFormatException here.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar fills from the other side and shrinks toward it.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // First timer's length, e.g. "20" gives 20000 ms.
        long duration1 = duration * 1000;
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first means the live timer cancels at its next tick and
                // cannot later replace M2 with M3.
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest and goes straight to M3, announcing exercise 03.
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so extra taps cannot stack timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down what was left; its finish only loads M3, without the whistle, speech
                // or bar reset of the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the pause duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            // A pause or cancel ends this timer at the next tick, freezing
                            // timeRemaining at the last unpaused value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        CountDownTimer countDownTimer = new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            public void onFinish() {
                // A timer ending while paused or canceled leaves the screen unchanged.
                if (isPaused || isCanceled) return;
                Boolean pito = sharedPref.getBoolean("pito",true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, which the last tick may leave above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF on return, for example from the detail screen, while the countdown
        // waits for Continue.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown as well.
        isPaused=true;
    }
    public void loadFragment(Fragment fragment) {
        // Swaps M2 or M3 into content_main; getActivity() must be non-null, so the fragment has to
        // be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
