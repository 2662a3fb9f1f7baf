/*
 * Counts down a rest period before the exercise whose title, description, gif and video come from
 * Dia14's fields numbered 13, then loads a new M13 when time runs out. Click listeners, lifecycle
 * callbacks and timers share the isPaused and isCanceled flags. Every tick reads them and cancels
 * its timer once either is true. Pausing saves the remaining milliseconds in timeRemaining, and
 * continuar starts a replacement timer from that value. The left arrow returns to M12 and the
 * right arrow skips ahead to M13.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Stop signal for the countdown. The pause button, the info link, the arrows and onPause set
     * it, and any tick that reads it cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this. It also makes onFinish return without navigating, so a
     * still-running timer cannot replace the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a live tick, used as the length of the resumed timer. It is
     * 0 before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so that continuar can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of the exercise before this one, spoken when the left arrow returns to M12.
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Loads the gif bytes from assets. On IOException the animation is simply absent and the
        // screen carries on.
        try{
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioe){
        }
        ImageView imageView = root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height set in raw pixels, so it is not scaled by screen density.
        imageView.getLayoutParams().height = 100;
        // Final copies captured by the listener below.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses before opening the detail activity so the rest time is not consumed
                // meanwhile; resuming needs continuar.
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
        // Expects whole seconds as text; a non-numeric value throws NumberFormatException during
        // view creation.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the shrinking progress drain from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Created here and shut down in onDestroyView. The "voz" preference, true by default,
        // gates each spoken line.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // For example, a timePause of "15" gives 15000 ms.
        final long millisUntilFinished = duration * 1000;
        ImageView pausaImagen = root.findViewById(R.id.pausa);
        // The timer keeps running until its next tick, at most about 100 ms later, notices
        // isPaused and cancels itself.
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
        // Returns to M12 and speaks its name. isCanceled stops the old timer from navigating too.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView right = root.findViewById(R.id.right);
        // Jumps to M13 at once, announcing the upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown is active, which prevents a second concurrent
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the pause left off. For example, a pause at 4200 ms starts a 4200
                // ms timer.
                long millisUntilFinished = timeRemaining;
                countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole pause. With duration 15 the divisor is 150,
                            // so 4200 ms becomes 28.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // A resumed countdown ends by loading M13 without the whistle or the exercise
                    // name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        // The first countdown, covering the full pause at 100 ms ticks.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 15000 / 150 gives 100, so the bar begins full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is set to false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroed because the final tick may leave a little progress showing.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown resumes only through continuar.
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
        // Marks the screen paused so the timer cancels itself on its next tick while the fragment
        // is in the background.
        isPaused = true;
    }

    /**
     * Replaces the content_main container with frag. getActivity must be non-null, so this works
     * only while the fragment is attached, and commit runs asynchronously.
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
        // Frees the TTS engine, matching the new one created on each onCreateView.
        ttsManager.shutDown();
    }
}
