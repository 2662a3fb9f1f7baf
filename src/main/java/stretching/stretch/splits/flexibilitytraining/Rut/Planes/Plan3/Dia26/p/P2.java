/*
 * Runs the rest countdown shown before the Dia26 entry numbered 02, reading its name, description,
 * GIF asset path, video and rest seconds from static fields of Dia26. onCreateView fills the
 * screen, starts a countdown that ticks every 100 ms, and wires the info, pause, continue, back
 * and forward controls. The controls and the timers share isPaused, isCanceled and timeRemaining.
 * A set flag makes a running timer cancel itself on its next tick and skip its finish, while
 * Continue starts a new timer from timeRemaining. A timer that ends undisturbed opens M2, and back
 * opens M1 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M2;

public class P2 extends Fragment {
    
    /**
     * Rest length in seconds, parsed from Dia26.timePause; it sets the first timer's length and
     * scales the progress value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Name of the previous entry, spoken when the back control is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by Pause, Info, back, forward and onPause, and cleared only by Continue; each tick
     * checks it and cancels the timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, which also replace this fragment, so a leftover timer neither
     * updates views nor navigates a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; Continue restarts from here, so time spent
     * paused is not counted.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so Continue can cancel it before starting another one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must be filled before this view is created; entry 01 supplies the
        // back name and entry 02 supplies everything shown.
        ejercicio0Name =Dia26.ejercicio01;
        ejercicioName =Dia26. ejercicio02;
        ejercicioDesc =Dia26. desc02;
        ejercicioGif =Dia26. gif02;
        ejercicioVideo =Dia26. video02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF bytes from the app assets by path; on IOException the view gets no frames
        // and the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer2ImageView = view.findViewById(R.id.ejer2);
        ejer2ImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints this entry's indicator icon red with SRC_IN, which keeps the icon's shape; the
        // height of 100 is in pixels.
        ejer2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        ejer2ImageView.getLayoutParams().height = 100;


        // Final copies so the anonymous Info listener can use them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown; it stays stopped on return until
                // Continue is pressed, since onPause also sets isPaused.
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

        String texto = getResources().getString(R.string.preparate);
        TextView textPreparation = view.findViewById(R.id.textPausa);
        textPreparation.setText(texto);

        // The "voz" (speech) and "pito" (whistle) preferences default to true and are read at each
        // use, so a change applies on the next click or finish.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the draining bar is drawn mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds: for example, 30 seconds gives 30000.
        long milis= duration*1000;

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is not cancelled here; its next tick, within about 100 ms, sees the
                // flag and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating, so the running timer stops and its
                // onFinish returns early instead of loading M2 over M1.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous entry, which matches the screen being opened.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest and announces the current entry, as the normal finish does, but
                // without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses while the countdown runs are ignored, so only one timer ticks at a time.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Crear un timer con el tiempo restante y actualiza la barra de progreso
                // Resumes from the saved time, not the full duration. If no tick ran before the
                // pause, timeRemaining is still 0. When finished, this timer only opens M2, with
                // no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick rule as the first timer: it updates the views while running
                        // and cancels once a flag is set.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown, over the full rest length with a 100 ms step.
        countDownTimer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest still left: with duration 30 and 15000 ms left, 15000 /
                    // (30*10) = 50, and the text shows 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    // Paused or left: ticking stops, and timeRemaining keeps the value from the
                    // last running tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a leave does nothing, so no sound plays
                // and no fragment is loaded.
                if (isPaused || isCanceled) return;
                // Whistles, then announces the current entry, before the screen switches to M2.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                // Empties the bar, because the last tick can leave a small value above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown still waits for Continue if isPaused was set.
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
        // Leaving the screen pauses the countdown, and only Continue resumes it.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main with the given fragment; it needs an attached fragment,
     * because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
