/*
 * Runs the first exercise of the session: it shows that exercise's name and animated GIF and
 * counts down timeSerie seconds with a text display and a progress bar. When the countdown ends,
 * or the user skips ahead, it optionally whistles, announces the next exercise by text-to-speech
 * and replaces itself with P2 in the host's content_main. Pause buttons and leaving the screen set
 * isPaused, which makes the running timer cancel itself on its next tick, keeping the last
 * remaining time. Continuar then starts a new timer from that value. Spoken prompts and the
 * whistle depend on the "voz" and "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p.P2;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19.*;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one exercise in whole seconds, parsed from timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Continuar cancels the stored timer before it starts a new one. Otherwise the timers check
     * these flags on every tick and cancel themselves, so setting a flag is the only other way to
     * stop one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that was not paused; Continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Always points at the most recently started timer, so Continuar can cancel it before it
     * replaces it.
     */
    private CountDownTimer countDownTimer;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String desc;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is tied to the first exercise; the "next" name is the second exercise,
        // used in the spoken announcement before P2 is shown.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Cargar y mostrar una imagen GIF en el fragmento
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException err) {
        }

        // The click listener reads these copies, taken after the fields were set for this
        // exercise.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView mImageView = view.findViewById(R.id.ejer1);
        mImageView.setImageResource(R.drawable.ic_tool_8);
        mImageView.getLayoutParams().height = 100;
        mImageView.getLayoutParams().height = 100;

        LinearLayout desplazarDetail = (LinearLayout) view.findViewById(R.id.info);
        desplazarDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses here. onPause will also set the flag, and the
                // timer stays stopped until Continuar is pressed on return.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(timeSerie);


        ImageView buttonLeft = (ImageView) view.findViewById(R.id.continuar);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing Continuar while the timer runs does nothing, so two timers can never
                // count down at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press after a pause starts a new timer from timeRemaining. The flags are
                // reset first, or the new timer would cancel itself on its first tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percentage of time left. For example, with
                            // duration 30 and 15000 ms left: 15000 / (30 × 10) = 50, and the text
                            // shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The voice prompt is spoken only when the "voz" preference is on; a missing
                // preference counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Pausing only sets the flag; the timer sees it within one 100 ms tick and cancels itself,
        // leaving timeRemaining at its last value.
        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left button behaves exactly like the pause button.
        ImageView buttonLeft2 = (ImageView) view.findViewById(R.id.left);
        buttonLeft2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonIntentar = (ImageView) view.findViewById(R.id.right);
        buttonIntentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before P2 is loaded, so this timer neither ticks on nor calls
                // onCountdownFinish a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String resultado =  (toSpeak + ejercicioNext);
                    ttsManager.initQueue(resultado);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Rotar el ProgressBar 180°
        textView = (TextView) view.findViewById(R.id.timer);


        // The TTS manager is created before the first timer starts, so the button handlers and
        // onCountdownFinish have it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; for example, duration 30 gives 30000 ms.
        long timerDuration = duration * 1000;
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or skip does nothing, so P2 is loaded
                // at most once by this path.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on return; the countdown waits for Continuar.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Normal end of the exercise: the bar is set to empty, the optional whistle and announcement
     * play, then the next screen replaces this one.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            String resultado =  (toSpeak + ejercicioNext);
            ttsManager.initQueue(resultado);
        }
        Fragment fragment = new P2();
        loadFragment(fragment);

    }

   /**
    * Uses the activity's fragment manager and the same content_main container as ActivityFrags, so
    * P2 takes this fragment's place instead of stacking on it.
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
        // A new TTSManager is created in every onCreateView, so each view's instance is shut down
        // here.
        ttsManager.shutDown();
    }

}
