/*
 * Shows a timed get-ready screen for Dia19's fifth exercise, counting down Dia19.timePause seconds
 * over its looping GIF before replacing itself with M5 in the host activity's content_main
 * container. onCreateView wires the controls and starts the first CountDownTimer. From then on,
 * the handlers and lifecycle callbacks steer the countdown only through the shared isPaused,
 * isCanceled and timeRemaining fields, which every tick checks. Pause, info and onPause make the
 * running timer cancel itself on its next tick, and play resumes it from the last recorded
 * remaining time. Left and right jump straight to M4 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M5;

public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds from Dia19.timePause; used both for the starting milliseconds
     * and as the divisor base for progress.
     */
    private int duration;
    /**
     * Holds the previous exercise's name (ejercicio04), which the left arrow speaks before
     * returning to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; a tick that sees it true calls cancel() on
     * its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a late tick or onFinish cannot redraw or load another
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from an unpaused tick, and the starting time for the timer that
     * play creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // IOException from a missing asset is ignored, so the screen then counts down without
            // an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // no-op
        }

        ImageView imagen = v.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        // SRC_IN keeps the ejer5 icon's shape but fills it with the red color.
        imagen.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Sets the marker's height to 100 pixels on its existing LayoutParams object.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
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


        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the decreasing progress empties from the other side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is int arithmetic, e.g. 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The next tick sees isPaused and cancels the timer, keeping timeRemaining at its
                // last value for play.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Prevents the running timer's onFinish from also replacing the fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a prior pause there is nothing to resume, so the click does nothing.
                if (!isPaused) return;
                // Drops the old timer so that two timers never write to timeRemaining together.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left, e.g. 7500 ms of a 15 s pause gives 7500/150 = 50.
                            int progress = (int) (millisUntilFinished / (P5.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else { cancel();}
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends on M5 without the whistle or the spoken name
                        // that the first timer adds.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {cancel();}
            }

            @Override
            public void onFinish() {
                // The same guard as the resumed timer, for a timer that was stopped by pausing or
                // navigating.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name as the screen hands over to M5.
                    ttsManager.initQueue(ejercicioName);}
                // Forces the bar empty, because the final tick can leave a small remainder.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the timer waits for play.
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
        // Any running countdown cancels itself on its next tick, so backgrounding freezes the
        // pause.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; it depends on getActivity(), so it must run while
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created with this view, since each onCreateView builds a new one.
        ttsManager.shutDown();
    }
}
