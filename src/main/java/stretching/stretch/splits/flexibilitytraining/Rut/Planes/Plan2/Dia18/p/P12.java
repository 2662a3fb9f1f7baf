/*
 * Runs the timed rest screen shown before exercise 12 of this day's routine. It shows that
 * exercise's title and looping GIF, counts down Dia18.timePause seconds on a label and a rotated
 * progress bar, then replaces itself with M12 in content_main. The pause, skip and info buttons
 * and onPause set the shared flags isPaused and isCanceled, and every timer tick checks them and
 * cancels its timer when either is set. The last remaining time is kept in timeRemaining so the
 * continue button can start a new timer from there. Voice prompts follow the "voz" preference and
 * the end whistle follows "pito", both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M12;

public class P12 extends Fragment {

    /**
     * Rest length in whole seconds; it also sets the scale for the progress percentage.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise, spoken when going back; the other four describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * While either flag is true, a running timer cancels itself on its next tick and its onFinish
     * does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a tick while running; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise comes from ejercicio11; the upcoming exercise's title, text, GIF
        // asset and video come from the ...12 fields.
        ejercicio0Name = Dia18.ejercicio11;
        ejercicioName = Dia18.ejercicio12;
        ejercicioDesc = Dia18.desc12;
        ejercicioGif = Dia18.gif12;
        ejercicioVideo = Dia18.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset can't be read, the exception is ignored and the GIF view stays empty while
        // the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Colours the ejer12 icon red and sets its layout params height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams pa = ejer.getLayoutParams();
        pa.height = 100;


        // Final copies of the fields so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the GIF and pauses the countdown; returning does not resume
        // it, so the user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        TextView prepara = view.findViewById(R.id.textPausa);
        prepara.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Contiene los segundos
        duration = Integer.parseInt(Dia18.timePause);

        // Dia18.timePause must be a decimal integer string, or parseInt above throws; the bar is
        // turned 180 degrees so it drains from the opposite side.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The TTS engine made here is shut down in onDestroyView; each spoken prompt below is
        // queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30 * 1000 = 30000 ms for the first timer.
        long milisegundos = duration * 1000;

        //stop ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the GIF; the running timer sees the flag on its next
        // tick and cancels itself, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Going back sets both flags so the countdown stops for good, announces the previous
        // exercise and swaps in M11.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead also stops the countdown, announces the upcoming exercise and moves
        // straight to M12 without waiting.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }

        });


        ImageView front = view.findViewById(R.id.continuar);
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, so a second timer never starts on top of
                // the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused with 12400 ms left, the new timer runs 12400 ms and the label
                // resumes at 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long difference) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {                                    // muestra el progreso
                            textView.setText(String.valueOf(difference / 1000));
                            // Progress is still measured against the full duration: with duration
                            // 30 and 12400 ms left it is 12400 / 300 = 41.
                            int progress = (int) (difference / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = difference;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing goes to M12 without the whistle, the voice
                        // prompt or the progress reset done by the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();

            }

        });



        // Initial countdown, ticking every 100 ms from the moment the view is built.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {


            @Override
            public void onTick(long difference) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {                 // muestra el progreso
                    // Seconds are truncated, so 15999 ms shows 15; progress is the remaining
                    // percent, e.g. 15000 / (30 * 10) = 50.
                    textView.setText(String.valueOf(difference / 1000));
                    int progress = (int) (difference / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = difference;
                }
            }

            @Override
            public void onFinish() {
                // A paused or abandoned screen never advances by itself; only an uninterrupted run
                // reaches the whistle and M12.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());

            }

        };
        // start() returns the timer, which is stored so continue can cancel it.
        countDownTimer = timer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
       // Restarts the GIF each time the fragment becomes visible; gifImageView is already set
       // because onCreateView runs first.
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
        // Leaving the screen pauses the countdown as well; it resumes only through the continue
        // button.
        isPaused = true;
      
    }

    /**
     * Replaces whatever is in content_main with the given fragment; the fragment must still be
     * attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; a rebuilt view makes a new one.
        ttsManager.shutDown();
    }

}
