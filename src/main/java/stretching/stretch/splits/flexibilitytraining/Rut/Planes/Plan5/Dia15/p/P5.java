/*
 * Runs the rest countdown before the Dia15 05 exercise, showing its name, gif and info, and passes
 * control to M5 when time is up. A timer started in onCreateView drives the remaining-seconds
 * label and the progress bar, saving timeRemaining on each active tick. Pause, info, onPause and
 * the arrow buttons halt it indirectly by raising isPaused or isCanceled, which the tick sees and
 * answers by cancelling itself. Continuar clears both flags and builds a new timer from the saved
 * timeRemaining; the left arrow returns to M4 and the right arrow skips ahead to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M5;

public class P5 extends Fragment{

    private GifImageView gifImageView;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioName;
    /**
     * Holds the 04 exercise's name, spoken when the left arrow returns to M4.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia15.timePause; it scales both the timer length and the
     * progress math, and must not be 0.
     */
    private int duration;
    private TextView textView;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only in continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer left running after navigation neither updates
     * nor finishes.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick, so a pause keeps the last value for continuar; it is 0 if no
     * tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Replaced by continuar, which cancels the previous instance first.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio04;
        ejercicioName = Dia15.ejercicio05;
        ejercicioDesc = Dia15.desc05;
        ejercicioGif = Dia15.gif05;
        ejercicioVideo = Dia15.video05;

        TextView titu = (TextView) rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);

        try {
            // Loads the entire gif from assets. A failed open raises IOException, which is
            // swallowed, leaving the screen without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the fifth marker (ejer5) in red at a fixed height of 100 pixels.
        ImageView ei5 = rootView.findViewById(R.id.ejer5);
        ei5.setImageResource(R.drawable.ic_ejercicios);
        ei5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ei5.getLayoutParams().height = 100;

        // Captured by the info listener, which passes them as extras to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // While the details screen is shown, the countdown is paused and does not restart
                // by itself.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw here, before any timer starts.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar =(ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flips the bar so its shrinking value drains from the other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example "15" gives 15000.
        long milliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer; the tick that follows sees it and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so neither the next tick nor onFinish acts after leaving.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The left arrow goes back to M4 and announces the 04 name.
                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The right arrow skips the rest and loads M5 immediately.
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Acts only while paused, which blocks duplicate timers from repeated taps.
                if (!isPaused) return;
                // The stored timer would keep running once the flags below are reset, so it is
                // stopped explicitly here.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Reset before start so the new timer's ticks run instead of cancelling at once.
                isCanceled = false;
                    // The new timer covers only the time saved at the last tick.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {

                        public void onTick(long millisUntilFinished) {

                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Remaining share of the rest in percent. With duration 20 and
                                // 5000 ms left, 5000 / 200 = 25.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        // On a resumed run, finishing loads M5 without the whistle, the voice
                        // prompt or zeroing the bar.
                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M5());
                        }
                    }.start();

            }
        });

        // Initial countdown over the full rest, firing onTick every 100 ms.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Integer seconds, truncated, so 14500 ms displays 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Once paused or cancelled, this timer never navigates.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                // Announces the upcoming exercise before switching screens.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty in case the final tick stopped above 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the gif restarts when the fragment becomes visible; the timer does not.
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
        // A paused lifecycle also pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager built in onCreateView, so every recreated view gets a new one.
        ttsManager.shutDown();
    }
}
