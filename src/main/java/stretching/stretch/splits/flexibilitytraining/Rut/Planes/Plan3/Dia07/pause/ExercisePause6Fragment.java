/*
 * Runs a timed rest before a Dia07 exercise. onCreateView loads that exercise's texts and GIF from
 * Dia07's static fields, wires the info, pause, continue, left and right buttons, and starts a
 * countdown of Dia07.timePause seconds. All handlers share isPaused, isCanceled and timeRemaining.
 * A running timer cancels itself on its next tick once either flag is set, continue builds a fresh
 * timer from timeRemaining, and onFinish loads the next fragment only when both flags are clear.
 * Speech and the whistle are gated by the "voz" and "pito" preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ExerciseScreen6Fragment;

/**
 * Rest screen before exercise 6 of Dia07. It counts down Dia07.timePause seconds, then replaces
 * itself with ExerciseScreen6Fragment. Left goes back to M5 and right skips
 * ahead.
 */
public class ExercisePause6Fragment extends Fragment {

    /**
     * ejercicio0Name holds Dia07.ejercicio05, the name spoken when the left button leaves this
     * screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and checked on every 100 ms tick, so a running
     * timer stops itself shortly after any of them.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still running cannot load a second fragment from
     * onFinish after the screen has already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick; continue restarts from this value. It stays
     * 0 if a pause comes before any tick has recorded it, and resuming then starts a zero-length
     * timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio05;
        ejercicioName = Dia07.ejercicio06;
        ejercicioDesc = Dia07.desc06;
        ejercicioGif = Dia07.gif06;
        ejercicioVideo = Dia07.video06;
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // A missing or unreadable asset is swallowed here, leaving the view without animation
            // while the rest of the screen still works.
            bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imagen = (ImageView) root.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, not dp, so the icon's physical size varies with
        // screen density.
        imagen.getLayoutParams().height = 100;

        final String titu = ejercicioName, des= ejercicioDesc, g=ejercicioGif, v=ejercicioVideo;
        final LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown so it cannot run out while the detail activity is in front;
                // the user resumes it with continue.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView news = (TextView) root.findViewById(R.id.textPausa);
        news.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia07.timePause must be an integer string, or parseInt throws. It must also be non-zero,
        // because the tick code divides by duration*10.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, so 15 seconds gives 15000 ms.
        long timer = duration*1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only raises the flag; the timer sees it on its next tick and cancels
                // itself, keeping the last timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the old timer's onFinish from loading ExerciseScreen6Fragment
                // on top of M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());

            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseScreen6Fragment());
            }
        });

        ImageView controlar = (ImageView) root.findViewById(R.id.continuar);
        controlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume works only from a paused state. Cancelling the previous timer first
                // ensures that two timers never tick at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // This restarted timer's onFinish moves on without the whistle or the spoken name
                // that the first timer uses.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole on a 0–100 scale. With
                            // duration 10 the divisor is 100, so 7500 ms left gives 75. The bar is
                            // rotated 180 degrees, so it drains from the opposite side.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseScreen6Fragment());
                    }
                }.start();
            }
        });

        // First timer, covering the full duration with 100 ms ticks; its handle is kept so
        // continue can cancel it.
        countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name announce the switch. The bar is set to
                // 0 because the last tick may have left it above zero.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseScreen6Fragment());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Only flags the pause, and the timer cancels on its next tick. onStart later restarts the
        // GIF but not the countdown, so the user must press continue.
        isPaused = true;
    }

    /**
     * getActivity must be non-null here. commit schedules the replacement asynchronously, and
     * commit throws if it runs after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; each rebuilt view creates a new
        // TTSManager.
        ttsManager.shutDown();
    }
}
