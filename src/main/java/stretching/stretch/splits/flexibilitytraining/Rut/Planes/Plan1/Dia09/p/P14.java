/*
 * Runs the rest countdown shown before exercise 15 of Dia09. The view takes the exercise's title,
 * GIF asset, description and video from Dia09 fields, plays the GIF, and starts a CountDownTimer
 * of Dia09.timePause seconds that refreshes a text and a rotated progress bar every 100 ms. If
 * that timer ends while neither paused nor cancelled, it whistles, speaks the name and replaces
 * the content with M14. The click listeners and timer callbacks share isPaused, isCanceled,
 * timeRemaining and countDownTimer. Pause and info only raise isPaused, continue restarts from
 * timeRemaining, and left and right raise both flags and load M13 or M14 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds Dia09.ejercicio13, which is spoken when the left button returns to M13;
     * the other four fields describe exercise 14.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds from Dia09.timePause, used both for the start time and as the
     * divisor for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Any timer whose tick sees it true cancels
     * itself, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer still ticking after navigation neither updates the
     * view nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue starts the new timer from
     * this value, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio13;
        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif = Dia09.gif14;
        ejercicioVideo = Dia09.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // An IOException here is caught with no action, so the rest of the screen still builds,
        // only without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = view.findViewById(R.id.ejer14);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The 100 is a raw pixel height written into the view's existing layout params.
        ejercicio.getLayoutParams().height = 100;
        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown through the flag; on return, a
                // tap on continue is needed to resume it.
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

        TextView textSiguiente = view.findViewById(R.id.textPausa);
        textSiguiente.setText(R.string.preparate);

        // The "voz" and "pito" keys read below both default to true, so speech and whistle are on
        // unless turned off.
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long; a timePause of 30 gives 30000
        // ms.
        final long inicio = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; it stops itself on its next tick because
                // isPaused is now true.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating, so the running timer cancels on its
                // next tick and its onFinish returns early instead of also loading M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and loads M14 at once, with the same flag handling
                // as left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // The stored timer is cancelled first, in case it has not yet seen the pause flag
                // on a tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time, ticking every 100 ms like the
                // first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel work only through these flags, checked on every tick;
                        // continue cancels the stored timer before it starts a new one.
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a share of the full pause: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one ends without whistle or speech
                        // and only loads M14.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Initial timer over the full pause length, started as soon as the view is created.
        countDownTimer = new CountDownTimer(inicio, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                {
                    if (!isPaused && !isCanceled) {
                        textView.setText("" + millisUntilFinished / 1000);
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Returns early after a pause or a left/right jump, so no whistle, speech or
                // navigation happens then.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the fragment is replaced, since the last tick may have
                // left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF follows visibility: it restarts on start and stops on stop.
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
        // Leaving the screen also pauses the countdown, which then resumes only through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise. The
        // replace removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView each time the view is torn
        // down.
        ttsManager.shutDown();
    }
}
