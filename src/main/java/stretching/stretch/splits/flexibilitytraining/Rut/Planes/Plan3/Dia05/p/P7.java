/*
 * Shows the rest period that leads into exercise 07 of Dia05, between the M6 and M7 fragments,
 * with the exercise title, a looping GIF, a seconds counter and a draining progress bar. One
 * countdown of Dia05.timePause seconds starts when the view is built. The pause and info buttons,
 * onPause and the arrows stop it through the isPaused and isCanceled flags rather than by
 * cancelling it directly. Continue restarts it from timeRemaining. Whichever timer finishes while
 * both flags are clear hands control to M7 via loadFragment, and the left arrow goes back to M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M7;

public class P7 extends Fragment {

    /**
     * One instance per view: built in onCreateView and released in onDestroyView. Cues are spoken
     * only while the "voz" preference, which defaults to true, is on.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Filled from Dia05's static fields for exercise 07. ejercicio0Name takes exercise 06's name,
     * which is announced when returning to M6.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia05.timePause. It sets the timer length and the divisor for the
     * progress percentage.
     */
    private int duration;
    /**
     * Shared stop signal. Every tick and every onFinish of either timer reads it, so a single
     * assignment halts the countdown.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrows, so a still-scheduled onFinish cannot replace
     * the screen the user chose.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed on each tick with the milliseconds left; it is the starting length of the timer
     * that continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio06;
        ejercicioName = Dia05.ejercicio07;
        ejercicioDesc = Dia05.desc07;
        ejercicioGif = Dia05.gif07;
        ejercicioVideo= Dia05.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // A failing open or read falls into the empty catch, and the screen is built without an
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            // The asset is read fully into a byte array, the form GifImageView accepts.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, so ejer7 is 100 px tall on every screen. The SRC_IN filter
        // recolours the icon to colorRojo.
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Showing details pauses the rest timer, so it is stopped when the user comes back until
        // continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView tittp = view.findViewById(R.id.textPausa);
        tittp.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A value in milliseconds: for example, a duration of 30 gives 30000.
        long seconds = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Only the flag and the animation change here. The countdown cancels itself on the next
        // tick, and its last timeRemaining is kept for continue.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImg = view.findViewById(R.id.left);
        // Both flags go up before going back, so the current timer ends and cannot later load M7
        // over M6.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicio0Name);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightImg = view.findViewById(R.id.right);
        // Jumps to M7 immediately, speaking this exercise's name but without the whistle.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard ignores continue while the countdown is running, so only a paused
                // screen can be resumed.
                if (!isPaused) return;
                // Cancelling the previous timer outright keeps a single timer updating the counter
                // and the bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of rest left. With duration 30, 12000 ms left
                            // gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out loads M7 directly, with no whistle, spoken
                        // cue or progress reset.
                        if (isPaused || isCanceled) return;
                        M7 fragment = new M7();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // The initial countdown, started immediately with a 100 ms interval.
        countDownTimer = new CountDownTimer(seconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                }else {
                    // Whole seconds by truncation: 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle depends on the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared explicitly, since the last tick may leave it slightly above
                // zero.
                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. The timer stays stopped if onPause ran, until continue is
        // pressed.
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
        // Flags the countdown to stop on its next tick, so no fragment switch happens while the
        // screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main in the host activity. This depends on the fragment being attached,
        // because getActivity is not null-checked.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created with this view.
        ttsManager.shutDown();
    }
}
