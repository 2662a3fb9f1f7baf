/*
 * Shows the get-ready pause before the entry numbered 15 in Dia27's static fields: it loads that
 * entry's title, asset GIF and detail data, then counts down Dia27.timePause seconds with a 100 ms
 * timer driving a text counter and a rotated progress bar. At the end it plays a whistle and
 * speaks the exercise name when the "pito" and "voz" preferences allow, then swaps in M15. Click
 * handlers, lifecycle callbacks and the timer callbacks share the isPaused and isCanceled flags,
 * which each tick checks to stop its timer, and timeRemaining, from which the continue button
 * starts a fresh timer. The left and right buttons go directly to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each tick of the active timer reads both flags; the pause button and onPause set only
     * isPaused, the navigation buttons set both, and continue resets both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in seconds from the Dia27.timePause string; it sets the first timer's length
     * and divides every progress calculation.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous entry's name (14), spoken when going back to M14; the
        // other four fields describe entry 15, which this pause precedes.
        ejercicio0Name = Dia27.ejercicio14;
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // GifImageView decodes from bytes, so the asset is read fully into memory first.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ima = view.findViewById(R.id.ejer15);

        ima.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in colorRojo, marking this entry's icon (ejer15)
        // in the layout.
        ima.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ima.getLayoutParams();
        // The height is set in raw pixels on the view's existing params object before the first
        // layout pass.
        params.height = 100;

        // Local copies captured by the listener below and passed as the detail screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // Pausing first makes the countdown cancel itself on its next tick, so it cannot
                // end and switch fragments while the detail screen is open; continue is then
                // needed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView getready = view.findViewById(R.id.textPausa);
        getready.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A single TTSManager speaks all prompts here until onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Millisecond length for the first timer, shadowing the seconds field; for example "45"
        // gives 45000 ms, while ticks still divide by the field through P15.this.
        long duration = P15.this.duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes; the timer cancels itself on its next tick and
                // timeRemaining keeps the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags make the timer cancel itself and its onFinish return early, so it
                // cannot load M15 over M14.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while not paused is ignored, so no second timer starts beside a running
                // one.
                if (!isPaused) return;
                // An explicit cancel covers a timer that has not yet reached a tick after the
                // pause, so only one timer ever counts.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinisheds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinisheds / 1000));
                            // Percent of the pause still left: with a 20 s pause and 5000 ms
                            // remaining, 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinisheds / (P15.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinisheds;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When resumed, the end only loads M15; the whistle and spoken name come
                        // from the first timer alone.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Each 100 ms tick checks the flags, so setting isPaused or isCanceled stops this timer
        // within one tick. Only continue cancels it directly, before starting a new one.
        countDownTimer = new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are floored by integer division, so 4900 ms remaining shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (P15.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // After a pause or a navigation press, M15 must not be loaded from here.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    // Both sound prompts are on by default when the preference was never saved.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small value, such as 1 with 100 ms left of a 10 s
                // pause, so the bar is emptied before the swap.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown waits for continue.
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
        // Leaving the screen sets the shared flag, so the timer cancels itself on its next tick
        // rather than switching fragments in the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry, tearing down this
     * view and with it the speech engine.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView when the view is destroyed.
        ttsManager.shutDown();
    }
}
