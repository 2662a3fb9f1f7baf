/*
 * Shows the rest screen that follows Dia26's ejercicio12 and precedes ejercicio13, loading the
 * next exercise's title, description, asset GIF and video path from Dia26's static fields when the
 * view is inflated. A countdown ticking every 100 ms refreshes a seconds label and a rotated
 * progress bar, and on finishing it whistles, speaks the exercise name and replaces itself with
 * M13. Buttons and lifecycle callbacks affect the running timer only by setting the shared
 * isPaused and isCanceled flags, which the timer checks on every tick. Continue builds a fresh
 * timer from timeRemaining, saved by the latest tick. Speech follows the "voz" preference and the
 * whistle "pito", each defaulting to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M13;

/**
 * Rest countdown shown before ejercicio13 of Dia26. It counts down Dia26.timePause seconds, then
 * replaces itself with M13. Continue cancels the stored timer before starting a new one; each
 * timer checks isPaused and isCanceled on every tick and cancels itself.
 */
public class P13 extends Fragment {
    /**
     * ejercicio0Name names the prior exercise and is spoken on going back; the remaining four
     * describe ejercicio13 for the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Written by click handlers and onPause and read by the timer callbacks, which cancel
     * themselves on the first tick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last running tick; Continue starts its timer with this
     * length, and it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Taken once during inflation, so Dia26 must hold this day's data before the fragment is
        // created.
        ejercicio0Name = Dia26.ejercicio12;
        ejercicioName = Dia26.ejercicio13;
        ejercicioDesc = Dia26.desc13;
        ejercicioGif = Dia26.gif13;
        ejercicioVideo = Dia26.video13;
        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The GIF path names an app asset; an IOException is caught, leaving the screen usable
            // without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException e){}
        ImageView imgExerciseImage = root.findViewById(R.id.ejer13);
        imgExerciseImage.setImageResource(R.drawable.ic_ejercicios);
        imgExerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp, so the icon's physical height depends on screen density.
        imgExerciseImage.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout detalles = root.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees isPaused on its next tick and cancels; Continue resumes
                // after the user returns from the detail screen.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric timePause makes parseInt throw from onCreateView.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. "20" becomes 20000 ms.
        long totalDuration = duration*1000;
        ImageView imgPausa = root.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView leftImg = root.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace makes the old timer cancel on its next
                // tick, and its onFinish return without loading another fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        ImageView rightImg = root.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });
        ImageView conImg = root.findViewById(R.id.continuar);
        conImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a running countdown never gains a second timer.
                if (!isPaused) return;
                // The old timer may still be live if no tick has run since the pause, so it is
                // cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remainder, e.g. 8700 ms left gives an 8700 ms timer
                // whose first label is 8.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps the full pause to 100: with 20 s, 20000 / 200 = 100 at the
                            // start and 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed path loads M13 directly, without whistle, speech or zeroing
                        // the bar.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Needed because a pause in the last tick interval can leave the timer running to
                // its finish.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick rarely reaches 0, so the bar is cleared by hand before switching.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, as after
        // DetailActCls closes; onStop stops it.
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
        // Going to the background pauses the countdown for good until Continue is pressed.
        isPaused = true;
    }
    /**
     * Replaces whatever fills content_main; getActivity() must be non-null, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Created in onCreateView, so the speech engine is released together with the view.
        ttsManager.shutDown();
    }
}
