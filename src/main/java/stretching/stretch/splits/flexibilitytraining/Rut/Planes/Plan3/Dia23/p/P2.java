/*
 * Shows the rest countdown between exercise 01 and exercise 02 of Dia23, reading the name,
 * description, GIF asset and video from Dia23's static fields. onCreateView builds the screen,
 * wires the buttons and starts the first countdown. Each unpaused tick writes the seconds left,
 * the bar and timeRemaining, and a clean finish whistles, speaks the next name and swaps in M2.
 * Pause, info and onPause only raise isPaused, and the running timer then cancels itself on its
 * next tick. Continue resumes from timeRemaining with a fresh timer.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M2;

/**
 * Rest screen before exercise 02 of Dia23. It counts down Dia23.timePause seconds, then replaces
 * itself with M2. Continue cancels the stored timer before it starts a new one; otherwise
 * isPaused and isCanceled are the only way to stop one.
 */
public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds; tick handlers also divide by it to turn milliseconds left
     * into a bar value.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by Continue; a tick that
     * sees it cancels its timer, and onFinish then returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this fragment at once, so a timer still running
     * cannot load another fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, where Continue restarts. It stays 0 if a pause
     * comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so Continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise's name, spoken when the left arrow goes back to M1.
        ejercicio0Name = Dia23.ejercicio01;
        ejercicioName = Dia23.ejercicio02;
        ejercicioDesc = Dia23.desc02;
        ejercicioGif = Dia23.gif02;
        ejercicioVideo = Dia23.video02;
        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory; an IOException is swallowed, leaving the view
        // blank while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}
        // Marks this exercise's step icon, ejer2, in red and sets its height in its layout params
        // to 100.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height=100;
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest, so the user must press Continue on
                // return.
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
        // Dia23.timePause must be decimal integer text, or parseInt throws NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Length of the first timer in milliseconds, e.g. "30" gives 30000.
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
                // Flags go up before the swap so the running timer cancels on its next tick and
                // its onFinish cannot load M2 over M1.
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so taps during a running countdown start no extra timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with the same tick rule; unlike the first timer, its
                // finish plays no whistle, speaks nothing and does not clear the bar before
                // loading M2.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the pause duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick after pause or cancel stops this timer, so timeRemaining
                            // keeps the last unpaused value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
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
                if (isPaused || isCanceled) return;
                Boolean pito = sharedPref.getBoolean("pito",true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF when the fragment is visible again, such as after the detail screen
        // closes; the countdown stays paused until Continue.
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
        // Leaving the screen also pauses the countdown; nothing resumes it except Continue.
        isPaused=true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; the fragment must still be
        // attached because getActivity() is used directly.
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
