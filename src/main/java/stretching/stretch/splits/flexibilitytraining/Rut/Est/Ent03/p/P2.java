/*
 * Shows the rest screen before the second exercise of the WEnt03 routine: the exercise's name and
 * looping GIF appear while the pause length from WEnt03.timePause counts down, then the fragment
 * replaces itself with M2. Only the timer started last does any work: every 100 ms it updates the
 * label, the rotated progress bar and timeRemaining. The click handlers and onPause only raise the
 * shared isPaused and isCanceled flags, and the running timer cancels itself on its next tick.
 * Continue builds a fresh timer from timeRemaining, while the arrows jump to M1 or M2 directly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.WEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Read only inside the timers' onTick and onFinish; setting either makes the current timer
     * cancel itself within about 100 ms and stops its onFinish from navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this, so it can lag the
     * real remaining time by up to one tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise, announced when going back to M1; the other four
        // describe the exercise that follows this pause.
        ejercicio0Name = WEnt03.ejercicio01;
        ejercicioName = WEnt03.ejercicio02; //EJERCICIO SIGUIENTE
        ejercicioDesc = WEnt03.desc02;
        ejercicioGif = WEnt03.gif02;
        ejercicioVideo = WEnt03.video02;

        TextView tTitulo = (TextView) view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // An unreadable asset is ignored, leaving the view without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //COLOR DEL MINI ICONO DEL EJERCICIO
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels before layout, enlarging the marker for the second exercise.
        ejer2.getLayoutParams().height = 100;


        // Copies captured so the info listener sends the values held when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening details pauses the countdown and nothing resumes it on return; the user
                // must press continue.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string of seconds, or parseInt throws while the view is
        // being built.
        duration = Integer.parseInt(WEnt03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the falling progress value drains from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only stops the animation and raises the flag; the timer cancels on its
                // next tick, keeping timeRemaining at the previous tick's value.
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up so the running timer stops and its onFinish cannot also load M2
                // after moving back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the pause; the flags stop the timer so M2 is loaded only once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so tapping while the countdown runs can't start a
                // second timer.
                if (!isPaused) return;
                // Cancelling here covers an old timer that has not ticked since the pause was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;


                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one skips the whistle, the voice cue and
                        // clearing the bar, and goes straight to M2.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }

                }.start();

            }
        });


        // The first run covers the whole pause and starts as soon as the view is created.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are floored, so 2900 ms left reads as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel set after the last tick is still honoured here, so no
                // navigation happens.
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and the spoken next exercise name both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; if onPause ran, the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground raises the pause flag, so the countdown stops on its next tick
        // and has to be resumed with continue.
        isPaused = true;
    }


    /**
     * Replaces whatever is shown in content_main with the given fragment; the transaction is not
     * added to the back stack.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine along with the view, since onCreateView creates a new one each
        // time.
        ttsManager.shutDown();
    }

}
