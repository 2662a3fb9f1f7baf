/*
 * Runs one timed exercise step whose buttons and timers communicate only through shared fields.
 * Pause, info and onPause just set isPaused, and the running CountDownTimer notices the flag on
 * its next 100 ms tick and cancels itself, leaving the last remaining time in timeRemaining.
 * Continue builds a fresh timer from timeRemaining and stores it in activeTimer. Finishing or
 * skipping sets or checks the flags so that Exercise2PauseFragment is loaded once, optionally with
 * a whistle and a spoken announcement controlled by the "pito" and "voz" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.pause.Exercise2PauseFragment;

/**
 * First exercise of the day. It shows ejercicio01 with its GIF, counts down Dia10.timeSerie
 * seconds, then replaces itself with Exercise2PauseFragment.
 */
public class M1 extends Fragment {


    /**
     * Series length in seconds, parsed from Dia10.timeSerie. parseInt throws NumberFormatException
     * if that string is not a plain integer.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    String video;


    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and skip buttons and by onPause. Only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // ejercicioNext is only spoken when this fragment hands over to Exercise2PauseFragment.
        ejercicio = Dia10.ejercicio01;
        desc = Dia10.desc01;
        gif = Dia10.gif01;
        video = Dia10.video01;
        ejercicioNext = Dia10.ejercicio02;


        TextView mTitulo = rootView.findViewById(R.id.titulo);
        mTitulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable GIF asset is ignored, so the view stays blank while the
        // countdown still runs.
        try {
            byte[] gifBytes = IOUtils.toByteArray(
                    getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView img = rootView.findViewById(R.id.ejer1);
        img.setImageResource(R.drawable.ic_tool_8);
        // Se modifica tamaño
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        LinearLayout mInfo = rootView.findViewById(R.id.info);
        mInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the details screen pauses the countdown through the flag. On return the
                // user must press continue. onStart restarts the GIF, but the timer stays paused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView mContinuar =  rootView.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Ignored unless paused, so repeated taps cannot start timers running side by
                // side.
                if (!isPaused) return;
                // The old timer may not have reached a tick since the pause. It is cancelled here
                // because clearing isPaused next would otherwise let it keep counting alongside
                // the new one.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Before the first tick this is 0, and the new timer finishes at once and moves on
                // to Exercise2PauseFragment.

                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se pausó o canceló el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Update
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same percentage computation as the first timer below.
                        int progresss = (int) (millisUntilFinished / ((duration) * 10));
                        progressBar.setProgress(progresss);

                        // Almacenamos el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // When voice is enabled, a resumed countdown is announced.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }


        });



        ImageView mPause = rootView.findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Behaves exactly like the pause button.
        ImageView mLeft = rootView.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView mRight = rootView.findViewById( R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before the replace, so the old timer cancels on its next tick
                // and cannot call onCountdownFinish to load Exercise2PauseFragment a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) +  ejercicioNext);
                }
                loadFragment(new Exercise2PauseFragment());
            }
        });

        progressBar =  rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView =  rootView.findViewById(R.id.timer);
        // Created after the listeners are attached but before any tap can reach them, because
        // clicks run later on the UI thread.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Integer seconds times 1000, for example duration 30 gives 30000 ms.
        long millisInFuture = duration*1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si se pausó o canceló el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Share of the series left as a percentage: with duration 30 and 15000 ms left,
                // 15000 / 300 = 50.
                int progresss = (int) (millisUntilFinished / ((duration) * 10));
                progressBar.setProgress(progresss);

                // Almacenamos el tiempo restante
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                // A pause or skip made before the timer ends stops it from advancing, which leaves
                // the transition to the continue or skip handlers.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        // Stored so the continue handler can cancel it before starting a replacement.
        activeTimer = countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF on every return to the screen, even while the countdown is paused.
        gifImageView.startAnimation();

    }
    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it does not resume until continue is
        // pressed.
        isPaused = true;
    }
    /**
     * Forces the bar to 0 because the last tick can leave a nonzero value. Then it plays the
     * whistle and announces the next exercise, each only if its preference is on (default true),
     * and moves to the pause fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) +  ejercicioNext);
        }
        loadFragment(new Exercise2PauseFragment());
    }


    /**
     * Uses the host activity's fragment manager, so the fragment must still be attached, or
     * getActivity returns null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every replace destroys this view, so the speech engine created in onCreateView is
        // released here for each exercise.
        ttsManager.shutDown();
    }



}
