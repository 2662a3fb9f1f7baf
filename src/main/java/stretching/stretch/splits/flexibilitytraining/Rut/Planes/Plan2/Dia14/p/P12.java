/*
 * Counts down a rest period before the exercise whose title, description, gif and video are read
 * from Dia14's fields numbered 12, speaking prompts through TTSManager and moving on to a new M12
 * when the timer runs out. The flags isPaused and isCanceled are shared by the click listeners,
 * the lifecycle callbacks and the timers. Each timer checks them on every tick and stops itself
 * when either is set. The continuar button resumes from timeRemaining with a fresh timer. The
 * arrow buttons leave at once for M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Acts as the stop signal for the countdown. It is set by the pause button, the info link, the
     * arrows and onPause, and each tick that sees it cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons. It stops the ticks and makes onFinish return early, so a
     * timer left running cannot load a second fragment after the arrow has already replaced this
     * one.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisecond count saved by a running tick, and continuar restarts from it. It
     * stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so continuar can cancel it before starting its own, which then takes
     * its place here.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left arrow goes back to M11.
        ejercicio0Name = Dia14.ejercicio11;
        ejercicioName = Dia14.ejercicio12;
        ejercicioDesc = Dia14.desc12;
        ejercicioGif = Dia14.gif12;
        ejercicioVideo = Dia14.video12;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // The gif is read whole from the app assets by path. An IOException is swallowed, leaving
        // the view without animation while the rest of the screen still works.
        try{
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioe){
        }
        ImageView imageView = root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is raw pixels, not dp, so the apparent size depends on the screen density.
        imageView.getLayoutParams().height = 100;
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so the rest does not expire
                // while the user reads; only continuar restarts it.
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
        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be whole seconds as text; anything else throws NumberFormatException
        // while the view is built.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar half round makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // The engine set up here is released in onDestroyView. Every spoken prompt is gated by the
        // "voz" preference, which defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // For example, a timePause of "10" gives 10000 ms.
        final long millisUntilFinished = duration * 1000;
        ImageView pausaImagen = root.findViewById(R.id.pausa);
        // The timer is not cancelled here. Its next tick, within about 100 ms, sees isPaused and
        // cancels itself, keeping the last timeRemaining it saved.
        pausaImagen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        // Goes back to M11 and speaks its name. isCanceled keeps the running timer from also
        // navigating.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });
        ImageView right = root.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M12, speaking the upcoming exercise's
        // name.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so two timers never run side by
                // side.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time. For example, a pause at 6300 ms starts a new 6300
                // ms timer.
                long millisUntilFinished = timeRemaining;
                countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the full pause. With duration 10 the divisor
                            // is 100, so 6300 ms maps to 63.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // After a resume, finishing goes to M12 directly, without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        // Initial countdown over the whole pause, ticking every 100 ms.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 10000 ms / 100 gives 100, a full bar.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused until continuar is tapped.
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
        // Leaving the screen halts the countdown at its next tick, and continuar can resume it
        // later.
        isPaused = true;
    }

    /**
     * Swaps whatever is in content_main for frag. It needs the fragment to be attached so that
     * getActivity is not null, and commit only schedules the change.
     */
    public void loadFragment( Fragment frag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView, since each new view inflation creates its
        // own.
        ttsManager.shutDown();
    }
}
