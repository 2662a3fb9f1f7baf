/*
 * Runs the timed rest screen shown before the seventh exercise of Dia09. It displays that
 * exercise's title and looping GIF, counts down Dia09.timePause seconds on a progress bar and a
 * text, and then hands over to M7. The timers, click handlers and lifecycle callbacks share the
 * isPaused and isCanceled flags. Each running timer checks these flags per tick and cancels itself
 * when either is set, while timeRemaining keeps the last ticked value so that the continue button
 * can start a replacement timer from there. Spoken cues use one TTSManager and depend on the "voz"
 * preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel and onPause. Any running timer stops at its next
     * tick while this is true, and the continue button acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so that a pending timer cannot finish and load a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the sixth exercise's name, spoken when going back; the rest describe the
     * seventh exercise this pause leads into.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio06;
        ejercicioName = Dia09.ejercicio07;
        ejercicioDesc = Dia09.desc07;
        ejercicioGif = Dia09.gif07;
        ejercicioVideo = Dia09.video07;

        TextView nivel = root.findViewById(R.id.titulo);
        nivel.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The GIF asset is loaded fully into a byte array. A failed open or read is swallowed,
            // and the screen still builds without animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the seventh entry of the exercise strip with a red tint; its height is then
        // set in pixels through its existing layout params.
        ImageView ejer7 = root.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Cambia la altura de la ImageView
        ejer7.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail screen also pauses the countdown; only the continue button
                // resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                //Create the bundle
                Bundle bundle = new Bundle();
                bundle.putString("titulo", title);
                bundle.putString("desc", desc);
                bundle.putString("gif", gif);
                bundle.putString("video", video);
                //Add the bundle to the intent
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // The handlers below read the "voz" and "pito" switches from here, and both count as true
        // when unset; "voz" gates speech and "pito" the whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //set progress indicator to start from left side
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timeMillis = duration * 1000;

        ImageView pausa1 = root.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stops only through this flag: the timer cancels itself on its next
                // tick, so timeRemaining holds the value last shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first, so the live timer cancels itself and its onFinish
                // returns instead of also replacing the fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Jumps to M7 immediately, skipping the remaining pause, after announcing the
                // upcoming exercise.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, which prevents repeated taps from
                // starting timers in parallel.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // The flags are cleared before the replacement timer starts; otherwise its first
                // tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed; the old one is cancelled first. Both flags were cleared
                // just above, so this timer keeps ticking.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused == true || isCanceled == true) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent); //show percentage completed
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer completes, it loads M7 directly, with no whistle
                        // or spoken name.
                        if (isPaused || isCanceled) return;

                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // The initial countdown starts with the view and spans the whole pause; the continue
        // button can later replace it.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused == true || isCanceled == true) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration × 10 give a percent of the full
                    // pause. For a 20-second pause with 5000 ms left, the text shows 5 and the bar
                    // 5000 / 200 = 25.
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent); //show percentage completed
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns early after a pause or navigation, so neither cue plays and no extra
                // fragment is loaded.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);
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
        // Leaving the screen halts the countdown at its next tick; on return, the continue button
        // must be pressed to resume.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the activity's content_main container in place of this one; the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine created in onCreateView, matching its lifetime to
        // this view.
        ttsManager.shutDown();
    }

}
