/*
 * Runs a timed rest before exercise 05 of Dia03 and then replaces the content_main container with
 * an M5 fragment. While it runs, it shows that exercise's name and gif and counts Dia03.timePause
 * seconds down on a text field and a progress bar. The pause button, the info panel and onPause
 * only set isPaused. The active CountDownTimer checks that flag every 100 ms, cancels itself and
 * keeps the last remaining time in timeRemaining. The play button starts a new timer from that
 * value, and the left and right buttons set both flags before switching to M4 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Whole seconds from Dia03.timePause; this value sets the first timer's length and is also the
     * divisor for the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private TextView textView;

    private GifImageView gifImageView;

    /**
     * Checked by both timers on each tick and in onFinish; only the left and right buttons set
     * isCanceled, just before they leave the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time written by onTick, which the play button resumes from.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so play can cancel it before starting a new one.
     */
    private CountDownTimer activeTimer;

    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia03's static fields each time the view is built: ejercicio0Name is exercise
        // 04, spoken when going back, and the other fields describe exercise 05.
        ejercicio0Name = Dia03.ejercicio04;
        ejercicioName = Dia03.ejercicio05;
        ejercicioDesc = Dia03.desc05;
        ejercicioGif = Dia03.gif05;
        ejercicioVideo = Dia03.video05;

        //Asignar nombre
        TextView textName = v.findViewById(R.id.titulo);
        textName.setText(ejercicioName);

        // Cargar gif
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Loads the whole asset at path ejercicioGif into a byte array; on an IOException the
            // gif stays unset and the rest of the screen is still built.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer = v.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer5 icon with colorRojo and sets its height to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and setting isPaused lets the countdown cancel itself at its
                // next tick, so time does not run out while the detail activity is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v0);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException if timePause is not a plain integer, before any timer
        // exists.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        this.textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        long totalMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues play unless the "voz" preference is false; it defaults to true when
                // unset.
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
                // Setting isCanceled as well keeps the old timer's onFinish from loading M5 after
                // this has already switched to M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early: it speaks the current exercise's name and loads M5 at once,
                // while the flags stop the old timer from doing it a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so pressing play during a running count does not
                // start a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value stored by onTick. It is still 0 if no tick ran
                // before the pause.
                // Unlike the first countdown, this one ends by loading M5 with no whistle and no
                // spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is only polled here and in onFinish, so a pause or cancel takes effect at
                // the next tick.
                if (isPaused || isCanceled){
                   cancel();
                }else {
                    // Truncating division shows whole seconds, so 4900 ms left reads 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Divides by duration*10, so the value runs from 100 down toward 0; with
                    // duration 20 and 10000 ms left, 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick that runs, so a resume starts within one 100 ms step of
                    // where the display stopped.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Only this first timer whistles and speaks the next name; "pito" defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar, because the last tick can leave a small nonzero value on it.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        // The countdown begins as soon as the view is built, before onStart runs.
        activeTimer = countDownTimer.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown stopped by onPause resumes only through play.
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
        // Going to the background stops the countdown at its next tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced here, so the fragment must be attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, so each new view creates a fresh instance.
        ttsManager.shutDown();
    }

}
