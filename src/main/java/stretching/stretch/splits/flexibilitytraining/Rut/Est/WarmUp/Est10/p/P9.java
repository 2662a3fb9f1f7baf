/*
 * Counts down a rest before the exercise described by WaEnt10's ...09 fields, then replaces itself
 * with a new M9. onCreateView copies texts and the pause length from WaEnt10's static fields,
 * loops the exercise GIF from assets and starts a countdown that refreshes the timer text and
 * progress bar. When time runs out it can whistle and speak the exercise name, according to "pito"
 * and "voz", before navigating. All listeners, lifecycle callbacks and countdowns coordinate
 * through the isPaused and isCanceled flags. Continue restarts counting from timeRemaining, and
 * the left and right buttons jump immediately to M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.WaEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w.M9;

public class P9 extends Fragment {

    /**
     * Copied from WaEnt10 when the view is made. ejercicio0Name is the entry before this one and
     * is spoken by left; the others go to the title and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause seconds from WaEnt10.timePause, used for the total time and the progress scale.
     */
    private int duration;

    /**
     * isPaused is raised by pause, info, left, right and onPause, and lowered only by continue.
     * isCanceled is raised only by left and right. Countdowns test both each tick and in onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last live tick, which continue restarts from. It is 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P9() {
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                viewGroup, false);
        // Shared static state, which WaEnt10 must fill before this view is inflated.
        ejercicio0Name = WaEnt10.ejercicio08;
        ejercicioName = WaEnt10.ejercicio09;
        ejercicioDesc = WaEnt10.desc09;
        ejercicioGif = WaEnt10.gif09;
        ejercicioVideo = WaEnt10.video09;

        TextView textTitulo = v.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Any IOException while loading the GIF is dropped, leaving the image empty while
        // everything else still works.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer9 marker in red and sets it 100 pixels tall, marking this exercise's
        // slot.
        ImageView ejercicio = v.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Captured by the anonymous info listener, so they are final copies.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the countdown from expiring while DetailActCls is in front.
                // After return, continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer timePause, in which case no view is
        // returned.
        duration = Integer.parseInt(WaEnt10.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite end as time runs down.
        progressBar.setRotation(180);

        this.textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds. For example, a 20 second pause gives 20000.
        long milliSecondsLong = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Prompts play while "voz" is true or has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the active countdown on its next tick and blocks its
                // onFinish, so only this navigation happens.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous entry's name, then returns to a new M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining pause and opens M9 right away, with a voice prompt but no
                // whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless isPaused is set, so a tap during an active countdown has no
                // effect.
                if (!isPaused) return;
                // Cancels the previous timer first, so two countdowns never both drive the views
                // or both navigate.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Picks up from timeRemaining. When it ends it loads M9 directly, without the
                // whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same progress formula as the first countdown, keeping the bar
                            // continuous after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Runs from view creation with 100 ms ticks. It is stored so continue can cancel it.
        countDownTimer = new CountDownTimer(milliSecondsLong, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Cancels itself when either flag is set. timeRemaining holds the last live value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds shown are floored: 19900 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining hundredths of the whole pause. With duration 20 the divisor is
                    // 200, so 5000 ms left gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the last tick usually leaves it slightly above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only. The countdown stays halted until continue, because onPause
        // set isPaused.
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
        // Treats backgrounding as a pause, so the countdown stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's content_main. It must run while attached, so
     * that getActivity() returns an activity.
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
        // Shuts down the TTS instance created in onCreateView, once per view.
        ttsManager.shutDown();
    }

}
