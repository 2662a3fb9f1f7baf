/*
 * Runs the rest countdown shown before exercise twelve of the Dia11 routine. It reads that
 * exercise's name, description, GIF asset, video and pause length from static fields of Dia11,
 * shows the title and GIF, and starts a timer that ticks every 100 ms to drive the counter and
 * progress bar. The buttons, the lifecycle callbacks and each timer share the isPaused and
 * isCanceled flags: a tick that sees either flag cancels its own timer, and onFinish then does
 * nothing. Continue builds a fresh timer from timeRemaining. Leaving always goes through
 * loadFragment, either to M11 (back) or to M12 (skip or timer end).
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M12;

public class P12 extends Fragment {

    /**
     * Previous exercise's name, spoken only when the left button goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    /**
     * Full pause length in whole seconds, parsed from Dia11.timePause (a NumberFormatException is
     * thrown if that is not an integer); it sets the first timer's span and divides every progress
     * value, resumed timers included.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; while true, ticks
     * cancel their timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving by left or right, so the timer still scheduled stops itself and cannot
     * load M12 after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio11;
        ejercicioName = Dia11.ejercicio12;
        ejercicioDesc = Dia11.desc12;
        ejercicioGif = Dia11.gif12;
        ejercicioVideo = Dia11.video12;

        TextView mtitulo = rootView.findViewById(R.id.titulo);
        mtitulo.setText(ejercicioName);

        //GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is caught and ignored, which leaves the GIF view empty
        // while the countdown and buttons still work.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);      //org.apache.commons.io.IOUtils
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks exercise twelve in the row of exercise icons by tinting it red and setting its
        // height to 100 pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer .getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, so on return the user must press
        // continue to resume it.
        info.setOnClickListener(new LinearLayout.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //PREF
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //PROGRESSBAR
        duration = Integer.parseInt(Dia11.timePause);          //segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees puts its filled part at the opposite end, so it drains from
        // that side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // A new speech manager is made for each created view and released in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long millisInFuture= duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Speech on pause follows the "voz" preference, which counts as on when unset.
        pausa.setOnClickListener (new ImageView.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Going back sets both flags so the running timer stops at its next tick, then speaks the
        // previous exercise name and replaces this screen with M11.
        left.setOnClickListener (new ImageView.OnClickListener(){
            @Override
            public void onClick(View rootView) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skipping ends the rest early and goes to M12, speaking this exercise's name as the
        // normal timer end does, but without the whistle.
        right.setOnClickListener (new ImageView.OnClickListener(){
            @Override
            public void onClick(View rootView) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener (new ImageView.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Continue does nothing unless the countdown was paused, so pressing it while the
                // timer runs cannot start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled before the
                // flags are cleared; otherwise it would keep counting beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // timeRemaining is written only by ticks that ran while active. Resuming therefore
                // starts from the last remaining time shown.
                // Each resume starts a new timer. Unlike the first timer, its onFinish plays no
                // whistle and says nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels the timer from outside. Pausing only sets flags,
                        // and the timer cancels itself here, within about 100 ms.
                        if (!isPaused && !isCanceled){
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);
                            // The divisor uses the full pause length rather than timeRemaining, so
                            // a resumed bar continues from where it stopped instead of refilling.
                            int mProgress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        }
                        else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer that runs out while active goes straight on to M12.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    // The result is the percentage of the full pause still left: with duration 20,
                    // 12000 ms left gives 12000 / 200 = 60, and the counter shows 12000 / 1000 =
                    // 12.
                    int mProgress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice each follow their own preference, both on by default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before leaving, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even if the countdown is still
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
        // Leaving the screen pauses the countdown: the next tick cancels the timer, and only
        // continue starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached to an activity; the new fragment replaces whatever
        // fills content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; onPause has already set isPaused by
        // now, so any timer still scheduled cancels itself at its next tick.
        ttsManager.shutDown();
    }

}
