/*
 * Runs the rest countdown shown before exercise 12 of the M07Act routine: it titles the screen
 * with that exercise, plays its GIF from assets and counts down M07Act.timePause seconds on a text
 * view and a progress bar. The isPaused and isCanceled flags are shared by the click handlers, the
 * lifecycle callbacks and every timer; each tick checks them and cancels its own timer, so
 * stopping only needs a flag set. Resuming builds a fresh timer from timeRemaining, the last value
 * a running tick stored. An unflagged finish or the next arrow replaces this fragment with M12,
 * and the previous arrow goes to M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.M07Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.M12;

public class P12 extends Fragment {

    /**
     * Rest length in seconds, parsed from M07Act.timePause; it also scales the progress value on
     * every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by onPause and by both arrows; a tick that sees it
     * cancels its timer, and the continue button acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow navigates away so a timer still running neither touches views nor loads
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unflagged tick; continue restarts from here, and it stays 0
     * until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the preceding exercise, spoken by the previous arrow; the others describe
     * the upcoming one.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields of M07Act, so they must already be filled when this view is created.
        ejercicio0Name = M07Act.ejercicio11;
        ejercicioName = M07Act.ejercicio12;
        ejercicioDesc = M07Act.desc12;
        ejercicioGif = M07Act.gif12;
        ejercicioVideo = M07Act.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtén una referencia a la vista GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The GIF is opened by asset name; if opening or reading throws IOException the view
            // stays without an image and setup carries on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifData = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer12);

        // Marks this exercise's slot (ejer12) with a red-tinted icon; the height is in pixels and
        // is set before the first layout pass.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height=100;

        // Effectively-final copies captured by the info listener, which sends the values as they
        // stood when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the rest; counting resumes only through the
                // continue button.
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

        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite side as its value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech engine lives as long as this view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // For example a timePause of 30 gives 30000 ms.
        long millisInFuture = duration*1000;

        ImageView pausa2 = view.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts play unless the "voz" preference is stored as false.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView pre = view.findViewById(R.id.left);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels on its next tick
                // and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){

                    // Announces the previous exercise, whose screen is M11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so taps during a running countdown never start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the first timer, counting down from the saved remainder
                    // in 100 ms steps.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: with duration 30 and 15000 ms left,
                            // 15000 / (30 * 10) = 50; at the full 30000 ms it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing after a resume moves to M12 with no
                    // whistle, no spoken name and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // Initial countdown, started as soon as the view exists.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flagged tick stops this timer for good; any later resume uses a new timer.
                    cancel();
                }
            }

            public void onFinish() {
                // Returns after pause or navigation, so a stale timer cannot load M12 over another
                // screen.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the next exercise's fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el fragmento comience
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento deje de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación cuando la aplicación se pausa
        gifImageView.stopAnimation();

        // Leaving the screen halts the countdown too: the next tick cancels the timer, and the
        // user must tap continue on return.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the host activity; getActivity() must be
        // non-null, so this works only while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
